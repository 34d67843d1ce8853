/*
 * Drives the app end to end with no assertions; run stops the server in finally even if a launch
 * throws. Each launch follows started intents one screen at a time: it opens each screen through
 * Screens, prints its visible text, and starts the update download service when a screen asked for
 * it. A launch stops at the home screen after visiting its three other tabs. Both launches share
 * the same preferences, so what the first records, such as passing the guide, carries into the
 * second.
 */
package com.drarivan.mili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarivan.mili.ui.activity.home.HomeActivity;
import com.drarivan.mili.ui.activity.welcome.GuideActivity;
import com.drarivan.mili.util.update.UpdateDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/**
 * The README's start command: starts the shop server stand-in, points the app at it, then launches the app twice in
 * Robolectric, following the screens it opens by itself and printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		ShopServer server = Shop.start();
		try {
			System.out.println("==== 第一次启动");
			launch();
			System.out.println("==== 再次启动");
			launch();
		} finally {
			server.stop();
		}
	}

	private static void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.drarivan.mili");
		// The loop ends at HomeActivity, or when Screens.next finds no started screen within 5 s.
		while (intent != null) {
			Activity activity = Screens.open(intent);
			// 1.5 s of looper time lets the screen's delayed steps and network answers run before
			// its text is read.
			Screens.idle(1500);
			System.out.println("[" + activity.getClass().getSimpleName() + "] " + Screens.show(activity));
			// Only the next started service is checked, once per screen; a matching one is created
			// and given a start command with id 1 so its work runs under Robolectric.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null && service.getComponent().getClassName().equals(UpdateDownloadService.class.getName())) {
				Robolectric.buildService(UpdateDownloadService.class, service).create().startCommand(0, 1);
			}
			if (activity instanceof HomeActivity) {
				// 首页的另外三个商品页签
				for (int tab : new int[] { R.id.home_seckill_tv, R.id.home_vvip_tv, R.id.home_night_8_tv }) {
					activity.findViewById(tab).performClick();
					System.out.println("[HomeActivity " + ((TextView) activity.findViewById(tab)).getText() + "] " + Screens.show(activity));
				}
				// Home ends the launch; otherwise the loop would wait for yet another screen.
				return;
			}
			if (activity instanceof GuideActivity) {
				// The guide opens the next screen only after this click.
				activity.findViewById(R.id.activity_guide_start_btn).performClick();
			}
			intent = Screens.next(5000);
		}
	}
}
