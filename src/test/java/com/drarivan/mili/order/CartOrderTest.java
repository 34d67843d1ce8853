/*
 * Exercises the cart, order confirmation and coupons in Robolectric against a ShopServer started
 * for each test. The helpers use the app's own screens: addToCart goes through goods detail,
 * saveAddress through the new-address form, and checkout selects the whole cart and opens the
 * order screen from the intent it starts. Screens opened for a result are handled in pairs: child
 * clicks a view, opens the started intent and remembers it in sRequest, then back passes the
 * finished child's result to the parent, so every child call needs its back before the next child.
 * List helpers turn data indexes into list positions by adding the header count.
 */
package com.drarivan.mili.order;

import static com.drarivan.mili.Screens.text;
import static com.drarivan.mili.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.ui.activity.address.AddressNewActivity;
import com.drarivan.mili.ui.activity.goods.GoodsDetailActivity;
import com.drarivan.mili.ui.activity.order.OrderEditActivity;
import com.drarivan.mili.ui.activity.shoppingcart.ShoppingCartActivity;
import com.drarivan.mili.ui.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import server.ShopServer;

/** Cart, order confirmation with its screens for result, and coupons, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartOrderTest {
	/**
	 * The server is fresh for each test, so every test can register the same phone number again.
	 */
	final ShopServer server = Shop.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void cartChangesLinesOnTheServerAndChecksOutTheChosenOnes() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		// Goods 1 ×2, goods 4 ×1 and goods 6 ×1 appear in the cart in that order.
		addToCart(1, 2);
		addToCart(4, 1);
		addToCart(6, 1);
		ShoppingCartActivity cart = cart();
		ListView lv = cart.findViewById(R.id.shoppingcart_lv);
		assertTrue(Screens.show(cart), Screens.show(cart).contains("宫廷八宝粥 | ￥12.8 | 2 | 有机西红柿 | ￥9.9 | 1 | 红富士苹果 | ￥29.9 | 1"));

		// The more button raises the first line from 2 to 3; until polls because the change makes
		// a round trip to the server.
		row(lv, 0).findViewById(R.id.item_shoppingcart_more).performClick();
		until("2 -> 3", () -> Screens.show(cart).contains("宫廷八宝粥 | ￥12.8 | 3 |"));
		// Lowering the last line, whose quantity is 1, raises a dialog, and its positive button
		// deletes the line.
		row(lv, 2).findViewById(R.id.item_shoppingcart_less).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE);
		until("line deleted", () -> rows(lv) == 2 && "删除成功".equals(toast()));
		assertFalse(Screens.show(cart).contains("红富士苹果"));

		cart.findViewById(R.id.shoppingcart_pay_btn).performClick();
		assertEquals("请至少选择一件商品", toast());
		row(lv, 0).findViewById(R.id.item_shoppingcart_choose).performClick();
		// Choosing only the first line sums 3 × 12.8 = 38.4; choosing all adds goods 4 for 38.4 +
		// 9.9 = 48.3.
		assertEquals("￥38.4", text(cart, R.id.shoppingcart_sum_tv));
		cart.findViewById(R.id.shoppingcart_choose_all_iv).performClick();
		assertEquals("￥48.3", text(cart, R.id.shoppingcart_sum_tv));
		cart.findViewById(R.id.shoppingcart_pay_btn).performClick();
		Intent edit = Screens.next(0);
		assertEquals("com.drarivan.activity.ORDER_EDIT", edit.getAction());
		ShoppingCartListVo lines = (ShoppingCartListVo) edit.getSerializableExtra("shoppingcart_list");
		assertEquals(2, lines.getList().size());
		// The lines keep cart order: goods 1 with quantity 3, then goods 4.
		assertEquals(3, lines.getList().get(0).getGoods_number());
		assertEquals(4, lines.getList().get(1).getGoods_id());
	}

	@Test
	public void cartAsksForLoginLoggedOutOffersHomeWhenEmptyAndAnOrderNeedsAnAddress() throws Exception {
		ShoppingCartActivity cart = Screens.open(new Intent("com.drarivan.activity.SHOPPINGCART"));
		// While logged out, the empty view asks for a login and its button opens login; once
		// logged in with an empty cart, the same button opens home.
		assertEquals("请先登录", text(cart, R.id.shoppingcart_empty_tv));
		cart.findViewById(R.id.shoppingcart_empty_btn).performClick();
		assertEquals("com.drarivan.activity.LOGIN", Screens.next(0).getAction());

		Shop.registerAndLogin(server, "13800000001", "abc123");
		ShoppingCartActivity empty = cart();
		assertEquals("购物车还是空的哦", text(empty, R.id.shoppingcart_empty_tv));
		empty.findViewById(R.id.shoppingcart_empty_btn).performClick();
		assertEquals("com.drarivan.activity.HOME", Screens.next(0).getAction());

		addToCart(1, 1);
		addToCart(2, 1);
		OrderEditActivity edit = checkout();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.order_edit_address_empty).getVisibility());
		// Even with a payment chosen, the missing address makes pay show a toast and start
		// nothing, which is checked after 300 ms.
		choosePayment(edit, 3);
		edit.findViewById(R.id.order_edit_pay_btn).performClick();
		Screens.idle(300);
		assertEquals("请填写完整信息", toast());
		assertNull(Screens.next(0));
	}

	@Test
	public void orderIsConfirmedWithAnotherAddressPaymentInvoiceAndNote() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		// 张三 in 北京 is saved as the default address, and 李四 in 广东 is not.
		saveAddress("张三", 0);
		saveAddress("李四", 2);
		addToCart(1, 3);
		addToCart(9, 1);
		OrderEditActivity edit = checkout();
		assertTrue(Screens.show(edit), Screens.show(edit).contains("张三 | 13800000002 | 默认 | 人民路1号"));
		// The goods sum is 97.4 = 3 × 12.8 + 59.0 for goods 9; freight for 北京 is 10.0.
		assertEquals("￥97.4", text(edit, R.id.order_edit_goods_sum_tv));
		assertEquals("￥10.0", text(edit, R.id.order_edit_ship_cost_tv));

		Activity addresses = child(edit, R.id.order_edit_address_layout);
		ListView alv = addresses.findViewById(R.id.my_address_lv);
		until("addresses", () -> rows(alv) == 2);
		// Index 1 is the second saved address, 李四, whose province 广东 raises the freight to 15.0.
		tap(alv, 1);
		back(edit, addresses);
		until("freight of 广东", () -> "￥15.0".equals(text(edit, R.id.order_edit_ship_cost_tv)));
		assertEquals("李四", text(edit, R.id.order_edit_address_name));
		Activity unpicked = child(edit, R.id.order_edit_address_layout);
		ListView again = unpicked.findViewById(R.id.my_address_lv);
		until("addresses again", () -> rows(again) == 2);
		// Leaving the list without a pick keeps 李四 and the 15.0 freight.
		unpicked.onBackPressed();
		back(edit, unpicked);
		Screens.idle(300);
		assertEquals("李四", text(edit, R.id.order_edit_address_name));
		assertEquals("￥15.0", text(edit, R.id.order_edit_ship_cost_tv));

		Activity payments = child(edit, R.id.order_edit_pay_type_layout);
		// Row 0, the balance, brings up an insufficient-funds dialog whose positive button opens
		// recharge; row 3, cash on delivery, is then picked.
		tap(payments.findViewById(R.id.order_payment_lv), 0);
		AlertDialog shortOfMoney = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足，去充值界面哦", shadowOf(shortOfMoney).getTitle());
		shortOfMoney.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("com.drarivan.activity.RECHARGE_BALANCE", Screens.next(0).getAction());
		tap(payments.findViewById(R.id.order_payment_lv), 3);
		back(edit, payments);
		assertEquals("货到付款", text(edit, R.id.order_edit_pay_type_tv));

		edit.findViewById(R.id.order_edit_bill_sb).performClick();
		Activity header = child(edit, R.id.order_edit_bill_header_layout);
		// With the company option on, confirming with an empty name shows a toast, and it goes
		// through once the name is filled in.
		header.findViewById(R.id.order_bill_header_company_cb).performClick();
		header.findViewById(R.id.order_bill_header_confirm_btn).performClick();
		assertEquals("请填写完整信息", toast());
		((EditText) header.findViewById(R.id.order_bill_header_company_et)).setText("米粒公司");
		header.findViewById(R.id.order_bill_header_confirm_btn).performClick();
		back(edit, header);
		assertEquals("米粒公司", text(edit, R.id.order_edit_bill_header_tv));

		edit.findViewById(R.id.order_edit_notice_sb).performClick();
		((EditText) edit.findViewById(R.id.order_edit_notice_et)).setText("请尽快送达");
		// Pay sum 112.4 = 97.4 goods + 15.0 freight.
		assertEquals("￥112.4", text(edit, R.id.order_edit_pay_sum_tv));
		OrderVo order = submit(edit);
		assertEquals("李四", order.getConsignee());
		// The order address is the region text followed by the detail line.
		assertEquals("广东广州市天河区人民路1号", order.getAddress());
		// Cash on delivery is sent as pay_id 5.
		assertEquals(5, order.getPay_id());
		assertEquals("米粒公司", order.getInv_content());
		assertEquals("请尽快送达", order.getPostscript());
		assertEquals(112.4, order.getOrder_amount(), 0.001);
		assertEquals(2, order.getOrderGoods().size());
	}

	@Test
	public void myCouponsComeFromTheServerAndOneIsPickedForAnOrder() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		Activity bonus = Screens.open(new Intent("com.drarivan.activity.MY_BONUS"));
		ListView blv = bonus.findViewById(R.id.my_bonus_lv);
		// Two coupons load, and their count is saved under "coupon".
		until("coupons", () -> rows(blv) == 2);
		assertTrue(Screens.show(bonus).contains("满50元减5元 | 满100元减15元"));
		assertEquals(2, XSharePrefencesManager.get("coupon", 0));
		tap(blv, 0);
		// On the coupon screen opened directly, a tap only shows the coupon and does not finish
		// the screen.
		assertFalse("only shown, not picked", bonus.isFinishing());

		saveAddress("张三", 0);
		// Goods 3 × 12.8 + 2 × 9.9 = 58.2, below the 100 that coupon 1 needs, so it is refused;
		// coupon 0 gives 58.2 + 10.0 freight − 5 = 63.2.
		addToCart(1, 3);
		addToCart(4, 2);
		OrderEditActivity edit = checkout();
		pickCoupon(edit, 1);
		assertEquals("该优惠券不满足使用条件", toast());
		assertEquals("-￥0.0", text(edit, R.id.order_edit_deduce_coupon_tv));
		pickCoupon(edit, 0);
		assertEquals("满50元减5元", text(edit, R.id.order_edit_coupon_tv));
		assertEquals("-￥5.0", text(edit, R.id.order_edit_deduce_coupon_tv));
		assertEquals("￥63.2", text(edit, R.id.order_edit_pay_sum_tv));
		choosePayment(edit, 3);
		assertEquals(5, submit(edit).getBonus(), 0.001);

		Activity left = Screens.open(new Intent("com.drarivan.activity.MY_BONUS"));
		// The used coupon is gone from the server, so the saved count drops to 1.
		until("coupons left", () -> XSharePrefencesManager.get("coupon", 0) == 1);
		assertTrue(Screens.show(left).contains("满100元减15元"));
		assertFalse(Screens.show(left).contains("满50元减5元"));
	}

	/**
	 * Opens the coupon picker from the order screen, taps a row and hands the choice back.
	 */
	static void pickCoupon(OrderEditActivity edit, int row) throws Exception {
		Activity pick = child(edit, R.id.order_edit_coupon_layout);
		ListView lv = pick.findViewById(R.id.my_bonus_lv);
		until("coupons", () -> rows(lv) == 2);
		tap(lv, row);
		back(edit, pick);
	}

	// ------------------------------------------------------------ the app's own steps

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Adds goods with the goods detail screen's amount field and add-to-cart button. */
	static void addToCart(int goodsId, int number) throws Exception {
		// Only the id is set; the detail screen loads the rest from the server, which the wait for
		// its title covers.
		GoodsVo goods = new GoodsVo();
		goods.setGoods_id(goodsId);
		GoodsDetailActivity detail = Screens.open(new Intent("com.drarivan.activity.GOODSDETAIL").putExtra("goods_vo", goods));
		until("goods detail", () -> text(detail, R.id.goods_detail_title_tv).length() > 0);
		((EditText) detail.findViewById(R.id.goods_detail_amount_et)).setText("" + number);
		// Clearing toasts first keeps an earlier "added" toast from satisfying the wait.
		ShadowToast.reset();
		detail.findViewById(R.id.goods_detail_add_cart_btn).performClick();
		until("added to cart", () -> "已加入购物车".equals(toast()));
		detail.finish();
		Screens.idle(50);
	}

	/** Saves a default address through the new-address screen, in the province at that wheel position (北京 0, 广东 2 and its 广州). */
	static void saveAddress(String consignee, int province) throws Exception {
		AddressNewActivity screen = Screens.open(new Intent("com.drarivan.activity.ADDRESS_NEW"));
		View region = screen.findViewById(R.id.address_new_choose_region_et);
		// Keeps clicking the region field until the wheel popup exists, since the regions may
		// still be loading.
		until("regions", () -> {
			region.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheels.getContentView().findViewById(R.id.popup_choose_region_provice)).setCurrentItem(province);
		((WheelView) wheels.getContentView().findViewById(R.id.popup_choose_region_city)).setCurrentItem(province == 0 ? 0 : 1);
		wheels.dismiss();
		((EditText) screen.findViewById(R.id.address_new_consignee_et)).setText(consignee);
		((EditText) screen.findViewById(R.id.address_new_detail_et)).setText("人民路1号");
		((EditText) screen.findViewById(R.id.address_new_mobile_et)).setText("13800000002");
		((CheckBox) screen.findViewById(R.id.address_new_set_default_cb)).setChecked(province == 0);
		screen.findViewById(R.id.address_new_save_btn).performClick();
		// The screen finishes once the save succeeds.
		until("address saved", screen::isFinishing);
		Screens.idle(50);
	}

	static ShoppingCartActivity cart() throws Exception {
		ShoppingCartActivity cart = Screens.open(new Intent("com.drarivan.activity.SHOPPINGCART"));
		// Waits until either the list or the empty layout is visible, whichever the load leads to.
		until("cart", () -> cart.findViewById(R.id.shoppingcart_list_layout).getVisibility() == View.VISIBLE
				|| cart.findViewById(R.id.shoppingcart_empty_layout).getVisibility() == View.VISIBLE);
		Screens.idle(50);
		return cart;
	}

	/** Checks out the whole cart and waits for the order screen's price preview. */
	static OrderEditActivity checkout() throws Exception {
		ShoppingCartActivity cart = cart();
		cart.findViewById(R.id.shoppingcart_choose_all_iv).performClick();
		cart.findViewById(R.id.shoppingcart_pay_btn).performClick();
		// The order screen is opened from the intent that pay started.
		OrderEditActivity edit = Screens.open(Screens.next(0));
		until("price preview", () -> text(edit, R.id.order_edit_goods_sum_tv).length() > 0);
		Screens.idle(200);
		return edit;
	}

	/** Payment row: 0 balance, 1 WeChat, 2 Alipay, 3 cash on delivery. */
	static void choosePayment(OrderEditActivity edit, int row) throws Exception {
		Activity payments = child(edit, R.id.order_edit_pay_type_layout);
		tap(payments.findViewById(R.id.order_payment_lv), row);
		back(edit, payments);
	}

	static OrderVo submit(OrderEditActivity edit) throws Exception {
		edit.findViewById(R.id.order_edit_pay_btn).performClick();
		// Uses a wait of 5000 rather than 0, since pay first sends the order to the server.
		Intent pay = Screens.next(5000);
		assertEquals("com.drarivan.activity.ORDER_PAY", pay.getAction());
		sLastPay = pay;
		return (OrderVo) pay.getSerializableExtra("order_vo");
	}

	static Intent sLastPay;
	/**
	 * Holds the request intent from the last child call until back uses it, so nested child calls
	 * would overwrite it.
	 */
	private static Intent sRequest;

	/** Opens the screen the view starts for a result. */
	static <T extends Activity> T child(Activity parent, int viewId) throws Exception {
		parent.findViewById(viewId).performClick();
		sRequest = Screens.next(0);
		return Screens.open(new Intent(sRequest));
	}

	/** Hands the finished child's result back to its parent. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Passes the child's result code and intent to the parent for sRequest, as
		// onActivityResult would receive them.
		shadowOf(parent).receiveResult(sRequest, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The row of the list's data at that position, as laid out on the screen. */
	static View row(ListView lv, int i) throws Exception {
		Screens.idle(50);
		// Turns a data index into a visible child index, e.g. index 1 with one header and first
		// visible position 0 gives child 2.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static int rows(ListView lv) {
		// Counts data rows only, leaving out headers and footers.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void tap(ListView lv, int i) throws Exception {
		// The adapter position shifts the data index by the header count, and the click uses the
		// row as laid out on screen.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
	}

	static void dialog(int button) {
		// Clicks the given button of the most recently shown alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}
}
