package com.drarivan.mili;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.volley.RequestManager;
import com.drarivan.mili.ui.activity.account.LoginActivity;

import server.ShopServer;

/** Test support: the shop server stand-in for one test, and a user registered and logged in through the app. */
public class Shop {

	/** Starts the server stand-in on a free port and points the app's server setting at it. */
	public static ShopServer start() {
		// Must come first, so the setting below is written into this test's application.
		Screens.fresh();
		// Port 0 lets the system choose a free port.
		ShopServer server = ShopServer.start(0);
		XSharePrefencesManager.put(RequestManager.KEY_SERVER_URL, "http://127.0.0.1:" + server.getPort());
		return server;
	}

	/** Registers the mobile on the login screen's register tab, with the texted code; the app then logs in. */
	public static void registerAndLogin(ShopServer server, String mobile, String password) throws Exception {
		LoginActivity login = Screens.open(new Intent("com.drarivan.activity.LOGIN"));
		login.findViewById(R.id.login_register_top_layout).performClick();
		((EditText) login.findViewById(R.id.register_username_et)).setText(mobile);
		login.findViewById(R.id.register_code_btn).performClick();
		// The typed code must be the one the server just texted, so wait for it.
		await(server, mobile);
		((EditText) login.findViewById(R.id.register_code_et)).setText(server.lastSms(mobile));
		((EditText) login.findViewById(R.id.register_password_et)).setText(password);
		login.findViewById(R.id.register_btn).performClick();
		// Up to 300 rounds, or 15 s of looper time, for the login the app starts after
		// registering.
		for (int i = 0; i < 300 && !XApplication.getApp().isLogin(); i++) {
			Screens.idle(50);
		}
		assertTrue("logged in as " + mobile, XApplication.getApp().isLogin());
		// One more round, so the work that follows the login also runs.
		Screens.idle(50);
	}

	private static void await(ShopServer server, String mobile) throws InterruptedException {
		// lastSms stays null until the server has texted this mobile.
		for (int i = 0; i < 300 && server.lastSms(mobile) == null; i++) {
			Screens.idle(50);
		}
		Screens.idle(50);
	}
}
