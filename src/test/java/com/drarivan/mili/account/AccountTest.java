/*
 * Tests the account flows on the real screens against a shop server started fresh for each test:
 * register with texted codes, log in as an ordinary or VVIP user, log in by itself on the next
 * launch, find a forgotten password, and change it. Each check types into fields, clicks, and
 * reads the toast that follows through tap. A check therefore passes only once the screen or the
 * server answers. Registration reads the code the server recorded for the mobile.
 */
package com.drarivan.mili.account;

import static com.drarivan.mili.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.ShopServer;

/** Register, log in (ordinary, VVIP, next launch), find and change the password, on the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Two unused mobiles for new accounts, and one the server already holds as a VVIP account with
	 * password 123456.
	 */
	static final String A = "13911110001", B = "13911110002", SEED_VVIP = "13800000000";
	ShopServer server;

	@Before
	public void setUp() {
		// Shop.start also resets Screens for the new application and writes the server's port into
		// preferences, so it must run before any screen opens.
		server = Shop.start();
	}

	@After
	public void tearDown() {
		// Runs even when the test fails, so each test's server is stopped.
		server.stop();
	}

	@Test
	public void registerRefusesBadMobileWrongCodeEmptyPasswordAndTakenMobile() throws Exception {
		Activity login = registerTab();
		type(login, R.id.register_username_et, "12345");
		assertEquals("手机号码格式不正确", tap(login, R.id.register_code_btn));
		type(login, R.id.register_username_et, A);
		assertEquals("验证码已发送", tap(login, R.id.register_code_btn));
		String code = server.lastSms(A);
		// Builds a wrong code by picking whichever of 000000 and 111111 differs from the real one.
		type(login, R.id.register_code_et, code.equals("000000") ? "111111" : "000000");
		type(login, R.id.register_password_et, "secret1");
		assertEquals("验证码错误", tap(login, R.id.register_btn));
		type(login, R.id.register_code_et, code);
		// Only the password is blank now, so the toast is about the missing password, not the
		// code.
		type(login, R.id.register_password_et, "");
		assertEquals("请填写完整信息", tap(login, R.id.register_btn));
		// None of the refused attempts logged in.
		assertFalse(XApplication.getApp().isLogin());

		Shop.registerAndLogin(server, A, "secret1");
		// The app stores the logged-in mobile under username.
		assertEquals(A, XSharePrefencesManager.get("username", ""));

		login = registerTab();
		type(login, R.id.register_username_et, A);
		// Requests another code for A; its toast is not checked.
		tap(login, R.id.register_code_btn);
		type(login, R.id.register_code_et, server.lastSms(A));
		type(login, R.id.register_password_et, "other12");
		assertEquals("该手机号已注册", tap(login, R.id.register_btn));
		// A refused registration leaves the login screen open.
		assertFalse(login.isFinishing());
		// Registration and login must both carry these characters through the request intact.
		Shop.registerAndLogin(server, B, "pass&#2"); // 密码含 & 和 #
		assertEquals("登录成功", login(B, "pass&#2", false));
	}

	@Test
	public void loginAsOrdinaryAndVvipIsKeptAndTheNextLaunchLogsInByItself() throws Exception {
		Shop.registerAndLogin(server, A, "secret1");
		// A failed login ends the session left by registration and leaves auto login off.
		assertEquals("密码错误，请重新输入", login(A, "wrong12", false));
		assertFalse(XApplication.getApp().isLogin());
		assertFalse(XSharePrefencesManager.get("is_auto_login", false));
		// A is an ordinary account, so a VVIP login is refused.
		assertEquals("积分达到50000才能获得VVIP资格进行登陆哦", login(A, "secret1", true));
		assertEquals("登录成功", login(SEED_VVIP, "123456", true));
		assertEquals(2, XSharePrefencesManager.get("user_type", 0));
		assertEquals("登录成功", login(A, "secret1", false));
		// A successful login turns auto login on.
		assertTrue(XSharePrefencesManager.get("is_auto_login", false));

		// The launch below must log in from stored preferences alone.
		XApplication.getApp().setLogin(false); // 进程重启：内存中的登录状态丢失，偏好设置还在
		Screens.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.drarivan.mili"));
		// Waits up to about 10 s for the launch to log in by itself.
		until(() -> XApplication.getApp().isLogin());
		assertEquals(A, XSharePrefencesManager.get("username", ""));
	}

	@Test
	public void findPasswordForTheTypedMobileThenChangeItWhenLoggedIn() throws Exception {
		Shop.registerAndLogin(server, A, "secret1");
		// So the find screen must act on the typed A, not on the stored mobile.
		Shop.registerAndLogin(server, B, "secret2"); // B 是这台手机上最后登录的用户
		Activity login = Screens.open(new Intent("com.drarivan.activity.LOGIN"));
		login.findViewById(R.id.login_find_password_btn).performClick();
		// Opens the screen from the intent the click started; next(0) runs due messages first.
		Activity find = Screens.open(Screens.next(0));
		type(find, R.id.find_password_username_et, A);
		assertEquals("验证码已发送", tap(find, R.id.find_password_get_code_btn));
		type(find, R.id.find_password_verify_code_et, server.lastSms(A));
		type(find, R.id.find_password_et, "newpass1");
		type(find, R.id.find_password_confirm_et, "newpass1");
		assertEquals("修改密码成功，请重新登录", tap(find, R.id.find_password_btn));
		// After a successful reset the app returns to the login screen.
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());
		// The old password fails and B's still works, so only A's password changed.
		assertEquals("密码错误，请重新输入", login(A, "secret1", false));
		assertEquals("登录成功", login(B, "secret2", false));
		assertEquals("登录成功", login(A, "newpass1", false));

		Activity change = Screens.open(new Intent("com.drarivan.activity.CHANGE_PASSWORD"));
		type(change, R.id.change_password_origin_et, "secret1");
		type(change, R.id.change_password_et, "newpass2");
		type(change, R.id.change_password_confirm_et, "newpass2");
		// The origin is still the password from before the reset, so it is refused.
		assertEquals("原密码错误", tap(change, R.id.change_password_btn));
		type(change, R.id.change_password_origin_et, "newpass1");
		type(change, R.id.change_password_confirm_et, "newpass3");
		// The confirmation is checked with a correct origin, so this toast comes only from the
		// mismatch.
		assertEquals("两次输入的密码不一致", tap(change, R.id.change_password_btn));
		type(change, R.id.change_password_confirm_et, "newpass2");
		assertEquals("修改密码成功，请重新登录", tap(change, R.id.change_password_btn));
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());
		assertEquals("密码错误，请重新输入", login(A, "newpass1", false));
		assertEquals("登录成功", login(A, "newpass2", false));
		change = Screens.open(new Intent("com.drarivan.activity.CHANGE_PASSWORD"));
		type(change, R.id.change_password_origin_et, "newpass2");
		// The change path must also carry & and # through intact.
		type(change, R.id.change_password_et, "new&pass#3");
		type(change, R.id.change_password_confirm_et, "new&pass#3");
		assertEquals("修改密码成功，请重新登录", tap(change, R.id.change_password_btn));
		assertEquals("登录成功", login(A, "new&pass#3", false));
	}

	private static Activity registerTab() throws Exception {
		Activity login = Screens.open(new Intent("com.drarivan.activity.LOGIN"));
		login.findViewById(R.id.login_register_top_layout).performClick();
		return login;
	}

	/** Logs in on a fresh login screen, as VVIP through the user-type popup if asked; the toast it ends with. */
	static String login(String mobile, String password, boolean vvip) throws Exception {
		// A new screen for each call, so no typed text or popup state carries over.
		Activity login = Screens.open(new Intent("com.drarivan.activity.LOGIN"));
		type(login, R.id.login_username_et, mobile);
		type(login, R.id.login_password_et, password);
		if (vvip) {
			login.findViewById(R.id.login_choose_user_tv).performClick();
			// The popup just opened by the user-type label is the latest one, and VVIP is picked
			// in it.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.choose_user_vvip_tv).performClick();
		}
		return tap(login, R.id.login_btn);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the next toast (the screen's own or the server's answer). */
	static String tap(Activity activity, int id) throws InterruptedException {
		// Counting toasts before the click keeps an identical earlier toast from passing as the
		// answer.
		final int before = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		// until fails the test if no new toast appears within about 10 s.
		until(() -> ShadowToast.shownToastCount() > before);
		// Returns the latest toast, which is the new one unless several appeared.
		return ShadowToast.getTextOfLatestToast();
	}
}
