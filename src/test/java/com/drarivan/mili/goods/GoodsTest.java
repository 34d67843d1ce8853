/*
 * Drives the goods screens against a shop server started per test. It covers categories cached in
 * a local table, goods lists with paging and sorting, search, and goods detail with quantity, cart
 * and likes. It also covers comments, the user's likes, and a promotion page with a seckill row.
 * names reads lists and keeps only GoodsVo and CategoryVo items, while row and click add the
 * adapter's header count to each position. ask checks what the app left on the server by calling
 * its .do endpoints over HTTP, and drain empties the queue of started activities after a login, so
 * later Screens.next calls see only new starts.
 */
package com.drarivan.mili.goods;

import static com.drarivan.mili.Screens.text;
import static com.drarivan.mili.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.db.impl.CategoryDbAdapterImpl;
import com.drarivan.mili.model.db.DbCategory;
import com.drarivan.mili.model.net.response.ResponseCategory;
import com.drarivan.mili.model.vo.CategoryVo;
import com.drarivan.mili.model.vo.GoodsCommentVo;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.activity.comment.GoodsCommentActivity;
import com.drarivan.mili.ui.activity.mysix.MyLikeActivity;
import com.drarivan.mili.ui.adapter.market.MarketSecKillItemAdapter;
import com.drarivan.mili.ui.view.SecKillTextView;
import com.drarivan.mili.util.image.ImageLoader;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

/** Issue 5: categories, goods lists, search, detail, description, comments, likes, promotion activity. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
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
	public void categoriesAreFetchedKeptInTheirTableReadFromThereAndRefreshedByPull() throws Exception {
		XBaseActivity first = Screens.open(new Intent("com.drarivan.activity.CATEGORY"));
		AbsListView lv = first.findViewById(R.id.category_lv);
		// A first visit fetches the five categories and stores them; the category table then holds
		// the same five.
		until(() -> names(lv).size() == 5);
		assertEquals("御膳房", names(lv).get(0));
		CategoryDbAdapterImpl db = new CategoryDbAdapterImpl();
		assertEquals(5, db.getAll().size());

		// A one-row table (cat_id 9) is read back on the next visit instead of fetching, so only
		// it shows until a pull refreshes from the server and rewrites the table to five rows.
		ArrayList<DbCategory> stale = new ArrayList<DbCategory>();
		stale.add(new DbCategory(new Gson().fromJson("{\"cat_id\":9,\"cat_name\":\"旧分类\"}", ResponseCategory.class)));
		db.saveList(stale);
		XBaseActivity again = Screens.open(new Intent("com.drarivan.activity.CATEGORY"));
		AbsListView lv2 = again.findViewById(R.id.category_lv);
		until(() -> names(lv2).equals(List.of("旧分类")));
		pull(lv2);
		until(() -> names(lv2).size() == 5);
		assertEquals(5, db.getAll().size());

		// The fifth category carries its id and name on to the goods list.
		click(lv2, 4);
		Intent list = Screens.next(0);
		assertEquals("com.drarivan.activity.GOODSLIST", list.getAction());
		assertEquals("8", list.getStringExtra("cat_id"));
		assertEquals("进口食品", list.getStringExtra("cat_name"));
	}

	@Test
	public void goodsListPagesSortsByMarketTypeAndSideMenuCategory() throws Exception {
		XBaseActivity a = Screens.open(new Intent("com.drarivan.activity.GOODSLIST").putExtra("cat_id", "8")
				.putExtra("cat_name", "进口食品"));
		AbsListView lv = a.findViewById(R.id.goods_list_lv);
		// The first page holds 10 goods and load more adds the remaining 4, 14 in all.
		until(() -> names(lv).size() == 10);
		assertTrue(Screens.show(a).contains("进口食品"));
		assertEquals("澳洲牛排", names(lv).get(0));
		loadMore(lv);
		until(() -> names(lv).size() == 14);

		// Sorting by sales reloads from the first page, back to 10 rows; each tap on the price
		// header flips the price order.
		a.findViewById(R.id.goods_list_order_sell_layout).performClick();
		until(() -> names(lv).size() == 10 && names(lv).subList(0, 2).equals(List.of("进口矿泉水", "进口果汁")));
		a.findViewById(R.id.goods_list_order_price_layout).performClick();
		until(() -> names(lv).subList(0, 2).equals(List.of("新西兰奶粉", "进口红酒")));
		a.findViewById(R.id.goods_list_order_price_layout).performClick();
		until(() -> names(lv).subList(0, 2).equals(List.of("进口矿泉水", "进口意面")));
		click(lv, 1);
		assertEquals("进口意面", ((GoodsVo) Screens.next(0).getSerializableExtra("goods_vo")).getGoods_name());

		// market_type 1 lists hot goods under the 热销商品 title instead of a category.
		XBaseActivity hot = Screens.open(new Intent("com.drarivan.activity.GOODSLIST").putExtra("market_type", "1"));
		AbsListView hotLv = hot.findViewById(R.id.goods_list_lv);
		until(() -> names(hotLv).size() == 6);
		assertTrue(Screens.show(hot).contains("热销商品"));
		assertEquals("宫廷八宝粥", names(hotLv).get(0));

		XBaseActivity menu = Screens.open(new Intent("com.drarivan.activity.CATEGORYGOODSLIST").putExtra("cat_id", "2")
				.putExtra("cat_name", "新鲜农场"));
		AbsListView menuLv = menu.findViewById(R.id.fragment_home_lv);
		until(() -> names(menuLv).equals(List.of("有机西红柿", "高山土豆", "红富士苹果", "新鲜草莓")));
		click(menuLv, 3);
		assertEquals(7, ((GoodsVo) Screens.next(0).getSerializableExtra("goods_vo")).getGoods_id());
	}

	@Test
	public void searchFromTheCategoryBarRefusesAnEmptyKeywordAndLoadsMore() throws Exception {
		XBaseActivity category = Screens.open(new Intent("com.drarivan.activity.CATEGORY"));
		category.findViewById(R.id.category_title_layout).performClick();
		XBaseActivity a = Screens.open(Screens.next(0));
		AbsListView lv = a.findViewById(R.id.search_list_lv);
		EditText et = a.findViewById(R.id.search_title_et);

		// Both the search button and the IME search action refuse an empty keyword with the same
		// toast; the reset in between makes the second check see a new toast.
		a.findViewById(R.id.search_title_btn).performClick();
		assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());

		et.setText("进口");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 进口 matches 11 goods: 10 on the first page and 1 more after load more.
		until(() -> names(lv).size() == 10);
		loadMore(lv);
		until(() -> names(lv).size() == 11);
		assertEquals("进口矿泉水", names(lv).get(10));

		// A keyword with no match empties the list and shows the empty text.
		et.setText("榴莲");
		a.findViewById(R.id.search_title_btn).performClick();
		until(() -> Screens.show(a).contains("暂无相关商品"));
		assertEquals(List.of(), names(lv));
	}

	@Test
	public void goodsDetailShowsLikesPicksAQuantityAddsToCartAndLeadsToDescCommentsShare() throws Exception {
		Shop.registerAndLogin(server, "13900000004", "pw1234");
		// drain discards the activities the login queued, so the Screens.next calls below see only
		// what this test's taps start.
		drain();
		XBaseActivity a = Screens.open(new Intent("com.drarivan.activity.GOODSDETAIL").putExtras(goods(6)));
		until(() -> text(a, R.id.goods_detail_title_tv).equals("红富士苹果"));
		assertEquals("￥29.9", text(a, R.id.goods_detail_app_price_tv));
		assertEquals("￥39.0", text(a, R.id.goods_detail_cost_price_tv));
		assertEquals("0", text(a, R.id.goods_detail_cart_num_tv));

		// Quantity stays within 1 to 99: less at 1 and more at 99 toast and change nothing, while
		// two mores take 1 to 3 and one less takes 99 to 98.
		a.findViewById(R.id.goods_detail_less_btn).performClick();
		assertEquals("数量不能少于1件", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.goods_detail_more_btn).performClick();
		a.findViewById(R.id.goods_detail_more_btn).performClick();
		assertEquals("3", text(a, R.id.goods_detail_amount_et));
		((EditText) a.findViewById(R.id.goods_detail_amount_et)).setText("99");
		a.findViewById(R.id.goods_detail_more_btn).performClick();
		assertEquals("数量不能超过99件", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.goods_detail_less_btn).performClick();
		assertEquals("98", text(a, R.id.goods_detail_amount_et));
		// Adding 98 of one item makes a single cart line, so the badge reads 1 while the server
		// stores goods_number 98.
		a.findViewById(R.id.goods_detail_add_cart_btn).performClick();
		until(() -> text(a, R.id.goods_detail_cart_num_tv).equals("1"));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		assertTrue(ask("my_carts", "{\"user_id\":" + userId() + "}").contains("\"goods_id\":6,\"goods_number\":98"));

		// The like row toggles: the first tap collects and the second removes, and ask reads
		// get_collects to confirm each.
		a.findViewById(R.id.goods_detail_like_layout).performClick();
		untilToast("收藏成功");
		assertTrue(ask("get_collects", "{\"user_id\":" + userId() + "}").contains("红富士苹果"));
		a.findViewById(R.id.goods_detail_like_layout).performClick();
		untilToast("已取消收藏");
		assertTrue(!ask("get_collects", "{\"user_id\":" + userId() + "}").contains("红富士苹果"));

		// The description row hands the HTML to GOODS_DESC in the goods_desc extra; opening that
		// screen without the extra shows the empty view.
		a.findViewById(R.id.goods_detail_layout).performClick();
		Intent desc = Screens.next(0);
		assertTrue(desc.getStringExtra("goods_desc").contains("<h3>红富士苹果</h3>"));
		XBaseActivity descScreen = Screens.open(desc);
		WebView wv = descScreen.findViewById(R.id.goods_desc_wv);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("脆甜多汁"));
		assertEquals(View.GONE, descScreen.findViewById(R.id.empty_layout).getVisibility());
		XBaseActivity noDesc = Screens.open(new Intent("com.drarivan.activity.GOODS_DESC"));
		assertEquals(View.VISIBLE, noDesc.findViewById(R.id.empty_layout).getVisibility());

		a.findViewById(R.id.goods_detail_comment_layout).performClick();
		assertEquals(6, ((GoodsVo) Screens.next(0).getSerializableExtra("goods_vo")).getGoods_id());
		a.findViewById(R.id.goods_detail_share_btn).performClick();
		Intent share = Screens.next(0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The share text starts with the name and then the share URL for goods 6, built from the
		// server's port.
		assertTrue(shared, shared.startsWith("红富士苹果\nhttp://127.0.0.1:" + server.getPort() + "/share/goods/6.html"));
		// Opening the cart from the detail also finishes the detail screen.
		a.findViewById(R.id.goods_detail_cart_btn).performClick();
		assertEquals("com.drarivan.activity.SHOPPINGCART", Screens.next(0).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void listsAndSearchLikeAndAddOneToCartOnlyWhenLoggedIn() throws Exception {
		XBaseActivity list = Screens.open(new Intent("com.drarivan.activity.GOODSLIST").putExtra("cat_id", "2")
				.putExtra("cat_name", "新鲜农场"));
		AbsListView lv = list.findViewById(R.id.goods_list_lv);
		until(() -> names(lv).size() == 4);
		// Logged out, like and add-to-cart on a row both send the user to login, and like also
		// toasts.
		row(lv, 0).findViewById(R.id.item_goods_list_like).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());
		row(lv, 0).findViewById(R.id.item_goods_list_add_cart).performClick();
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());

		// After login the same rows work; position 1 is row 0 here because the list has one header
		// view.
		Shop.registerAndLogin(server, "13900000005", "pw1234");
		drain();
		row(lv, 0).findViewById(R.id.item_goods_list_like).performClick();
		untilToast("收藏成功");
		assertEquals(1, ((GoodsVo) lv.getItemAtPosition(1)).getIs_collect());
		row(lv, 1).findViewById(R.id.item_goods_list_add_cart).performClick();
		untilToast("已加入购物车");

		XBaseActivity search = Screens.open(new Intent("com.drarivan.activity.GOODS_SEARCH"));
		AbsListView slv = search.findViewById(R.id.search_list_lv);
		((EditText) search.findViewById(R.id.search_title_et)).setText("西红柿");
		search.findViewById(R.id.search_title_btn).performClick();
		until(() -> names(slv).equals(List.of("有机西红柿")));
		// Search shows the like made on the list as is_collect 1, and unliking here clears it.
		assertEquals(1, ((GoodsVo) slv.getItemAtPosition(1)).getIs_collect());
		row(slv, 0).findViewById(R.id.item_goods_list_like).performClick();
		untilToast("已取消收藏");
		assertEquals(0, ((GoodsVo) slv.getItemAtPosition(1)).getIs_collect());
		row(slv, 0).findViewById(R.id.item_goods_list_add_cart).performClick();
		untilToast("已加入购物车");

		// The cart holds one unit of each of the two goods added, one from the list and one from
		// search.
		String cart = ask("my_carts", "{\"user_id\":" + userId() + "}");
		assertTrue(cart, cart.contains("\"goods_id\":5,\"goods_number\":1") && cart.contains("\"goods_id\":4,\"goods_number\":1"));
		assertTrue(!ask("get_collects", "{\"user_id\":" + userId() + "}").contains("西红柿"));

		// A like made in a detail opened from search toasts once, in the detail only; the search
		// list updates only when the detail's result is fed back through receiveResult.
		click(slv, 0);
		Intent opened = Screens.next(0);
		XBaseActivity detail = Screens.open(new Intent(opened));
		until(() -> text(detail, R.id.goods_detail_title_tv).equals("有机西红柿"));
		detail.findViewById(R.id.goods_detail_like_layout).performClick();
		untilToast("收藏成功");
		Screens.idle(300);
		assertEquals("the detail's reply reaches the detail alone", 1, ShadowToast.shownToastCount());
		shadowOf(search).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, ((GoodsVo) slv.getItemAtPosition(1)).getIs_collect());
	}

	@Test
	public void commentsRefuseEmptyTextPostOnceAndLoadMore() throws Exception {
		Shop.registerAndLogin(server, "13900000006", "pw1234");
		GoodsCommentActivity a = Screens.open(new Intent("com.drarivan.activity.GOODS_COMMENT").putExtras(goods(1)));
		AbsListView lv = a.findViewById(R.id.goods_comment_lv);
		View bar = a.findViewById(R.id.goods_comment_bottom_layout);
		// Waits for the bottom comment bar; with no comments yet, the empty text shows.
		until(() -> bar.getVisibility() == View.VISIBLE);
		assertTrue(Screens.show(a).contains("暂无相关评论哦"));

		((EditText) a.findViewById(R.id.goods_comment_et)).setText("   ");
		a.findViewById(R.id.goods_comment_btn).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.goods_comment_et)).setText("很好吃");
		a.findViewById(R.id.goods_comment_btn).performClick();
		untilToast("评论成功");
		// A count of 3 is the one comment plus two extra rows, and the bar hides, so a user posts
		// once.
		until(() -> lv.getCount() == 3);
		assertEquals(View.GONE, bar.getVisibility());
		TextView user = row(lv, 0).findViewById(R.id.item_goods_comment_username);
		assertEquals("13900000006", user.getText().toString());

		// Ten more comments, 100 ms apart, bring the total to 11. The first page shows 10, newest
		// on top, so 12 items with the extra rows; after load more, 13, with 很好吃 last at position
		// 11.
		for (int i = 1; i <= 10; i++) {
			GoodsCommentVo vo = new GoodsCommentVo();
			vo.setId_value(1);
			vo.setContent("第" + i + "条");
			a.getCommentLogic().addGoodsComment(vo);
			Screens.idle(100);
		}
		until(() -> lv.getCount() == 12 && ((GoodsCommentVo) lv.getItemAtPosition(1)).getContent().equals("第10条"));
		loadMore(lv);
		until(() -> lv.getCount() == 13);
		assertEquals("很好吃", ((GoodsCommentVo) lv.getItemAtPosition(11)).getContent());

		// A post after paging reloads from page 1 and drops the second page: back to 12 items,
		// with the new comment on top.
		GoodsCommentVo after = new GoodsCommentVo();
		after.setId_value(1);
		after.setContent("翻页后");
		a.getCommentLogic().addGoodsComment(after);
		until("reloaded from page 1", () -> lv.getCount() == 12 && ((GoodsCommentVo) lv.getItemAtPosition(1)).getContent().equals("翻页后"));
	}

	@Test
	public void myLikesNeedLoginListTheUsersLikesAndOpenTheirDetail() throws Exception {
		// Logged out, my likes toasts and sends the user to login.
		Screens.open(new Intent("com.drarivan.activity.MY_LIKE"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());

		Shop.registerAndLogin(server, "13900000007", "pw1234");
		drain();
		MyLikeActivity a = Screens.open(new Intent("com.drarivan.activity.MY_LIKE"));
		AbsListView lv = a.findViewById(R.id.my_like_lv);
		// The likes are made through the screen's goods logic with a pause between them, then the
		// list is pulled; position 1, 红枣桂圆茶, opens goods 3.
		a.getGoodsLogic().like(true, 3);
		Screens.idle(200);
		a.getGoodsLogic().like(true, 9);
		until(() -> ask("get_collects", "{\"user_id\":" + userId() + "}").contains("有机牛奶"));
		pull(lv);
		until(() -> names(lv).equals(List.of("有机牛奶", "红枣桂圆茶")));
		click(lv, 1);
		assertEquals(3, ((GoodsVo) Screens.next(0).getSerializableExtra("goods_vo")).getGoods_id());

		a.getGoodsLogic().like(false, 3);
		Screens.idle(200);
		a.getGoodsLogic().like(false, 9);
		until(() -> !ask("get_collects", "{\"user_id\":" + userId() + "}").contains("有机牛奶"));
		pull(lv);
		// Unliking both goods and pulling again leaves the list empty.
		until("the last like is gone", () -> names(lv).isEmpty());
	}

	@Test
	public void promotionActivityShowsBannerAndFourGoodsWhichOpenDetailOrAreBoughtAtOnce() throws Exception {
		XBaseActivity a = Screens.open(new Intent("com.drarivan.activity.ACTIVITY").putExtra("from_market", "1"));
		AbsListView grid = a.findViewById(R.id.activity_four_gv);
		until(() -> names(grid).equals(List.of("枸杞养生茶", "山药薏米粉", "黑芝麻糊", "宫廷八宝粥")));
		assertTrue(Screens.show(a).contains("春季养生节"));
		ImageView banner = a.findViewById(R.id.activity_img_iv);
		// Waits until the banner holds a bitmap 16 pixels wide.
		until(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 16);
		click(grid, 2);
		assertEquals(13, ((GoodsVo) Screens.next(0).getSerializableExtra("goods_vo")).getGoods_id());
		// Buying from a grid cell needs login; once logged in, it goes straight to ORDER_EDIT with
		// one cart line of one unit at 36.
		row(grid, 1).findViewById(R.id.item_grid_goods_buy).performClick();
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());

		Shop.registerAndLogin(server, "13900000008", "pw1234");
		drain();
		row(grid, 1).findViewById(R.id.item_grid_goods_buy).performClick();
		Intent order = Screens.next(0);
		assertEquals("com.drarivan.activity.ORDER_EDIT", order.getAction());
		List<ShoppingCartVo> lines = ((ShoppingCartListVo) order.getSerializableExtra("shoppingcart_list")).getList();
		assertEquals(1, lines.size());
		assertEquals(12, lines.get(0).getGoods_id());
		assertEquals(1, lines.get(0).getGoods_number());
		assertEquals(36f, lines.get(0).getGoods_price(), 0.001);

		// 秒杀行复用给已结束的活动：倒计时停下，不再盖住“活动结束”
		long now = System.currentTimeMillis();
		// The promotion runs from a second ago to an hour ahead, so the countdown text ends with
		// seconds left.
		List<GoodsVo> seckill = new ArrayList<GoodsVo>(List.of(promote(now - 1000, now + 3600_000)));
		MarketSecKillItemAdapter adapter = new MarketSecKillItemAdapter(a, new ImageLoader(a), seckill);
		View row = adapter.getView(0, null, grid);
		((ViewGroup) a.getWindow().getDecorView()).addView(row);
		SecKillTextView tv = row.findViewById(R.id.item_market_goods_tv);
		assertTrue(tv.getText().toString().endsWith("秒后结束"));
		// The same row view is rebound to a promotion that ended an hour ago, and a second later
		// its text must read 活动结束.
		seckill.set(0, promote(now - 7200_000, now - 3600_000));
		adapter.getView(0, row, grid);
		Screens.idle(1100);
		assertEquals("活动结束", tv.getText().toString());
		// One tick with past times must leave the view's countdown stopped.
		tv.setTimes(now - 7200_000, now - 3600_000);
		tv.run();
		assertFalse("an ended event stops its countdown", tv.isRun());
	}

	// ---------------------------------------------------------------- helpers

	private static Bundle goods(int id) {
		// Only goods_id is set; the detail screen fetches the rest, as the wait for its title
		// shows.
		GoodsVo vo = new GoodsVo();
		vo.setGoods_id(id);
		Bundle b = new Bundle();
		b.putSerializable("goods_vo", vo);
		return b;
	}

	private static GoodsVo promote(long start, long end) {
		// Start and end dates are epoch milliseconds, matching System.currentTimeMillis.
		return new Gson().fromJson("{\"goods_img\":\"\",\"promote_start_date\":" + start + ",\"promote_end_date\":" + end + "}", GoodsVo.class);
	}

	private static void untilToast(String text) throws InterruptedException {
		// Resetting first means an older toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void drain() {
		// getNextStartedActivity takes one intent per call and returns null once none are left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The names of the goods or categories the list shows, headers and footers left out. */
	private static List<String> names(AbsListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof GoodsVo) {
				names.add(((GoodsVo) o).getGoods_name());
			} else if (o instanceof CategoryVo) {
				names.add(((CategoryVo) o).getName());
			}
		}
		return names;
	}

	private static int headers(AbsListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// A list without header views has a plain adapter, which counts as 0 headers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0;
	}

	private static View row(AbsListView lv, int i) {
		// Builds a new row view from the adapter instead of reading a laid-out child, so rows off
		// screen can be reached; a tap on it runs the adapter's listeners for that item.
		return lv.getAdapter().getView(i + headers(lv), null, lv);
	}

	private static void click(AbsListView lv, int i) {
		int position = i + headers(lv);
		// The adapter position includes the headers, as row does.
		lv.performItemClick(row(lv, i), position, lv.getItemIdAtPosition(position));
	}

	/** Taps the list's "load more" footer. */
	private static void loadMore(AbsListView lv) {
		// The last adapter position is the load-more footer.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
	}

	/** Drags the list down past its header and lets go. */
	private static void pull(AbsListView lv) {
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to 600 in 100 ms, sent straight to onTouchEvent so the list's pull
		// handling sees it.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static int userId() {
		// The user_id saved at login, or 0 when none is stored.
		return XSharePrefencesManager.get("user_id", 0);
	}

	/** Asks the server stand-in directly, to see what the app left there. */
	private String ask(String action, String req) {
		// reqData is URL-encoded JSON; the body is read as UTF-8 text, and any failure fails the
		// test.
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/x/" + action + ".do?reqData="
				+ URLEncoder.encode(req, "UTF-8")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
