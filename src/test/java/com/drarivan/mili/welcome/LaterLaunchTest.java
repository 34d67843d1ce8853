/*
 * Checks what the app does on a launch after the first one: Welcome either forwards to the splash
 * ad screen with an image URL from the server or opens HOME directly, and it starts
 * UpdateDownloadService. That service compares the server's version answer, and for a newer
 * version shows a dialog, downloads the package with a notification and asks to install it. setUp
 * starts a ShopServer and marks the app as already opened; tests change the server's answers with
 * server.put before launching. launch idles the looper until Welcome starts its next activity, and
 * updateCheck builds on it by running the service Welcome started and waiting for its answer.
 */
package com.drarivan.mili.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.ui.activity.welcome.AdsActivity;
import com.drarivan.mili.util.update.UpdateDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import server.ShopServer;

/** Later launches: the splash ad from get_nav.do, and the update check of UpdateDownloadService. */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {
	/**
	 * Version 2 is announced with a %d for need_forced_update: 0 for the optional update test and
	 * 1 for the forced one; content is the text the dialog must show.
	 */
	public static final String NEWER = "{\"version_code\":\"2\",\"url\":\"/apk/mili.apk\",\"need_forced_update\":%d,\"content\":\"新增夜间配送\"}";
	private ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
		// A false flag makes the launch count as a later one.
		XSharePrefencesManager.put("is_first_in_app", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void adFromServerIsShownThenHomeOpens() throws Exception {
		Intent ads = launch();
		assertEquals("com.drarivan.activity.ADS", ads.getAction());
		// The ad image URL is built from the local server's port, so it points at the image this
		// server serves.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/img/ad/6_splash.png", ads.getStringExtra("ads_img"));

		AdsActivity activity = Screens.open(ads);
		ImageView iv = (ImageView) activity.findViewById(R.id.activity_ads_iv);
		for (int i = 0; i < 1500 && !isServerImage(iv.getDrawable()); i++) {
			Screens.idle(1); // a slow machine gets more time in the ad's 2 s
		}
		assertTrue("the server's 16x16 image is shown", isServerImage(iv.getDrawable()));
		// No activity is started while the ad is still showing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// After the ad's 2 s, HOME is started and the ad screen closes.
		assertEquals("com.drarivan.activity.HOME", Screens.next(2500).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAnAdOrWithoutTheServerHomeOpensOnce() throws Exception {
		// An empty splash list means there is no ad, so Welcome goes straight to HOME.
		server.put("splash", "[]");
		assertEquals("com.drarivan.activity.HOME", launch().getAction());
		// A null from next(2500) shows the 2 s fallback does not start a second HOME.
		assertNull("the 2 s fallback opens nothing more", Screens.next(2500));

		// With the server stopped, Welcome gets no answer and still opens HOME once.
		server.stop();
		assertEquals("com.drarivan.activity.HOME", launch().getAction());
		assertNull(Screens.next(2500));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		UpdateDownloadService service = updateCheck();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionShowsUpdateDialogThenDownloadsWithNotificationAndAsksToInstall() throws Exception {
		server.put("version", String.format(NEWER, 0));
		updateCheck();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新增夜间配送", ((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());

		// The right button starts the download, which shows one notification while it runs.
		dialog.findViewById(R.id.dialog_update_right).performClick();
		assertEquals(1, notifications().getActiveNotifications().length);
		Intent install = Screens.next(5000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("新版本下载完成", ShadowToast.getTextOfLatestToast());
		File apk = new File(install.getData().getPath());
		// The downloaded file is a zip whose version.txt carries version_code 2, so it is the
		// package the server announced.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").contains("\"version_code\":\"2\""));
		}
		// The notification's intent opens the same file as the install intent.
		assertEquals(install.getData(), shadowOf(notifications().getActiveNotifications()[0].getNotification().contentIntent)
				.getSavedIntent().getData());
	}

	@Test
	public void forcedUpdateClosesTheAppEvenWhenPutOff() throws Exception {
		server.put("version", String.format(NEWER, 1));
		updateCheck();
		// An open GUIDE screen gives the forced update an activity it must close.
		Activity open = Screens.open(new Intent("com.drarivan.activity.GUIDE"));
		// The left button puts the update off; since the update is forced, the app closes anyway
		// and no download starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_left).performClick();
		Screens.idle(10);
		assertTrue(open.isFinishing());
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	/** Launches the app and returns the screen Welcome opens; the clock moves slower than real time, so an answering server beats the 2 s fallback. */
	private static Intent launch() throws Exception {
		Screens.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.drarivan.mili"));
		Intent next = null;
		// Up to 350 idles of 10 ms each, stopping as soon as Welcome has started an activity.
		for (int i = 0; i < 350 && next == null; i++) {
			Screens.idle(10);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	/** A later launch's Welcome starts the update service; runs it as the system would and waits for its answer. */
	private static UpdateDownloadService updateCheck() throws Exception {
		launch();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		// The service is started with flags 0 and start id 1, as the system would start it.
		UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class, intent).create().startCommand(0, 1).get();
		// Waits up to 100 × 50 ms until the service stops itself (no update) or shows the update
		// dialog.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf() && ShadowDialog.getLatestDialog() == null; i++) {
			Screens.idle(50);
		}
		return service;
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static boolean isServerImage(Drawable d) {
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The 16-pixel width and the expected top-left pixel value tell the server's image apart
		// from any other drawable.
		return b.getWidth() == 16 && b.getPixel(0, 0) == 0xFFE86A3C;
	}
}
