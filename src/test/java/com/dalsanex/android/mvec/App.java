/*
 * Drives the app under Robolectric the way the system would, for tests. server starts a
 * replacement web-service server and sets the mvec.server property, so Https.serverUrl sends
 * requests there. reset clears the app's static singletons by reflection. start, next and back
 * walk the start-for-result chain: each child is built from the intent its caller recorded, and
 * its result is fed back. idle and waitFor run the main looper so that posted work completes. A
 * test calls reset in @Before, then launch or login, then current to reach the screen shown in the
 * wheel.
 */
package com.dalsanex.android.mvec;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import java.lang.reflect.Field;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.dalsanex.android.webservices.communication.Https;

import wsreplacement.WsReplacement;

/** Test helper: the web-service replacement, and the app's screens driven as the system would. */
public class App {

	/**
	 * Static and never stopped, so one server serves every test in the JVM.
	 */
	private static WsReplacement server;

	/** Starts the replacement once per JVM and points the app at it. */
	public static WsReplacement server() {
		if (server == null) {
			server = WsReplacement.start(0);
			// Set before any screen starts, so every later URL that passes through serverUrl goes
			// to the replacement.
			System.setProperty(Https.SERVER_PROPERTY, server.getBaseUrl());
		}
		return server;
	}

	/** Clears the app's singletons, as a new process would have them (call in @Before). */
	public static void reset() throws Exception {
		// Each pair is a class and the name of a static field that is set to null. If a field is
		// renamed, getDeclaredField throws NoSuchFieldException and every test fails here.
		for (Object[] f : new Object[][] { { Database.class, "myBdd" }, { Datas.class, "datas" }, { UserTmp.class, "user" },
				{ Shopping.class, "shopping" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			// The receiver is null because the fields are static.
			field.set(null, null);
		}
		User.initUser();
		// Cleared as well, because a leftover 152 would make Activity_Main reopen the wheel
		// instead of finishing.
		ActivityCode.code = 0;
	}

	/** Signs a member in as the login screen does. */
	public static void login(Activity context, String email, String password) {
		// Calls the same web service as Activity_Main's reconnect, but a refusal fails the test
		// instead of leaving the member signed out.
		K1_WS_Status status = WebServices.getPortailIdentfication(1, Datas.getInstance().getLanguage(), context, email, password, "1",
				User.getInstance().getNotificationsToken());
		if (status.getStatus_id() != K1_WS_Status.NO_ERROR)
			throw new AssertionError("login refused: " + status.getStatus_id());
	}

	/**
	 * The app's start, not a first launch: Activity_Main, the splash, the advert closed on its
	 * cross, then the wheel.
	 */
	public static Tab_Activity_Portal launch() {
		server();
		// Writes the same row that Activity_Main writes on a first launch, so this run is not
		// treated as one and the splash leads to the advert step.
		Database.getInstance(RuntimeEnvironment.getApplication()).updateUser("0", "", "");
		Activity_Main main = start(Activity_Main.class, new Intent());
		Activity_Splashscreen splash = next(main, Activity_Splashscreen.class);
		// The splash has 10 seconds to finish. launch expects the server to supply an advert:
		// without one, Activity_Main starts the wheel and the next call fails with "started".
		back(main, splash, 10000);
		Activity_Brand brand = next(main, Activity_Brand.class);
		// The cross is expected to finish the advert within 5 seconds.
		brand.findViewById(R.id.Cross).performClick();
		back(main, brand, 5000);
		return next(main, Tab_Activity_Portal.class);
	}

	/** The screen shown in the wheel's current tab, down through the ActivityGroups. */
	public static Activity current(Activity activity) {
		// Descends while the current activity is an ActivityGroup that has a current child; a
		// group with no child is itself returned.
		while (activity instanceof ActivityGroup && ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() != null)
			activity = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, in that order.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that caller started for result, created, resumed and visible. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity caller, Class<T> type) {
		idle();
		// Consumes the next recorded start-for-result, so calls to next must follow the order in
		// which caller started its activities.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		if (started == null)
			throw new AssertionError("nothing started for result by " + caller.getClass().getSimpleName());
		// Compares class names from the intent's component, so an intent without a component
		// throws NullPointerException here.
		if (!type.getName().equals(started.intent.getComponent().getClassName()))
			throw new AssertionError("started " + started.intent.getComponent().getClassName());
		T child = start(type, started.intent);
		// Gives the child a calling activity, so code in it that asks for its caller finds one.
		shadowOf(child).setCallingActivity(caller.getComponentName());
		// back removes this extra again from the copy it passes to receiveResult.
		child.getIntent().putExtra("test.requestCode", started.requestCode);
		return child;
	}

	/** Waits for child to finish, then hands its result to caller. */
	public static void back(Activity caller, Activity child, long timeoutMs) {
		// Polls isFinishing; a child that never finishes fails with "timed out" after timeoutMs.
		waitFor(child::isFinishing, timeoutMs);
		Intent intent = new Intent(child.getIntent());
		intent.removeExtra("test.requestCode");
		// Hands the child's result code and data to caller's onActivityResult, as the system
		// would.
		shadowOf(caller).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idles so that anything onActivityResult posted has run before the test's next step.
		idle();
	}

	/** The activity covered by a full-screen one: paused and stopped, as the system does. */
	public static void hide(Activity activity) {
		Instrumentation instrumentation = new Instrumentation();
		// Pause before stop, the order the system uses; show goes back through restart, start and
		// resume.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
	}

	/** The activity shown again: restarted, started and resumed. */
	public static void show(Activity activity) {
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; fails after timeoutMs. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		// Wall-clock deadline. With 10000 ms and 20 ms sleeps, the condition is checked about 500
		// times.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			// The deadline is checked after the condition, so one last check happens once the time
			// is up.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Draws the window into target/screens/NAME.png (under GraphicsMode NATIVE). */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Before layout the decor view can be 0 wide or high, and createBitmap rejects 0, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result is ignored; if the directory can't be made, the FileOutputStream below fails
		// instead.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect; try-with-resources closes
			// the file even if this throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
