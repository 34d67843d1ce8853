/*
 * Drives the home screen in Robolectric against a ShopServer that each test starts and tearDown
 * stops. Tests open HomeActivity through its intent action, wait in awaitFeed until goods rows
 * arrive, then click views and read the next started intent from Screens.next to see which screen
 * would open. List positions count the list's two headers, so goods start at position 2, and item
 * counts carry three extra entries for the headers and the load footer. Login state, the saved
 * city and LocationClient's city are global, so tests set them first and tearDown clears the city.
 */
package com.drarivan.mili.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.account.LoginActivity;
import com.drarivan.mili.ui.activity.home.HomeActivity;
import com.drarivan.mili.ui.adapter.home.HomeGoodsListAdapter;
import com.drarivan.mili.ui.view.viewpager.AutoScrollViewPager;
import com.drarivan.mili.ui.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** 首页：商品流（轮播、活动、四个商品页签）、标题栏、侧滑菜单、按两次返回退出，连服务端替身。 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own freshly started
	 * server.
	 */
	private ShopServer server = Shop.start();

	@After
	public void tearDown() {
		server.stop();
		// The located city is static; clearing it keeps the city set in the title-bar test from
		// leaking into later tests.
		LocationClient.setCity(null);
	}

	@Test
	public void feedShowsTheServersGoodsInEachTabAndTheCarouselScrolls() throws Exception {
		HomeActivity home = openHome();
		// 新品页：轮播 3 张、活动 2 条，商品行显示售价、原价
		assertTrue(Screens.show(home), Screens.show(home).contains(
				"晚八点 | ￥12.8 | ￥18.0 | 立即购买 | ￥9.9 | ￥12.8 | 立即购买 | ￥39.0 | ￥49.0 | 立即购买 | ￥45.0 | ￥58.0 | 立即购买 |"));
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.home_ads_viewpager);
		// Three carousel pages and two activity rows come from the server's new-goods feed.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, ((AbsListView) home.findViewById(R.id.home_activity_lv)).getCount());
		assertEquals(0, pager.getCurrentItem());
		// The 4100 ms of idle time is expected to allow exactly one auto-scroll step, moving the
		// pager from page 0 to page 1.
		Screens.idle(4100);
		assertEquals(1, pager.getCurrentItem());

		// Each assertTab clicks a tab and expects four goods names, which makes 4 + 3 = 7 list
		// entries.
		assertTab(home, R.id.home_seckill_tv, "有机西红柿", "红富士苹果", "五谷杂粮粉", "黑芝麻糊");
		assertTab(home, R.id.home_vvip_tv, "御品燕窝羹", "有机牛奶", "澳洲牛排", "意大利橄榄油");
		assertTab(home, R.id.home_night_8_tv, "红枣桂圆茶", "红富士苹果", "全麦面包", "澳洲牛排");
		// The carousel stays hidden while another tab is shown and comes back only with the
		// new-goods tab.
		assertEquals(View.GONE, home.findViewById(R.id.home_ads_layout).getVisibility());
		home.findViewById(R.id.home_new_tv).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_ads_layout).getVisibility());
		// The 45.0/58.0 pair belongs to the fourth new-goods row, which shows the list has
		// switched back to that tab's goods.
		assertTrue(Screens.show(home).contains("￥45.0 | ￥58.0"));
	}

	@Test
	public void failedLoadShowsNetworkErrorAndPullToRefreshLoadsAgain() throws Exception {
		// Stopping the server before the screen opens makes the first feed load fail.
		server.stop();
		HomeActivity home = Screens.open(new Intent("com.drarivan.activity.HOME"));
		// Polls for the network-error toast at most 20 times, 50 ms apart, and stops as soon as
		// the toast appears.
		for (int i = 0; i < 20 && !ShadowToast.showedToast("网络异常，请检查网络"); i++) {
			Screens.idle(50);
		}
		assertTrue(ShadowToast.showedToast("网络异常，请检查网络"));
		XListView lv = (XListView) home.findViewById(R.id.fragment_home_lv);
		// Three entries means only the two headers and the footer are there, with no goods rows.
		assertEquals(3, lv.getCount());

		// Reassigning the field makes tearDown stop this new server rather than the one already
		// stopped.
		server = Shop.start();
		long t = SystemClock.uptimeMillis();
		// All three events share down time t; moving from y=10 to y=300 pulls the list down by 290
		// px, far enough for the header to show its release-to-refresh text.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertTrue(Screens.show(home).contains("松开刷新数据"));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		awaitFeed(lv);
		// Seven entries after the refresh means four goods plus the three fixed entries.
		assertEquals(7, lv.getCount());
		assertTrue(Screens.show(home).contains("刷新成功"));
		// One second after success the refresh header has hidden, so no refresh text is shown.
		Screens.idle(1000);
		assertFalse(Screens.show(home).contains("刷新"));
	}

	@Test
	public void carouselCategoriesActivityRowsAndGoodsRowsOpenTheirScreens() throws Exception {
		HomeActivity home = openHome();
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.home_ads_viewpager);
		// Jumping with smoothScroll false keeps the tap from landing during a page animation.
		pager.setCurrentItem(0, false);
		tap(pager);
		Intent detail = Screens.next(0);
		assertEquals("com.drarivan.activity.GOODSDETAIL", detail.getAction());
		// The three carousel pages lead to goods 2, to category 2, and to the market activity with
		// from_market "1".
		assertEquals(2, ((GoodsVo) detail.getSerializableExtra("goods_vo")).getGoods_id());
		pager.setCurrentItem(1, false);
		tap(pager);
		Intent list = Screens.next(0);
		assertEquals("com.drarivan.activity.GOODSLIST", list.getAction());
		assertEquals("2", list.getStringExtra("cat_id"));
		assertEquals("新鲜农场", list.getStringExtra("cat_name"));
		pager.setCurrentItem(2, false);
		tap(pager);
		Intent activity = Screens.next(0);
		assertEquals("com.drarivan.activity.ACTIVITY", activity.getAction());
		assertEquals("1", activity.getStringExtra("from_market"));

		// 活动行（澳洲牛排、有机牛奶）打开商品详情
		clickRow((AbsListView) home.findViewById(R.id.home_activity_lv), 1);
		// The second activity row carries goods 9.
		assertEquals(9, goodsOf(Screens.next(0)).getGoods_id());
		// 商品行：列表头不响应，第一行是新品第一件；换页签后按该页的商品
		XListView lv = (XListView) home.findViewById(R.id.fragment_home_lv);
		// Position 1 is the second list header, which starts nothing; position 2 is the first
		// goods row of the current tab.
		clickRow(lv, 1);
		assertNull(Screens.next(0));
		clickRow(lv, 2);
		assertEquals(1, goodsOf(Screens.next(0)).getGoods_id());
		home.findViewById(R.id.home_vvip_tv).performClick();
		// On the vvip tab, position 3 is the second goods, 有机牛奶, whose id is 9.
		clickRow(lv, 3);
		GoodsVo goods = goodsOf(Screens.next(0));
		assertEquals(9, goods.getGoods_id());
		assertEquals("有机牛奶", goods.getGoods_name());

		// 首页商品列表适配器的行：喜欢、加入购物车交给设置的回调
		List<String> clicked = new ArrayList<String>();
		// A separate adapter holding only that goods checks that the row's like and add-to-cart
		// buttons go to the listener with that row's goods.
		HomeGoodsListAdapter adapter = new HomeGoodsListAdapter(home, List.of(goods));
		adapter.setGoodsListClickListener(new HomeGoodsListAdapter.OnGoodsListClickListener() {
			public void onLikeClick(GoodsVo vo) {
				clicked.add("like " + vo.getGoods_id());
			}

			public void onAddCartClick(GoodsVo vo) {
				clicked.add("cart " + vo.getGoods_id());
			}
		});
		View row = adapter.getView(0, null, lv);
		row.findViewById(R.id.item_goods_list_like).performClick();
		row.findViewById(R.id.item_goods_list_add_cart).performClick();
		// The entries follow the order of the clicks, and each carries goods id 9.
		assertEquals(List.of("like 9", "cart 9"), clicked);
	}

	@Test
	public void titleBarOpensMenuCityCartSearchAndShowsTheLocatedCity() throws Exception {
		// When LocationClient returns no city, the saved 北京 is shown and a toast says the located
		// city cannot be found.
		XSharePrefencesManager.put("city", "北京");
		HomeActivity home = openHome();
		assertEquals("北京", cityOf(home));
		assertEquals("暂时无法获取当前定位城市", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.show(home).contains("御 膳 房"));
		home.findViewById(R.id.title_bar_menu_btn).performClick();
		// The 400 ms of idle time lets the side menu open so that its title text is shown.
		Screens.idle(400);
		assertTrue(Screens.show(home).contains("御 膳 房"));
		home.findViewById(R.id.title_bar_city_layout).performClick();
		assertEquals("com.drarivan.activity.CITY", Screens.next(0).getAction());
		home.findViewById(R.id.title_bar_shoppingcart_btn).performClick();
		assertEquals("com.drarivan.activity.SHOPPINGCART", Screens.next(0).getAction());
		home.findViewById(R.id.title_bar_search_btn).performClick();
		assertEquals("com.drarivan.activity.CATEGORY", Screens.next(0).getAction());
		// go2Home is reached through the static getHome and starts HomeActivity by class name.
		HomeActivity.getHome().go2Home();
		assertEquals(HomeActivity.class.getName(), Screens.next(0).getComponent().getClassName());

		// 定位到的城市去掉“市”后显示并保存
		LocationClient.setCity("杭州市");
		HomeActivity located = openHome();
		assertEquals("杭州", cityOf(located));
		assertEquals("杭州", XSharePrefencesManager.get("city", ""));
		assertEquals("已定位城市：杭州", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuRowsOpenCategoryListsMySixAndMyLikeAfterLogin() throws Exception {
		HomeActivity home = openHome();
		AbsListView menu = (AbsListView) home.findViewById(R.id.home_menu_lv);
		String[] names = { "御膳房", "新鲜农场", "营养早餐", "健康食疗" };
		// Menu rows 1 to 4 open category lists with cat_id equal to the row, so row 2 gives "2"
		// and 新鲜农场.
		for (int row = 1; row <= 4; row++) {
			clickRow(menu, row);
			Intent intent = Screens.next(0);
			assertEquals("com.drarivan.activity.CATEGORYGOODSLIST", intent.getAction());
			assertEquals(String.valueOf(row), intent.getStringExtra("cat_id"));
			assertEquals(names[row - 1], intent.getStringExtra("cat_name"));
		}
		clickRow(menu, 5);
		assertEquals("com.drarivan.activity.MYSIX", Screens.next(0).getAction());
		clickRow(menu, 6);
		// Row 6 needs a login: while logged out it opens login with a toast, and after login it
		// opens the liked-goods list.
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		Shop.registerAndLogin(server, "13800000004", "secret4");
		// Drains the intents started during registration and login, so the next assertion sees
		// only the intent from the menu click.
		while (Screens.next(0) != null) {
		}
		clickRow(menu, 6);
		assertEquals("com.drarivan.activity.MY_LIKE", Screens.next(0).getAction());
	}

	@Test
	public void buyNowInTheNewTabAsksForLoginThenOrdersThatGoodsAlone() throws Exception {
		HomeActivity home = openHome();
		XListView lv = (XListView) home.findViewById(R.id.fragment_home_lv);
		// Adapter position 2 is the first new-goods row; getView builds a fresh row, so its pay
		// button reflects the login state at that moment.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_home_goods_pay).performClick();
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());

		Shop.registerAndLogin(server, "13800000005", "secret5");
		while (Screens.next(0) != null) {
		}
		// The row is rebuilt after login, so the pay button now leads to the order screen instead
		// of login.
		View pay = lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_home_goods_pay);
		pay.performClick();
		Intent order = Screens.next(0);
		assertEquals("com.drarivan.activity.ORDER_EDIT", order.getAction());
		List<ShoppingCartVo> lines = ((ShoppingCartListVo) order.getSerializableExtra("shoppingcart_list")).getList();
		assertEquals(1, lines.size());
		// The pay button's tag holds its row's GoodsVo, and the order carries just that goods with
		// quantity 1.
		assertEquals(((GoodsVo) pay.getTag()).getGoods_id(), lines.get(0).getGoods_id());
		assertEquals(1, lines.get(0).getGoods_number());
	}

	@Test
	public void backOnceShowsTheHintAndTwiceClosesEveryScreen() throws Exception {
		// Login is opened first so the test can check that a double back finishes screens other
		// than home too.
		LoginActivity login = Screens.open(new Intent("com.drarivan.activity.LOGIN"));
		HomeActivity home = openHome();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// A second back without any idle time in between finishes home and the login screen.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
	}

	/**
	 * Opens home and returns only once the first goods rows have loaded.
	 */
	private static HomeActivity openHome() throws Exception {
		HomeActivity home = Screens.open(new Intent("com.drarivan.activity.HOME"));
		awaitFeed((XListView) home.findViewById(R.id.fragment_home_lv));
		return home;
	}

	/** 列表里除了两个列表头和加载脚外有了商品 */
	private static void awaitFeed(XListView lv) throws InterruptedException {
		// Waits at most 100 × 50 ms = 5 s for more than the three fixed entries, for example until
		// 7.
		for (int i = 0; i < 100 && lv.getCount() <= 3; i++) {
			Screens.idle(50);
		}
		// One more idle step after the count changes lets the new rows finish binding.
		Screens.idle(50);
	}

	private static void assertTab(HomeActivity home, int tab, String... names) {
		home.findViewById(tab).performClick();
		String shown = Screens.show(home);
		for (String name : names) {
			assertTrue(name + " in " + shown, shown.contains(name));
		}
		// Expects three entries beyond the names, for example 4 names give 7.
		assertEquals(names.length + 3, ((AbsListView) home.findViewById(R.id.fragment_home_lv)).getCount());
	}

	private static String cityOf(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.title_bar_city_tv)).getText().toString();
	}

	/** 轻点：按下、原地抬起 */
	private static void tap(View view) {
		// Down and up happen at the same point, 50 ms apart, so the pager treats them as a tap and
		// not a swipe.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/** 列表点击一行，行 id 按列表的做法取（列表头为 -1） */
	private static void clickRow(AbsListView list, int position) {
		// Builds a fresh row view for the position and clicks it with the id the list gives for
		// that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	private static GoodsVo goodsOf(Intent intent) {
		// Fails at once unless the intent opens goods detail, then returns the goods it carries.
		assertEquals("com.drarivan.activity.GOODSDETAIL", intent.getAction());
		return (GoodsVo) intent.getSerializableExtra("goods_vo");
	}
}
