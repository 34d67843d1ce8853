/*
 * Robolectric tests for startup. They cover first launch routing through the guide screen, a logic
 * message sent from a worker thread reaching the screen on the main looper, and the category table
 * returning the last saved list. Each test gets a new application; Screens.open and Screens.fresh
 * point the app's preferences and local broadcasts at it.
 */
package com.drarivan.mili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.db.impl.CategoryDbAdapterImpl;
import com.drarivan.mili.model.db.DbCategory;
import com.drarivan.mili.model.net.response.ResponseAds;
import com.drarivan.mili.model.net.response.ResponseCategory;
import com.drarivan.mili.ui.activity.welcome.GuideActivity;
import com.drarivan.mili.ui.activity.welcome.WelcomeActivity;
import com.google.gson.Gson;
import com.idea.xbox.framework.core.logic.BaseLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchGoesThroughGuideWhichRecordsItAndOpensHome() throws Exception {
		// Nothing sets is_first_in_app beforehand, so this is a first launch.
		Screens.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.drarivan.mili"));
		// The launcher screen starts the guide on its own, within 1.5 s of looper time.
		Intent guide = Screens.next(1500);
		assertEquals("com.drarivan.activity.GUIDE", guide.getAction());
		GuideActivity activity = Screens.open(guide);
		// Opening the guide alone records nothing, so the default true comes back.
		assertTrue(XSharePrefencesManager.get("is_first_in_app", true));

		activity.findViewById(R.id.activity_guide_start_btn).performClick();
		// The click writes false at once, before any looper run.
		assertFalse(XSharePrefencesManager.get("is_first_in_app", true));
		// next(0) still runs messages already due, which catches the home intent started by the
		// click.
		assertEquals("com.drarivan.activity.HOME", Screens.next(0).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logicMessageFromWorkerThreadReachesScreenOnMainThread() throws Exception {
		Screens.fresh();
		// Marks the guide as seen, so opening the welcome screen does not route to the guide.
		XSharePrefencesManager.put("is_first_in_app", false);
		WelcomeActivity welcome = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		final BaseLogic logic = (BaseLogic) welcome.getMarketLogic();
		final ResponseAds ads = new Gson().fromJson("{\"img\":\"http://127.0.0.1/img/ads/1.png\"}", ResponseAds.class);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				// Sent from a thread other than the main one, so the message is queued for the
				// main looper instead of handled here.
				logic.sendMessage(20000009, ads);
			}
		});
		worker.start();
		worker.join();
		// After join, no screen has started yet, which shows the worker thread did not deliver the
		// message itself.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Running the queued main-thread messages delivers it, and the welcome screen then starts
		// the ads screen with the image URL as an extra.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.drarivan.activity.ADS", next.getAction());
		assertEquals("http://127.0.0.1/img/ads/1.png", next.getStringExtra("ads_img"));
	}

	@Test
	public void categoryTableKeepsTheLastSavedList() {
		CategoryDbAdapterImpl db = new CategoryDbAdapterImpl();
		db.saveList(categories("水果", "蔬菜"));
		// Both lists reuse ids 1 and 2; getAll must give the second list's three rows in saved
		// order.
		db.saveList(categories("肉类", "海鲜", "饮品"));

		ArrayList<DbCategory> all = db.getAll();
		assertEquals(3, all.size());
		assertEquals("肉类", all.get(0).getCat_name());
		assertEquals("饮品", all.get(2).getCat_name());
	}

	private static ArrayList<DbCategory> categories(String... names) {
		ArrayList<DbCategory> list = new ArrayList<DbCategory>();
		for (int i = 0; i < names.length; i++) {
			// Each category is filled through Gson from JSON, with ids counting from 1 in argument
			// order.
			list.add(new DbCategory(new Gson().fromJson("{\"cat_id\":" + (i + 1) + ",\"cat_name\":\"" + names[i] + "\"}",
					ResponseCategory.class)));
		}
		return list;
	}
}
