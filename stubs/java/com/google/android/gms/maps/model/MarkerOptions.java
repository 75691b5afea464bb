package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps v2 SDK: the position, title and snippet of a marker. */
public final class MarkerOptions {
	private LatLng position;
	private String title, snippet;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
}
