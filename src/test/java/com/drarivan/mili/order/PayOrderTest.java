/*
 * Drives the shop app's payment, order list, order detail and top-up screens under Robolectric
 * against a ShopServer, checking what each screen shows, its toasts, the next intent it starts and
 * the balance stored in XSharePrefencesManager. Each test registers and logs in first, then builds
 * orders through the cart steps imported from CartOrderTest; orderPay, chooseBalance and
 * topUpByWeChat chain those steps into larger ones. A WeChat or Alipay payment completes only
 * after WxPayStandIn or AlipayStandIn.setNextPaid(true), so several tests click once without it to
 * see the unpaid toast and then pay again. The tab helper reaches each order list through its
 * fragment's static instance, which outlives one screen, so stop must release these instances
 * after every test.
 */
package com.drarivan.mili.order;

import static com.drarivan.mili.Screens.text;
import static com.drarivan.mili.Screens.until;
import static com.drarivan.mili.order.CartOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.ui.activity.order.MyOrderActivity;
import com.drarivan.mili.ui.activity.order.OrderEditActivity;
import com.drarivan.mili.ui.fragment.OrderListCancelFragment;
import com.drarivan.mili.ui.fragment.OrderListCompletedFragment;
import com.drarivan.mili.ui.fragment.OrderListUnCompletedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pay.AlipayStandIn;
import pay.WxPayStandIn;
import server.ShopServer;

/** Paying, my orders, the order detail and topping up, against the server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PayOrderTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own freshly started
	 * server.
	 */
	final ShopServer server = Shop.start();

	@After
	public void stop() {
		server.stop();
		// what MyOrderActivity.onDestroy does when the screen closes: the next test's screen makes new tabs
		OrderListUnCompletedFragment.releaseInstance();
		OrderListCompletedFragment.releaseInstance();
		OrderListCancelFragment.releaseInstance();
	}

	@Test
	public void ordersArePaidByWeChatAlipayBalanceOrOnDelivery() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		saveAddress("张三", 0);

		// Payment row 1 is WeChat, as the summary line shows; goods 1 and 8, one of each, come to
		// ￥38.6 on the pay screen.
		Activity pay = orderPay(1, 1, 8);
		assertTrue(Screens.show(pay), Screens.show(pay).contains("￥38.6 | 微信支付 |"));
		pay.findViewById(R.id.order_pay_btn).performClick();
		until("WeChat unpaid", () -> "微信支付未完成".equals(toast()));
		// A payment that does not complete leaves the pay screen open, so the same button can be
		// clicked again to retry.
		assertFalse(pay.isFinishing());
		WxPayStandIn.setNextPaid(true);
		pay.findViewById(R.id.order_pay_btn).performClick();
		// A completed payment starts HOME within 5 s and closes the pay screen, which the next two
		// asserts check.
		assertEquals("com.drarivan.activity.HOME", Screens.next(5000).getAction());
		assertEquals("订单成功提交", toast());
		assertTrue(pay.isFinishing());
		MyOrderActivity orders = Screens.open(new Intent("com.drarivan.activity.MY_ORDER"));
		// Tab index 1 holds finished orders, so the WeChat order should appear there once the
		// server has it as paid.
		ListView finished = tab(orders, 1);
		until("paid by WeChat on the server", () -> rows(finished) == 1);

		// Payment row 2 is Alipay, whose refusal shows the toast 支付失败 instead of the WeChat one.
		pay = orderPay(2, 2);
		pay.findViewById(R.id.order_pay_btn).performClick();
		until("Alipay unpaid", () -> "支付失败".equals(toast()));
		AlipayStandIn.setNextPaid(true);
		pay.findViewById(R.id.order_pay_btn).performClick();
		until("Alipay paid", pay::isFinishing);
		// Switches away from tab 1 and back, so the finished list is loaded again and can show the
		// second paid order.
		tab(orders, 0);
		ListView both = tab(orders, 1);
		until("paid by Alipay on the server", () -> rows(both) == 2);

		pay = orderPay(3, 3);
		// Row 3 needs no online payment: the pay button reads 我知道了 and starts HOME at once, which
		// next(0) shows without waiting.
		assertEquals("我知道了", text(pay, R.id.order_pay_btn));
		pay.findViewById(R.id.order_pay_btn).performClick();
		assertEquals("com.drarivan.activity.HOME", Screens.next(0).getAction());

		// Package row 1 (充100元送10元) credits 110, so the balance starts at 110.
		topUpByWeChat(1, "110");
		addToCart(1, 2);
		addToCart(4, 1);
		OrderEditActivity edit = checkout();
		// The wrong password comes first; chooseBalance asserts the payment screen is still open
		// before each try, and only the right password lets it choose balance payment.
		chooseBalance(edit, "wrong1", "abc123");
		assertEquals("余额支付", text(edit, R.id.order_edit_pay_type_tv));
		submit(edit);
		pay = Screens.open(CartOrderTest.sLastPay);
		pay.findViewById(R.id.order_pay_btn).performClick();
		assertEquals("com.drarivan.activity.HOME", Screens.next(5000).getAction());
		// The order is paid from the balance at once: 110 - 64.5 = 45.5 is the total for goods 1
		// twice and goods 4 once.
		assertEquals("64.5", XSharePrefencesManager.get("balance", ""));

		pay = orderPay(3, 5);
		// Going home from the pay screen leaves this order unpaid, yet it still starts HOME and
		// closes the screen.
		pay.findViewById(R.id.order_pay_gohome_btn).performClick();
		assertEquals("com.drarivan.activity.HOME", Screens.next(0).getAction());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void balancePaymentIsRefusedByTheServerWhenTheBalanceIsShort() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		saveAddress("张三", 0);
		// Package row 0 credits 50, which covers one order of 41.5 but not two.
		topUpByWeChat(0, "50");
		for (int i = 0; i < 2; i++) {
			addToCart(3, 1);
			addToCart(5, 1);
			OrderEditActivity edit = checkout();
			chooseBalance(edit, "abc123");
			assertEquals(41.5, submit(edit).getOrder_amount(), 0.001);
			// Each order is left unpaid by going home; next(0) takes the HOME intent off the queue
			// so the next step's intents are not mixed up with it.
			Screens.open(CartOrderTest.sLastPay).findViewById(R.id.order_pay_gohome_btn).performClick();
			Screens.next(0);
		}
		MyOrderActivity orders = Screens.open(new Intent("com.drarivan.activity.MY_ORDER"));
		ListView open = tab(orders, 0);
		until("two unpaid", () -> rows(open) == 2);
		for (int i = 0; i < 2; i++) {
			tap(open, i);
			// Tapping a row starts the order detail screen, which is then opened from that intent.
			Activity detail = Screens.open(Screens.next(0));
			detail.findViewById(R.id.order_detail_pay_btn).performClick();
			// The server either takes the balance, closing the detail screen, or refuses with the
			// short-balance toast; the loop waits for whichever comes.
			until("answered", () -> detail.isFinishing() || "余额不足，请先充值".equals(toast()));
			// The first order pays, leaving 50 - 41.5 = 8.5; the second is refused because 8.5 is
			// below 41.5.
			assertEquals(i == 0, detail.isFinishing());
		}
		assertEquals("8.5", XSharePrefencesManager.get("balance", ""));
	}

	@Test
	public void myOrdersShowThreeTabsInPagesOfTenAndOpenAnOrder() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		saveAddress("张三", 0);
		Activity addresses = Screens.open(new Intent("com.drarivan.activity.MY_ADDRESS"));
		ListView alv = addresses.findViewById(R.id.my_address_lv);
		until("address", () -> rows(alv) == 1);
		// Position 1, not 0, holds the single address, just as the cancel loop below reads orders
		// at position i + 1.
		int addressId = ((AddressVo) alv.getAdapter().getItem(1)).getAddress_id();
		addToCart(1, 1);
		addToCart(4, 1);
		OrderEditActivity edit = checkout();
		// The cart lines are taken from the checkout screen's intent and that screen is closed, so
		// the orders below can be submitted straight through the order logic, without the checkout
		// screens.
		ShoppingCartListVo lines = (ShoppingCartListVo) edit.getIntent().getSerializableExtra("shoppingcart_list");
		edit.finish();
		Screens.idle(50);

		MyOrderActivity orders = Screens.open(new Intent("com.drarivan.activity.MY_ORDER"));
		// Twelve orders make a first page of ten and a second page of two; the numbered postscript
		// tells them apart.
		for (int i = 0; i < 12; i++) {
			OrderVo order = new OrderVo();
			order.setPay_id(5);
			order.setPostscript("第" + (i + 1) + "单");
			orders.getOrderLogic().submitOrder(order, addressId, lines.getList());
			Screens.idle(100);
		}
		ListView finished = tab(orders, 1);
		// No order is finished, so the finished tab shows its empty layout, a sibling of the list
		// in the same parent.
		assertEquals(View.VISIBLE, ((View) finished.getParent()).findViewById(R.id.order_list_empty_layout).getVisibility());
		ListView open = tab(orders, 0);
		until("first page", () -> rows(open) == 10);
		more(open);
		until("second page", () -> rows(open) == 12);
		// Row 0 is the last order submitted, 第12单, so newest orders come first; order_type 1 marks
		// an order opened from the unpaid tab.
		tap(open, 0);
		Intent detail = Screens.next(0);
		assertEquals("com.drarivan.activity.ORDER_DETAIL", detail.getAction());
		assertEquals(1, detail.getIntExtra("order_type", 0));
		assertEquals("第12单", ((OrderVo) detail.getSerializableExtra("order_vo")).getPostscript());

		// Cancels eleven of the twelve, leaving one in the unpaid tab and eleven across two pages
		// of the cancelled tab.
		for (int i = 0; i < 11; i++) {
			orders.getOrderLogic().cancelOrder(((OrderVo) open.getAdapter().getItem(i + 1)).getOrder_id());
			Screens.idle(100);
		}
		ListView cancelled = tab(orders, 2);
		until("first page", () -> rows(cancelled) == 10);
		more(cancelled);
		until("second page", () -> rows(cancelled) == 11);
		ListView left = tab(orders, 0);
		until("one left", () -> rows(left) == 1);
		// Choosing the cancelled tab again shows it from page 1 (ten rows), and the idle before
		// the last assert shows no second page is loaded by itself.
		ListView again = tab(orders, 2);
		until("shown again from page 1", () -> rows(again) == 10);
		Screens.idle(300);
		assertEquals(10, rows(again));
	}

	@Test
	public void orderDetailShowsTheOrderCancelsPaysOpensGoodsAndComments() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		saveAddress("张三", 0);
		// The first order has goods 1 twice and goods 9 once, the second three and two; only the
		// first gets the company invoice title.
		for (int i = 0; i < 2; i++) {
			addToCart(1, 2 + i);
			addToCart(9, 1 + i);
			OrderEditActivity edit = checkout();
			choosePayment(edit, 1);
			if (i == 0) {
				edit.findViewById(R.id.order_edit_bill_sb).performClick();
				Activity header = child(edit, R.id.order_edit_bill_header_layout);
				header.findViewById(R.id.order_bill_header_company_cb).performClick();
				((EditText) header.findViewById(R.id.order_bill_header_company_et)).setText("米粒公司");
				header.findViewById(R.id.order_bill_header_confirm_btn).performClick();
				back(edit, header);
			}
			edit.findViewById(R.id.order_edit_notice_sb).performClick();
			((EditText) edit.findViewById(R.id.order_edit_notice_et)).setText("放门口");
			submit(edit);
			Screens.next(0);
		}
		MyOrderActivity orders = Screens.open(new Intent("com.drarivan.activity.MY_ORDER"));
		ListView open = tab(orders, 0);
		until("two orders", () -> rows(open) == 2);
		// Row 1 is the older order, the one with the invoice title, since the newest order comes
		// first.
		tap(open, 1);
		Activity detail = Screens.open(Screens.next(0));
		String shown = Screens.show(detail);
		// ￥94.6 is the goods amount ￥84.6 (2 × 12.8 + 59.0) plus ￥10.0 freight, with no coupon.
		assertTrue(shown, shown.contains("配送中 | 实付金额 | ￥94.6 | 支付方式 | 微信支付 | 支付状态 | 未支付 |"));
		assertTrue(shown, shown.contains("张三 | 详细地址 | 北京北京市朝阳区人民路1号 | 发票抬头 | 米粒公司 | 备注 | 放门口 | "
				+ "宫廷八宝粥 | ￥12.8 | 2个 | 有机牛奶 | ￥59.0 | 1个 | 商品金额 | ￥84.6 | 运费 | ￥10.0 | 优惠券抵扣 | -￥0.0 | 立即支付 | 取消订单"));
		detail.findViewById(R.id.order_detail_cancel_btn).performClick();
		until("cancelled", detail::isFinishing);
		assertEquals("取消订单成功", toast());
		ListView cancelled = tab(orders, 2);
		until("in the cancelled tab", () -> rows(cancelled) == 1);
		ListView reopened = tab(orders, 0);
		until("one left", () -> rows(reopened) == 1);

		// After the cancel, the only order left is the second one, which has no invoice title.
		tap(reopened, 0);
		Activity unpaid = Screens.open(Screens.next(0));
		assertTrue(Screens.show(unpaid).contains("发票抬头 | 无 |"));
		unpaid.findViewById(R.id.order_detail_pay_btn).performClick();
		until("WeChat unpaid", () -> "微信支付未完成".equals(toast()));
		WxPayStandIn.setNextPaid(true);
		unpaid.findViewById(R.id.order_detail_pay_btn).performClick();
		until("paid", unpaid::isFinishing);
		assertEquals("订单成功支付", toast());

		ListView finished = tab(orders, 1);
		until("finished", () -> rows(finished) == 1);
		tap(finished, 0);
		Activity paid = Screens.open(Screens.next(0));
		// A finished order's detail hides the bottom bar holding the pay and cancel buttons.
		assertEquals(View.GONE, paid.findViewById(R.id.order_detail_bottom_layout).getVisibility());
		assertTrue(Screens.show(paid).contains("已完成"));
		ListView lines = paid.findViewById(R.id.order_detail_goods_lv);
		row(lines, 1).findViewById(R.id.item_order_goods_list_comment).performClick();
		Intent comment = Screens.next(0);
		assertEquals("com.drarivan.activity.GOODS_COMMENT", comment.getAction());
		assertEquals(9, ((GoodsVo) comment.getSerializableExtra("goods_vo")).getGoods_id());
		assertEquals(1, ((GoodsVo) comment.getSerializableExtra("goods_vo")).getIs_comment());
		Activity commenting = Screens.open(comment);
		// The comment screen shows its input bar only once its data has loaded, so the test waits
		// before typing.
		until("may comment", () -> commenting.findViewById(R.id.goods_comment_bottom_layout).getVisibility() == View.VISIBLE);
		((EditText) commenting.findViewById(R.id.goods_comment_et)).setText("很新鲜");
		commenting.findViewById(R.id.goods_comment_btn).performClick();
		until("commented", () -> "评论成功".equals(toast()));
		until("listed", () -> Screens.show(commenting).contains("很新鲜"));
		tap(lines, 0);
		Intent goods = Screens.next(0);
		assertEquals("com.drarivan.activity.GOODSDETAIL", goods.getAction());
		assertEquals(1, ((GoodsVo) goods.getSerializableExtra("goods_vo")).getGoods_id());
	}

	@Test
	public void topUpPaysAPackageOrAnAmountAndTheBalanceComesFromTheServer() throws Exception {
		Shop.registerAndLogin(server, "13800000001", "abc123");
		Activity me = Screens.open(new Intent("com.drarivan.activity.MYSIX"));
		me.findViewById(R.id.my_six_balance_layout).performClick();
		Activity topUp = Screens.open(Screens.next(0));
		ListView packages = topUp.findViewById(R.id.recharge_balance_lv);
		until("packages", () -> rows(packages) == 3);
		assertTrue(Screens.show(topUp).contains("充50元到账50元 | 充100元送10元 | 充300元送50元"));
		topUp.findViewById(R.id.recharge_balance_btn).performClick();
		// Clicking the button with neither a package nor an amount chosen only shows a toast
		// asking for complete information.
		assertEquals("请填写完整信息", toast());
		// Tapping a package pays for it at once, with Alipay until the WeChat row is chosen.
		tap(packages, 0);
		until("Alipay unpaid", () -> "支付失败".equals(toast()));
		AlipayStandIn.setNextPaid(true);
		tap(packages, 0);
		until("package paid by Alipay", () -> "50".equals(XSharePrefencesManager.get("balance", "")));
		((EditText) topUp.findViewById(R.id.recharge_balance_et)).setText("20");
		AlipayStandIn.setNextPaid(true);
		topUp.findViewById(R.id.recharge_balance_btn).performClick();
		// The typed amount of 20 is added to the 50 from the package, giving 70.
		until("amount paid by Alipay", () -> "70".equals(XSharePrefencesManager.get("balance", "")));

		// Chooses WeChat for the payments after this; the first package tap fails since no payment
		// is marked paid yet.
		topUp.findViewById(R.id.recharge_balance_wx_layout).performClick();
		tap(packages, 1);
		until("WeChat unpaid", () -> "微信支付未完成".equals(toast()));
		// Package row 1 credits 110 each time: 70 + 110 = 180, then 290.
		for (String balance : new String[] {"180", "290"}) {
			WxPayStandIn.setNextPaid(true);
			tap(packages, 1);
			until("package credited", () -> balance.equals(XSharePrefencesManager.get("balance", "")));
		}
		((EditText) topUp.findViewById(R.id.recharge_balance_et)).setText("3");
		WxPayStandIn.setNextPaid(true);
		topUp.findViewById(R.id.recharge_balance_btn).performClick();
		// 290 + 3 = 293 proves the typed amount is charged, not the third package, which would
		// credit 350.
		until("amount credited, not package 3", () -> "293".equals(XSharePrefencesManager.get("balance", "")));

		Activity again = Screens.open(new Intent("com.drarivan.activity.MYSIX"));
		// A newly opened screen shows the balance as 293, matching the value that was stored.
		until("balance shown", () -> "293".equals(text(again, R.id.my_six_balance_tv)));
	}

	// ------------------------------------------------------------ the app's own steps

	/** Orders the goods (one each) with the payment row and opens the pay screen. */
	static Activity orderPay(int payment, int... goods) throws Exception {
		// Each listed goods id goes into the cart once before checkout.
		for (int id : goods) {
			addToCart(id, 1);
		}
		OrderEditActivity edit = checkout();
		choosePayment(edit, payment);
		submit(edit);
		return Screens.open(CartOrderTest.sLastPay);
	}

	/** Chooses balance payment and confirms its popup with each password in turn: only the last is right. */
	static void chooseBalance(OrderEditActivity edit, String... passwords) throws Exception {
		// The payment choice opens as a child screen of the checkout; row 0 of its list is balance
		// payment, which opens a password popup.
		Activity payments = child(edit, R.id.order_edit_pay_type_layout);
		tap(payments.findViewById(R.id.order_payment_lv), 0);
		// The popup is the latest one the application shows, found through Robolectric's shadow of
		// the application.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (String password : passwords) {
			assertFalse(payments.isFinishing());
			((EditText) popup.findViewById(R.id.check_pwd_et)).setText(password);
			popup.findViewById(R.id.check_pwd_yes_tv).performClick();
		}
		// Going back hands the chosen payment to the checkout screen.
		back(edit, payments);
	}

	/** Tops up the package at that row, paid by WeChat, and waits for the balance. */
	static void topUpByWeChat(int row, String balance) throws Exception {
		Activity topUp = Screens.open(new Intent("com.drarivan.activity.RECHARGE_BALANCE"));
		ListView packages = topUp.findViewById(R.id.recharge_balance_lv);
		until("packages", () -> rows(packages) == 3);
		// Clicking the WeChat checkbox before tapping the package makes that package be paid by
		// WeChat.
		topUp.findViewById(R.id.recharge_balance_wx_cb).performClick();
		WxPayStandIn.setNextPaid(true);
		tap(packages, row);
		// The balance is stored as text, so the expected balance is compared as a string.
		until("balance " + balance, () -> balance.equals(XSharePrefencesManager.get("balance", "")));
		topUp.finish();
	}

	/** Taps the list's footer, which loads the next page. */
	static void more(ListView lv) {
		// The footer is the adapter's last item; a view for it is built with getView and clicked,
		// and this click loads the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	/** Taps the tab and returns its fragment's list. */
	static ListView tab(MyOrderActivity orders, int index) throws Exception {
		ViewGroup tabs = orders.findViewById(R.id.my_order_indicator);
		// Idling before the click lets the tab strip settle, and the 300 ms after it gives the
		// fragment time to load its list.
		Screens.idle(50);
		tabs.getChildAt(index).performClick();
		Screens.idle(300);
		Fragment f = index == 0 ? OrderListUnCompletedFragment.getInstance()
				: index == 1 ? OrderListCompletedFragment.getInstance() : OrderListCancelFragment.getInstance();
		return (ListView) f.getView().findViewById(R.id.order_list_lv);
	}
}
