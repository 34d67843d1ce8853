/*
 * Drives the personal centre, settings, about and shipping notes, sign-in and shake screens under
 * Robolectric, against the shop server that setUp starts fresh and tearDown stops for each test.
 * Each test opens a screen by its intent action through Screens.open, acts on views by id, and
 * then checks one of four things: the text shown, the toast raised, the shared preferences
 * written, or the action of the next activity started. The private helpers wrap the recurring
 * steps. click reads the started action, page waits for a web view's HTML, shake fires
 * accelerometer samples and waits for one toast, and runUpdateCheck runs the update service by
 * hand.
 */
package com.drarivan.mili.account;

import static com.drarivan.mili.Screens.text;
import static com.drarivan.mili.Screens.until;
import static com.drarivan.mili.account.AccountTest.A;
import static com.drarivan.mili.account.AccountTest.SEED_VVIP;
import static com.drarivan.mili.account.AccountTest.login;
import static com.drarivan.mili.account.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.util.FileUtils;
import com.drarivan.mili.util.XappUtils;
import com.drarivan.mili.util.update.UpdateDownloadService;
import com.drarivan.mili.welcome.LaterLaunchTest;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ShopServer;

/** Personal centre, settings, about and shipping notes, daily sign-in and shake, on the real screens. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	/**
	 * Replaced before every test and stopped after it; the about test also stops it midway so that
	 * the screen's request fails.
	 */
	ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void personalCentreOffersLoginThenShowsTheServersUserInfoAndOpensItsRows() throws Exception {
		// Opened before any login, so the screen must show its not-logged-in layout, and both the
		// login and register links lead to the LOGIN action.
		Activity six = Screens.open(new Intent("com.drarivan.activity.MYSIX"));
		assertEquals(View.VISIBLE, six.findViewById(R.id.my_six_unlogin_layout).getVisibility());
		assertEquals("com.drarivan.activity.LOGIN", click(six, R.id.my_six_login_tv));
		assertEquals("com.drarivan.activity.LOGIN", click(six, R.id.my_six_register_tv));

		assertEquals("登录成功", login(SEED_VVIP, "123456", false));
		XSharePrefencesManager.remove("score"); // 登录时存下的数字作废：画面上的数字须来自 get_userinfo.do
		XSharePrefencesManager.remove("balance");
		// Reopened after login so that the screen fetches user info; score was just removed and
		// defaults to 0, so a positive score shows that fetch has landed.
		six = Screens.open(new Intent("com.drarivan.activity.MYSIX"));
		until(() -> XSharePrefencesManager.get("score", 0) > 0);
		assertEquals(View.INVISIBLE, six.findViewById(R.id.my_six_unlogin_layout).getVisibility());
		assertEquals(SEED_VVIP, text(six, R.id.my_six_username_tv));
		// These are the seeded VVIP account's figures as the server returns them.
		assertEquals("50000", text(six, R.id.my_six_score_tv));
		assertEquals("200", text(six, R.id.my_six_balance_tv));
		assertEquals("2张", text(six, R.id.my_six_coupons_tv));

		// Each pair holds a view id name, looked up at run time, and the action suffix its tap
		// must start; the settings button sits in the title bar.
		String[][] rows = {{"my_six_my_orders_layout", "MY_ORDER"}, {"my_six_my_like_layout", "MY_LIKE"},
				{"my_six_my_address_layout", "MY_ADDRESS"}, {"my_six_coupons_layout", "MY_BONUS"},
				{"my_six_balance_layout", "RECHARGE_BALANCE"}, {"title_bar_right_btn", "SETTINGS"}};
		for (String[] row : rows) {
			// getIdentifier returns 0 for an unknown name, so a misspelt name here makes
			// findViewById return null and the click fail.
			int id = six.getResources().getIdentifier(row[0], "id", six.getPackageName());
			assertEquals("com.drarivan.activity." + row[1], click(six, id));
		}
	}

	@Test
	public void settingsSwitchPushShowVersionClearCacheCallChangePasswordAndLogOut() throws Exception {
		// The cache file written below is 2048 bytes, so the size label reads 2.00KB (2048 /
		// 1024).
		Shop.registerAndLogin(server, A, "secret1");
		File cached = new File(FileUtils.CACHE_DIR, "goods.png");
		XappUtils.deleteCacheFiles(FileUtils.CACHE_DIR); // images cached by earlier tests in this JVM
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();

		Activity settings = Screens.open(new Intent("com.drarivan.activity.SETTINGS"));
		assertEquals("1.0", text(settings, R.id.settings_version_no_tv));
		assertEquals("2.00KB", text(settings, R.id.settings_cache_size_tv));
		// tap returns the toast the click raised; after clearing, the label reads 0B and the file
		// is gone.
		assertEquals("缓存已清除", tap(settings, R.id.settings_clear_cache_layout));
		assertEquals("0B", text(settings, R.id.settings_cache_size_tv));
		assertFalse(cached.exists());

		// The check row only starts UpdateDownloadService, so runUpdateCheck must run that service
		// before any toast or dialog can appear.
		settings.findViewById(R.id.settings_version_check_layout).performClick();
		runUpdateCheck();
		until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Puts a newer version on the server, so the second check, started from the version-number
		// row, shows an update dialog carrying that version's release note.
		server.put("version", String.format(LaterLaunchTest.NEWER, 0));
		settings.findViewById(R.id.settings_version_no_layout).performClick();
		runUpdateCheck();
		until("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("新增夜间配送", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_content)).getText().toString());

		// Two taps switch push off and then on; each time, the push_notifiction preference and
		// JPush's stopped state must agree.
		settings.findViewById(R.id.settings_push_service).performClick();
		assertFalse(XSharePrefencesManager.get("push_notifiction", true));
		assertTrue(JPushInterface.isPushStopped(settings));
		settings.findViewById(R.id.settings_push_service).performClick();
		assertTrue(XSharePrefencesManager.get("push_notifiction", false));
		assertFalse(JPushInterface.isPushStopped(settings));

		// The call row starts ACTION_DIAL with the service number as a tel: URI.
		settings.findViewById(R.id.settings_call_service_tv).performClick();
		Intent dial = Screens.next(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertEquals("com.drarivan.activity.CHANGE_PASSWORD", click(settings, R.id.settings_change_password_layout));

		// Logout is checked on a fresh settings screen: it must lead HOME, drop the login state
		// and the auto-login flag, and finish the screen.
		settings = Screens.open(new Intent("com.drarivan.activity.SETTINGS"));
		assertEquals("com.drarivan.activity.HOME", click(settings, R.id.settings_logout_btn));
		assertFalse(XApplication.getApp().isLogin());
		assertFalse(XSharePrefencesManager.get("is_auto_login", false));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutAndShippingShowTheServersTextsAndTheEmptyViewOnFailure() throws Exception {
		// page waits for the web view's HTML, so each of these checks passes only once the
		// server's text has been loaded.
		assertTrue(page("ABOUT").contains("关于我们"));
		assertTrue(page("SHIPPING_INTRO").contains("订单满99元免运费"));

		// With the server stopped, the about request fails and the screen must fall back to its
		// empty view with a fixed message.
		server.stop();
		final Activity about = Screens.open(new Intent("com.drarivan.activity.ABOUT"));
		until(() -> about.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals("亲，暂时无详细介绍哦", text(about, R.id.empty_tv));
	}

	@Test
	public void signInEarnsPointsOnceADayAndShakeDrawsWhileDrawsAreLeft() throws Exception {
		// A new user starts at 0 points; one sign-in adds 10 and disables the button.
		Shop.registerAndLogin(server, A, "secret1");
		final Activity sign = Screens.open(new Intent("com.drarivan.activity.SIGN_IN"));
		assertEquals("0分", text(sign, R.id.sign_in_tv));
		assertEquals("签到成功", tap(sign, R.id.sign_in_btn));
		until(() -> "10分".equals(text(sign, R.id.sign_in_tv)));
		assertFalse(sign.findViewById(R.id.sign_in_btn).isEnabled());
		// The tap on a second sign-in screen is refused with a toast and the stored score stays at
		// 10, so points are earned once a day.
		Activity again = Screens.open(new Intent("com.drarivan.activity.SIGN_IN"));
		assertEquals("今天已经签到过了", tap(again, R.id.sign_in_btn));
		assertEquals(10, XSharePrefencesManager.get("score", 0));

		// The shadow SensorManager lists only the sensors added to it, so an accelerometer is
		// added before the shake screen looks for one.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Activity shake = Screens.open(new Intent("com.drarivan.activity.SHAKE"));
		String first = shake(sensors);
		// Three draws count the remaining chances down from 2 to 0; the first draw also vibrates
		// for 200 ms.
		assertTrue(first, first.matches("获得积分：\\d+分，还剩余2次机会"));
		assertEquals(200, shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(shake(sensors).endsWith("还剩余1次机会"));
		assertTrue(shake(sensors).endsWith("还剩余0次机会"));
		// 13 is the sign-in's 10 plus at least one point from each of the three draws; waiting for
		// it lets the draws' score updates land before the baseline is read.
		until(() -> XSharePrefencesManager.get("score", 0) >= 13);
		int score = XSharePrefencesManager.get("score", 0);
		// A fourth shake draws nothing: both the toast and the screen's text say no draws are
		// left, and half a second later the score has not moved.
		assertEquals("今天抽奖次数用完了哦", shake(sensors));
		assertEquals("今天抽奖次数用完了哦", text(shake, R.id.shake_text_tv));
		Screens.idle(500);
		assertEquals(score, XSharePrefencesManager.get("score", 0));
	}

	/** Runs the update service the screen started, as the system would. */
	private static void runUpdateCheck() {
		// getNextStartedService takes the intent the click queued; null means the click started no
		// service.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the screen starts the update check", intent);
		// Robolectric does not run started services by itself, so the service is built with that
		// intent and given one start command with start id 1.
		Robolectric.buildService(UpdateDownloadService.class, intent).create().startCommand(0, 1);
	}

	/** A strong shake along x a second after the last, two samples over the threshold; the toast its one draw ends with. */
	private static String shake(SensorManager sensors) throws Exception {
		// Sleeping 1100 ms keeps each shake more than a second after the previous one; both
		// samples carry x = 25 against z = 9.8.
		Thread.sleep(1100);
		// Counting toasts before and after proves the two samples cause exactly one draw rather
		// than one per sample; the 300 ms idle gives a second toast time to appear.
		final int before = ShadowToast.shownToastCount();
		SensorEvent sample = SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25f, 0f, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(sample);
		shadowOf(sensors).sendSensorEventToListeners(sample);
		until(() -> ShadowToast.shownToastCount() > before);
		Screens.idle(300);
		assertEquals("one draw a shake", before + 1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	/** The HTML the note screen loaded into its web view, with the empty view hidden. */
	private static String page(String action) throws Exception {
		final Activity screen = Screens.open(new Intent("com.drarivan.activity." + action));
		final WebView web = (WebView) screen.findViewById(R.id.goods_desc_wv);
		// Waits for loadDataWithBaseURL, then requires the empty view to be GONE; data is the HTML
		// string passed to that call.
		until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Clicks the view and returns the action of the activity it started; it passes 0 to
	 * Screens.next, unlike the 3000 used where a screen starts another only after a server reply.
	 */
	private static String click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return Screens.next(0).getAction();
	}
}
