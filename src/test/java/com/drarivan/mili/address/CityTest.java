/*
 * Checks the city picker. Its list groups cities under pinyin initials below a header showing the
 * current and hot cities, and a side letter bar jumps the list. A tapped city is saved to the city
 * preference and shown on the home screen's title bar. open waits for the city list to arrive
 * before the test reads it.
 */
package com.drarivan.mili.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.vo.RegionVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void citiesGroupedByPinyinWithLetterBarAndHotCitiesAndTheTappedOneShowsOnHome() throws Exception {
		Activity city = open();
		// Before any pick, the current city reads 南京.
		assertTrue(Screens.show(city), Screens.show(city).contains("当前城市 | 南京 | 热门城市 | 北京市 | 广州市 | 上海市 | 深圳市 | B | 北京市"));
		View bar = city.findViewById(R.id.city_side_bar);
		long t = SystemClock.uptimeMillis();
		// The bar is taken as 26 equal letter rows: 18.5/26 of its height is the middle of row 18,
		// S (counting A as 0), and 1.5/26 is row 1, B.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 26, 0));
		Screens.idle(50);
		TextView sort = (TextView) city.findViewById(R.id.city_sort_tv);
		assertEquals("S", sort.getText().toString());
		// The touched letter shows in the overlay text, and the list selects that letter's first
		// city.
		assertEquals(View.VISIBLE, sort.getVisibility());
		ListView lv = (ListView) city.findViewById(R.id.city_lv);
		assertEquals("上海市", ((RegionVo) lv.getSelectedItem()).getRegion_name());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, bar.getHeight() * 1.5f / 26, 0));
		Screens.idle(50);
		assertEquals("B", sort.getText().toString());
		assertEquals("北京市", ((RegionVo) lv.getSelectedItem()).getRegion_name());
		assertTrue(Screens.show(city), Screens.show(city).contains("B | 北京市 | D | 东莞市 | G | 广州市 | S | 上海市 | 深圳市"));
		// Tapping a city saves it under the city preference and finishes the screen.
		lv.performItemClick(null, 6, lv.getItemIdAtPosition(6));
		assertEquals("深圳市", XSharePrefencesManager.get("city", ""));
		assertTrue(city.isFinishing());

		city = open();
		assertEquals("深圳市", ((TextView) city.findViewById(R.id.hot_city_current_tv)).getText().toString());
		ListView hot = (ListView) city.findViewById(R.id.hot_city_lv);
		// Hot city row 1 is 广州市; picking it toasts and finishes, and the home title bar then shows
		// it.
		hot.performItemClick(null, 1, hot.getItemIdAtPosition(1));
		assertEquals("选择城市：广州市", ShadowToast.getTextOfLatestToast());
		assertTrue(city.isFinishing());
		Activity home = Screens.open(new Intent("com.drarivan.activity.HOME"));
		assertEquals("广州市", ((TextView) home.findViewById(R.id.title_bar_city_tv)).getText().toString());
	}

	/** The city screen once get_city.do has answered. */
	private static Activity open() throws Exception {
		Activity city = Screens.open(new Intent("com.drarivan.activity.CITY"));
		ListView lv = (ListView) city.findViewById(R.id.city_lv);
		// Polls up to 100 times at 50 ms, about 5 seconds, until the list has a row beyond its
		// headers and footers.
		for (int i = 0; i < 100 && lv.getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount(); i++) {
			Screens.idle(50);
		}
		Screens.idle(50);
		return city;
	}
}
