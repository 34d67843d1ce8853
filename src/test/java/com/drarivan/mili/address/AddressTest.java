/*
 * Tests the address book screens: listing saved addresses, adding one through a form with a
 * three-wheel region popup, editing and deleting one, and picking one for an order. Each test logs
 * in a different fresh phone number against a server started per test. It adds addresses through
 * the real new-address screen with add, then reopens the list with list and reads rows through row
 * or Screens.show. The region helpers either set wheel positions directly (region) or drag a wheel
 * with touch events (dragged and drag). Both return the region field's text after the popup
 * closes, which is how the tests see city and district follow the province.
 */
package com.drarivan.mili.address;

import static com.drarivan.mili.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarivan.mili.R;
import com.drarivan.mili.Screens;
import com.drarivan.mili.Shop;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.ui.activity.address.MyAddressActivity;
import com.drarivan.mili.ui.view.wheel.WheelView;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Action of the new-address screen; both the tests and the empty list start it.
	 */
	private static final String NEW = "com.drarivan.activity.ADDRESS_NEW";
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
	public void myAddressesOpensNewWhenEmptyListsTheSavedOnesAndReturnsOneToTheOrder() throws Exception {
		Shop.registerAndLogin(server, "13900000001", "abc123");
		Screens.open(new Intent("com.drarivan.activity.MY_ADDRESS"));
		// An empty list sends the user on to the new-address screen with a toast; that start
		// follows the list request's reply, hence 3000 rather than 0.
		Intent next = Screens.next(3000);
		assertEquals(NEW, next.getAction());
		assertEquals(text(R.string.toast_address_add_new), ShadowToast.getTextOfLatestToast());
		// The intent the empty list started is reused for the first address; the second, added by
		// a new intent, is marked default, so only its row shows the default label.
		add(next, "张三", "13911112222", "幸福路1号", 0, 0, 1, false);
		add(new Intent(NEW), "李四", "13933334444", "科技园2号", 2, 2, 0, true);

		MyAddressActivity mine = list(null);
		String shown = Screens.show(mine);
		assertTrue(shown, shown.contains("张三 | 13911112222 | 幸福路1号 | 李四 | 13933334444 | " + text(R.string.label_default) + " | 科技园2号"));
		tap(mine, 0);
		Intent detail = Screens.next(0);
		assertEquals("com.drarivan.activity.ADDRESS_DETAIL", detail.getAction());
		assertEquals("张三", ((AddressVo) detail.getSerializableExtra("address_vo")).getConsignee());

		// With from_order set, a tap returns the chosen address through setResult and finishes
		// instead of opening the detail.
		MyAddressActivity pick = list("true");
		tap(pick, 1);
		assertTrue(pick.isFinishing());
		assertEquals(1101, shadowOf(pick).getResultCode());
		AddressVo vo = (AddressVo) shadowOf(pick).getResultIntent().getSerializableExtra("address_vo");
		assertEquals("李四", vo.getConsignee());
		assertEquals(1, vo.getIs_default());
	}

	@Test
	public void newAddressFollowsProvinceAndCityWheelsRefusesMistakesAndTheListShowsIt() throws Exception {
		Shop.registerAndLogin(server, "13900000002", "abc123");
		final Activity a = Screens.open(new Intent(NEW));
		// region returns the field text after the popup closes; wheel rows 2, 0, 0 give the
		// province, city and district shown.
		assertEquals("广东 东莞市 南城区", region(a, R.id.address_new_choose_region_et, 2, 0, 0));
		// Dragging the province wheel down one row moves to the previous province, and city and
		// district fall back to that province's first rows.
		a.findViewById(R.id.address_new_choose_region_et).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		drag((WheelView) pw.getContentView().findViewById(R.id.popup_choose_region_provice), -1);
		pw.dismiss();
		assertEquals("上海 上海市 浦东新区", ((EditText) a.findViewById(R.id.address_new_choose_region_et)).getText().toString());
		assertEquals("广东 深圳市 福田区", region(a, R.id.address_new_choose_region_et, 2, 2, 1));
		// A city with no districts leaves the district part empty, so the text ends with a space.
		assertEquals("广东 中山市 ", dragged(a, R.id.address_new_choose_region_et, R.id.popup_choose_region_city, 1));
		assertEquals("广东 中山市 ", region(a, R.id.address_new_choose_region_et, 2, 3, 0));
		View save = a.findViewById(R.id.address_new_save_btn);
		// Three bad saves follow: an empty consignee, a 10-digit phone, and an address of one
		// space. Each must toast and leave the screen open.
		fill(a, NEW_FORM, "", "13955556666", "海景路3号");
		save.performClick();
		assertEquals(text(R.string.toast_please_input_all), ShadowToast.getTextOfLatestToast());
		fill(a, NEW_FORM, "王五", "1395555666", "海景路3号");
		save.performClick();
		assertEquals(text(R.string.toast_invalid_phone), ShadowToast.getTextOfLatestToast());
		fill(a, NEW_FORM, "王五", "13955556666", " ");
		save.performClick();
		assertEquals(text(R.string.toast_please_input_all), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		fill(a, NEW_FORM, "王五", "13955556666", "海景路3号");
		save.performClick();
		// Only the valid form closes the screen; until waits because the save goes to the server
		// first.
		until(a::isFinishing);
		assertEquals(text(R.string.toast_address_add_success), ShadowToast.getTextOfLatestToast());

		MyAddressActivity mine = list(null);
		mine.findViewById(R.id.my_address_add_btn).performClick();
		add(Screens.next(0), "赵六", "13977778888", "长安街4号", 1, 0, 1, true);
		mine = list(null);
		String shown = Screens.show(mine);
		assertTrue(shown, shown.contains("王五 | 13955556666 | 海景路3号 | 赵六 | 13977778888 | " + text(R.string.label_default) + " | 长安街4号"));
		// The list stores numeric region ids, not wheel rows: province row 2 is id 4, and a city
		// with no districts stores district 0.
		assertRegion(row(mine, 0), 4, 43, 0);
		assertRegion(row(mine, 1), 3, 30, 301);
	}

	@Test
	public void editChangesFieldsOrRegionKeepsAnUntouchedRegionAndDeleteTakesItOffTheList() throws Exception {
		Shop.registerAndLogin(server, "13900000003", "abc123");
		add(new Intent(NEW), "张三", "13911112222", "幸福路1号", 0, 0, 1, true);
		add(new Intent(NEW), "李四", "13933334444", "科技园2号", 2, 2, 0, false);

		Activity d = detail(0);
		// The detail screen fills its region field from the stored ids once the regions arrive,
		// which detail waits for.
		assertEquals("北京 北京市 海淀区", ((EditText) d.findViewById(R.id.address_detail_choose_region_et)).getText().toString());
		fill(d, DETAIL_FORM, "张三丰", "1391111222", "幸福路1号");
		d.findViewById(R.id.address_detail_save_btn).performClick();
		assertEquals(text(R.string.toast_invalid_phone), ShadowToast.getTextOfLatestToast());
		fill(d, DETAIL_FORM, "张三丰", "13911112223", "幸福路1号");
		save(d, R.id.address_detail_save_btn, R.string.toast_address_edit_success);

		// The second address's region is changed twice by dragging and twice by setting wheels;
		// only the last choice, 上海 上海市 徐汇区, is saved.
		d = detail(1);
		assertEquals("广东 中山市 ", dragged(d, R.id.address_detail_choose_region_et, R.id.popup_choose_region_city, 1));
		assertEquals("上海 上海市 浦东新区", dragged(d, R.id.address_detail_choose_region_et, R.id.popup_choose_region_provice, -1));
		assertEquals("广东 中山市 ", region(d, R.id.address_detail_choose_region_et, 2, 3, 0));
		assertEquals("上海 上海市 徐汇区", region(d, R.id.address_detail_choose_region_et, 1, 0, 1));
		fill(d, DETAIL_FORM, "李四", "13933334444", "漕溪路5号");
		((CheckBox) d.findViewById(R.id.address_detail_set_default_cb)).setChecked(true);
		save(d, R.id.address_detail_save_btn, R.string.toast_address_edit_success);

		MyAddressActivity mine = list(null);
		String shown = Screens.show(mine);
		assertTrue(shown, shown.contains("张三丰 | 13911112223 | 幸福路1号 | 李四 | 13933334444 | " + text(R.string.label_default) + " | 漕溪路5号"));
		// Row 0's region was never touched in its edit, yet it keeps ids 2, 20, 201 from wheel
		// rows 0, 0, 1, so an untouched region is saved unchanged.
		assertRegion(row(mine, 0), 2, 20, 201);
		assertRegion(row(mine, 1), 3, 30, 301);

		// save also serves delete: it waits for the screen to close and checks the delete toast.
		save(detail(0), R.id.address_detail_delete_btn, R.string.toast_address_delete_success);
		shown = Screens.show(list(null));
		assertFalse(shown, shown.contains("张三丰"));
		assertTrue(shown, shown.contains("李四"));
		// each address call's URL is a legal URI (reqData URL-encoded), as a strict server needs
		ShadowLog.getLogsForTag("GsonRequest").stream().filter(l -> l.msg.contains("UserAddress")).forEach(l -> URI.create(l.msg));
		// the consignee's phone in an edit's reqData stays out of the debug log
		assertFalse(ShadowLog.getLogsForTag("GsonRequest").stream().anyMatch(l -> l.msg.contains("13933334444")));
	}

	// ---------------------------------------------------------------- helpers

	private static final int[] DETAIL_FORM = {R.id.address_detail_consignee_et, R.id.address_detail_mobile_et, R.id.address_detail_et};

	/** The detail screen of the list's address i, once its regions have arrived. */
	private static Activity detail(int i) throws Exception {
		// The tap on the list starts the detail screen, and Screens.open opens it from that
		// started intent.
		tap(list(null), i);
		final Activity d = Screens.open(Screens.next(0));
		until(() -> ((EditText) d.findViewById(R.id.address_detail_choose_region_et)).length() > 0);
		return d;
	}

	/** Taps the button and waits for the screen to close with the toast. */
	private static void save(Activity a, int button, int toast) throws Exception {
		a.findViewById(button).performClick();
		until(a::isFinishing);
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	private static AddressVo row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.my_address_lv);
		// Adapter positions include the list's header views, so row i sits at
		// getHeaderViewsCount() + i.
		return (AddressVo) lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
	}

	private static void assertRegion(AddressVo vo, int province, int city, int district) {
		// Compared as one string so that a failure shows all three ids at once.
		assertEquals(province + " " + city + " " + district, vo.getProvince() + " " + vo.getCity() + " " + vo.getDistrict());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** My addresses (in order mode when fromOrder is set), once its list has arrived. */
	private static MyAddressActivity list(String fromOrder) throws Exception {
		// list(null) opens the normal mode, and list("true") opens order mode.
		final MyAddressActivity a = Screens.open(new Intent("com.drarivan.activity.MY_ADDRESS").putExtra("from_order", fromOrder));
		final ListView lv = (ListView) a.findViewById(R.id.my_address_lv);
		// Waits until the adapter holds more than its headers and footers, so the helper suits
		// only lists that have at least one address.
		until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		Screens.idle(50);
		return a;
	}

	/** Taps the list's row i (0 = first address). */
	private static void tap(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.my_address_lv);
		int position = lv.getHeaderViewsCount() + i;
		// getChildAt(position) takes the row's laid-out view at that child index; performItemClick
		// then runs the list's item listener with it.
		lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
	}

	/** Taps the region field once the regions have arrived, turns the wheels to the rows given, closes the popup. */
	private static String region(Activity a, int fieldId, int province, int city, int district) throws Exception {
		PopupWindow pw = null;
		// Clicks the field up to 100 times, idling 50 ms before each, until a popup is showing,
		// which gives about 5 seconds in all; the popup opens only once the regions have loaded.
		for (int i = 0; i < 100 && (pw == null || !pw.isShowing()); i++) {
			Screens.idle(50);
			a.findViewById(fieldId).performClick();
			pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		// The wheels are set province first, then city, then district, since a province change
		// resets the lists the next two calls index into.
		View v = pw.getContentView();
		((WheelView) v.findViewById(R.id.popup_choose_region_provice)).setCurrentItem(province);
		((WheelView) v.findViewById(R.id.popup_choose_region_city)).setCurrentItem(city);
		((WheelView) v.findViewById(R.id.popup_choose_region_district)).setCurrentItem(district);
		pw.dismiss();
		return ((EditText) a.findViewById(fieldId)).getText().toString();
	}

	/** Opens the region popup, drags one wheel by the rows given, closes the popup. */
	private static String dragged(Activity a, int fieldId, int wheelId, int rows) throws Exception {
		a.findViewById(fieldId).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		drag(pw.getContentView().findViewById(wheelId), rows);
		pw.dismiss();
		return ((EditText) a.findViewById(fieldId)).getText().toString();
	}

	/** Drags the wheel up by the given rows (down when negative), slowly, and lets it settle. */
	private static void drag(View wheel, int rows) throws Exception {
		Screens.idle(100);
		// h treats the wheel as five rows tall; the touch starts at the wheel's centre.
		int h = wheel.getHeight() / 5, y = wheel.getHeight() / 2, x = wheel.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		// The finger first moves half a row, then to rows × h above the start, and holds there.
		// With height 200 and rows = 1, h = 40, y = 100 and the y values are 100, 80, 60, 60; a
		// negative rows ends below the start.
		int[] ys = {y, y - h / 2, y - rows * h, y - rows * h};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		for (int i = 0; i < ys.length; i++) {
			// Events are 300 ms apart and the release comes at 2000 ms, a slow drag, so the wheel
			// lands on the row dragged to; the 1000 ms idle lets it settle.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, actions[i], x, ys[i], 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * h, 0));
		Screens.idle(1000);
	}

	private static void fill(Activity a, int[] ids, String... values) {
		// values may be shorter than ids; only the first values.length fields are set.
		for (int i = 0; i < values.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static final int[] NEW_FORM = {R.id.address_new_consignee_et, R.id.address_new_mobile_et, R.id.address_new_detail_et};

	/** Saves an address on the new-address screen and waits for it to close. */
	private static void add(Intent intent, String name, String mobile, String street, int p, int c, int d, boolean def) throws Exception {
		final Activity a = Screens.open(intent);
		// The region is chosen before the text fields are filled and the default box set; then
		// until waits for the screen to finish before the success toast is checked.
		region(a, R.id.address_new_choose_region_et, p, c, d);
		fill(a, NEW_FORM, name, mobile, street);
		((CheckBox) a.findViewById(R.id.address_new_set_default_cb)).setChecked(def);
		a.findViewById(R.id.address_new_save_btn).performClick();
		until(a::isFinishing);
		assertEquals(text(R.string.toast_address_add_success), ShadowToast.getTextOfLatestToast());
	}
}
