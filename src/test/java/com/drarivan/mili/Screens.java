package com.drarivan.mili;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.drarivan.mili.config.XSharePrefencesManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: opens screens as the app's intents name them and waits for what they start. */
public class Screens {
	/**
	 * Controllers of screens still open, so that idle() can destroy those that finish.
	 */
	private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();
	/**
	 * Compared by identity with the current application.
	 */
	private static Object sApp;

	/** The screen the manifest registers for this intent, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// Resolves the intent the way the system would.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("no screen for " + intent);
		}
		Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
		// Must run before building, so the screen reads this test's preferences.
		fresh();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		OPEN.add(controller);
		// setup() takes the screen through create, start, post-create, resume and visible.
		return controller.setup().get();
	}

	/**
	 * A new test has a new application: forget the last one's screens, and point the app's preferences (read once
	 * into a static at class load) at the new application's and drop its local broadcasts, so no test sees another's.
	 */
	public static void fresh() {
		Application app = RuntimeEnvironment.getApplication();
		// Acts once per application. Later calls keep OPEN and the preferences.
		if (sApp != app) {
			sApp = app;
			OPEN.clear();
			try {
				Field preferences = XSharePrefencesManager.class.getDeclaredField("preferences");
				preferences.setAccessible(true);
				preferences.set(null, app.getSharedPreferences(XSharePrefencesManager.SHARE_PREF_NAME, Context.MODE_PRIVATE));
				Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
				broadcasts.setAccessible(true);
				// Cleared so that the next getInstance builds one on the new application.
				broadcasts.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the main looper, with the clock and the network, until a screen is started; at the time limit (0: at
	 * once) the messages already due still run, such as a dialog button's click.
	 */
	public static Intent next(long millis) throws InterruptedException {
		// Wall-clock time, not looper time, because network replies arrive in real time.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			if (System.currentTimeMillis() >= end) {
				// Runs the messages already due without moving the clock any further.
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			idle(100);
		}
	}

	/** Advances the main looper's clock, lets the network answer for a moment, and ends the finished screens. */
	public static void idle(long millis) throws InterruptedException {
		// Fires posted delays up to millis. The real 20 ms sleep lets network threads post their
		// replies, and the second idle runs them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		for (Iterator<ActivityController<?>> it = OPEN.iterator(); it.hasNext();) {
			ActivityController<?> controller = it.next();
			// A finished screen is taken through pause, stop and destroy, as the system would do.
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				it.remove();
			}
		}
	}

	/** Runs the app until the condition holds, at most about 10 s, and fails if it never does. */
	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make 10 s of looper time. Each round also sleeps 20 ms of real time,
		// so about 4 s or more in real time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(what, condition.getAsBoolean());
		// One more round, so the effects that follow the condition also run.
		idle(50);
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		until("timed out", condition);
	}

	/** The text of a TextView on the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a person sees on the screen, one line; a list gives every row, also those below the screen. */
	public static String show(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		// trim() drops only the last space, so a non-empty result ends in "|".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view hides its whole subtree, whether it is INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			// 列表的每一行，屏幕（Robolectric 的屏幕很矮）之外、尚未排版的行也由适配器取出
			AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// child maps the adapter position onto the laid-out rows. Rows outside them are
				// built fresh by the adapter.
				int child = i - list.getFirstVisiblePosition();
				collect(child >= 0 && child < list.getChildCount() ? list.getChildAt(child)
						: list.getAdapter().getView(i, null, list), sb);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
