/*
 * Checkpoint names pile up, duplicates included, in one static list that getCheckpoints returns
 * directly.
 */
package com.testflightapp.lib;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TestFlight SDK: keeps the checkpoints passed; sends nothing. */
public class TestFlight {
	private static final List<String> checkpoints = new ArrayList<String>();

	public static void passCheckpoint(String name) { checkpoints.add(name); }
	public static List<String> getCheckpoints() { return checkpoints; }
}
