/*
 * Loads one saved shipping address passed in the intent, lets the user edit its consignee, street,
 * mobile, default flag and province/city/district, then saves or deletes it through the address
 * logic. Results of the edit, delete and region requests come back as messages to
 * handleStateMessage, which closes the screen on success or shows the error text. Once the full
 * region list arrives, initChooseRegion builds a popup with three linked wheels. Picking a
 * province rebuilds the city wheel, and picking a city rebuilds the district wheel. The shared
 * mProvince, mCity and mDistrict ids those wheels update are what the save button sends.
 */
package com.drarivan.mili.ui.activity.address;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.model.net.response.ResponseAddress;
import com.drarivan.mili.model.vo.AddressVo;
import com.drarivan.mili.model.vo.RegionVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.usercenter.RegionAdapter;
import com.drarivan.mili.ui.view.wheel.OnWheelChangedListener;
import com.drarivan.mili.ui.view.wheel.OnWheelScrollListener;
import com.drarivan.mili.ui.view.wheel.WheelView;
import com.drarivan.mili.util.AccountUtils;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressDetailActivity extends XBaseActivity implements
		View.OnClickListener {

	/**
	 * Only assigned through setAddressLogic in this class, so it must be set before onCreate
	 * reaches initData, which calls getRegion on it.
	 */
	private IAddressLogic addressLogic;

	private EditText mConsigneeEt;
	private EditText mChooseRegionEt;
	private EditText mAddressEt;
	private EditText mMobileEt;
	private CheckBox mSetDefaultCb;
	private ImageView mDeleteBtn;
	private ImageView mSaveBtn;

	/**
	 * Source of the address id for edit and delete, and of the original region ids the wheels are
	 * turned back to.
	 */
	private AddressVo mAddress;

	private PopupWindow mChooseRegionPw;
	private WheelView mProviceWv;
	private WheelView mCityWv;
	private WheelView mDistrictWv;
	/**
	 * Flat list of every region level; province, city and district lists are filtered from it by
	 * region type and parent id.
	 */
	private List<RegionVo> mRegionList;
	private List<RegionVo> mProvinceList;
	private List<RegionVo> mCityList;
	private List<RegionVo> mDistrictList;
	/**
	 * Region ids currently chosen on the wheels; these, not the ids in mAddress, are what the save
	 * button sends.
	 */
	private int mProvince;
	private int mCity;
	private int mDistrict;
	/**
	 * True between scroll start and finish on the province wheel, so intermediate item changes do
	 * not rebuild the city wheel on every step.
	 */
	private boolean mProvinceScrolling = false;
	private boolean mCityScrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.edit_address), true);
		setContentView(R.layout.activity_address_detail);
		mConsigneeEt = (EditText) findViewById(R.id.address_detail_consignee_et);
		mChooseRegionEt = (EditText) findViewById(R.id.address_detail_choose_region_et);
		mAddressEt = (EditText) findViewById(R.id.address_detail_et);
		mMobileEt = (EditText) findViewById(R.id.address_detail_mobile_et);
		mDeleteBtn = (ImageView) findViewById(R.id.address_detail_delete_btn);
		mSaveBtn = (ImageView) findViewById(R.id.address_detail_save_btn);
		mSetDefaultCb = (CheckBox) findViewById(R.id.address_detail_set_default_cb);
		mChooseRegionEt.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	private void initData() {
		// Without an address there is nothing to edit, so the screen shows a toast and closes
		// instead of filling the form.
		mAddress = (AddressVo) getIntent().getSerializableExtra("address_vo");
		if (mAddress == null) {
			ToastUtil.showMessage(R.string.toast_network_error);
			finish();
		} else {
			mConsigneeEt.setText(mAddress.getConsignee());
			mAddressEt.setText(mAddress.getAddress());
			mMobileEt.setText(mAddress.getMobile());
			if (mAddress.getIs_default() == 1) {
				mSetDefaultCb.setChecked(true);
			} else {
				mSetDefaultCb.setChecked(false);
			}
			// The region popup is only built once this request answers; until then the region
			// field stays empty and tapping it does nothing.
			addressLogic.getRegion();
		}
	}

	@Override
	public void handleStateMessage(Message msg) {
		// msg.obj is cast without a check: a String error text for the failure cases and a List of
		// RegionVo for the region result.
		switch (msg.what) {
		case 70000005:
			dismissProgressDialog();
			ToastUtil.showMessage(R.string.toast_address_edit_success);
			finish();
			break;
		case 70000006:
			dismissProgressDialog();
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 70000007:
			dismissProgressDialog();
			ToastUtil.showMessage(R.string.toast_address_delete_success);
			finish();
			break;
		case 70000008:
			dismissProgressDialog();
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 70000013:
			// An empty or null list skips initChooseRegion, leaving mChooseRegionPw null, so
			// showChooseRegion stays a no-op and save is refused because the region text is empty.
			mRegionList = (List<RegionVo>) msg.obj;
			if (mRegionList != null && mRegionList.size() > 0) {
				initChooseRegion();
			}
			break;
		case 70000014:
			ToastUtil.showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_detail_choose_region_et:
			showChooseRegion();
			break;
		case R.id.address_detail_delete_btn:
			showProgressDialog();
			// Deletes right away with no confirmation; the outcome arrives later in
			// handleStateMessage.
			addressLogic.delete(mAddress.getAddress_id());
			break;
		case R.id.address_detail_save_btn:
			String consignee = mConsigneeEt.getText().toString().trim();
			String address = mAddressEt.getText().toString().trim();
			String mobile = mMobileEt.getText().toString().trim();
			// The region text is only filled by initChooseRegion or the popup's dismiss listener,
			// so if regions never loaded this stays empty and save shows the fill-everything
			// toast.
			String region = mChooseRegionEt.getText().toString().trim();
			if (!TextUtils.isEmpty(consignee) && !TextUtils.isEmpty(address)
					&& !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(region)) {
				if (!AccountUtils.isPhoneNum(mobile)) {
					ToastUtil.showMessage(R.string.toast_invalid_phone);
					return;
				}
				// Phone, postcode and address name are always sent as empty strings; only the
				// fields on this screen carry user input.
				ResponseAddress response = new ResponseAddress();
				response.setAddress_id(mAddress.getAddress_id());
				response.setConsignee(consignee);
				response.setAddress(address);
				response.setMobile(mobile);
				response.setTel("");
				response.setZipcode("");
				response.setAddress_name("");
				response.setProvince(mProvince);
				response.setCity(mCity);
				response.setDistrict(mDistrict);
				// The checkbox maps to 1 when checked and 0 otherwise, mirroring how initData read
				// getIs_default.
				if (mSetDefaultCb.isChecked()) {
					response.setIs_default(1);
				} else {
					response.setIs_default(0);
				}
				showProgressDialog();
				addressLogic.edit(response);
			} else {
				ToastUtil.showMessage(R.string.toast_please_input_all);
			}
			break;
		default:
			break;
		}
	}

	private void initChooseRegion() {
		// These first hold the saved ids only so the field can show the saved names; the loops and
		// update calls below overwrite them with wheel defaults.
		mProvince = mAddress.getProvince();
		mCity = mAddress.getCity();
		mDistrict = mAddress.getDistrict();
		String provice = "";
		String city = "";
		String district = "";
		// Each id is matched separately with no break, so an id with no entry leaves its name ""
		// and the text keeps the extra space, e.g. "A B " when the district is missing.
		for (RegionVo item : mRegionList) {
			if (item.getRegion_id() == mProvince) {
				provice = item.getRegion_name();
			}
			if (item.getRegion_id() == mCity) {
				city = item.getRegion_name();
			}
			if (item.getRegion_id() == mDistrict) {
				district = item.getRegion_name();
			}
		}
		mChooseRegionEt.setText(new StringBuilder(provice).append(" ")
				.append(city).append(" ").append(district).toString());

		View contentView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.layout_popup_choose_region, null);
		mProviceWv = (WheelView) contentView
				.findViewById(R.id.popup_choose_region_provice);
		mCityWv = (WheelView) contentView
				.findViewById(R.id.popup_choose_region_city);
		mDistrictWv = (WheelView) contentView
				.findViewById(R.id.popup_choose_region_district);
		mProviceWv.setVisibleItems(5);
		mCityWv.setVisibleItems(5);
		mDistrictWv.setVisibleItems(5);
		// 确认省份id
		for (RegionVo item : mRegionList) {
			// Without a break the last matching entry wins, so mProvince ends as the last province
			// whose parent id is 1; mCity is picked the same way among that province's cities.
			if (item.getRegion_type() == 1 && item.getParent_id() == 1) {
				mProvince = item.getRegion_id();
			}
		}
		// 确认城市id
		for (RegionVo item : mRegionList) {
			if (item.getRegion_type() == 2
					&& item.getParent_id() == mProvince) {
				mCity = item.getRegion_id();
			}
		}
		// 更新省份
		updateProvice(1);
		// 更新城市
		if (mProvinceList.size() > 0) {
			updateCities(mProvince);
		}
		// 更新区县
		if (mCityList.size() > 0) {
			updateDistricts(mCity);
		}
		// 滚轮转到该地址的省市区，未改动的地区原样保存
		select(mProviceWv, mProvinceList, mAddress.getProvince());
		select(mCityWv, mCityList, mAddress.getCity());
		select(mDistrictWv, mDistrictList, mAddress.getDistrict());

		// The content view needs focus to receive the back key, which closes only the popup
		// instead of the activity.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideChooseRegion();
					result = true;
				}
				return result;
			}
		});
		mChooseRegionPw = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mChooseRegionPw.setFocusable(true);
		mChooseRegionPw.setOutsideTouchable(true);
		// A background drawable lets the outside-touch and back dismissal work on platform
		// versions that need one.
		mChooseRegionPw.setBackgroundDrawable(new BitmapDrawable());
		mChooseRegionPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Rebuilt on every dismissal from the ids the wheels last set, so closing the
				// popup is what writes the new choice into the region field.
				String provice = "";
				String city = "";
				String district = "";
				for (RegionVo item : mRegionList) {
					if (item.getRegion_id() == mProvince) {
						provice = item.getRegion_name();
					}
					if (item.getRegion_id() == mCity) {
						city = item.getRegion_name();
					}
					if (item.getRegion_id() == mDistrict) {
						district = item.getRegion_name();
					}
				}
				mChooseRegionEt.setText(new StringBuilder(provice).append(" ")
						.append(city).append(" ").append(district).toString());
			}

		});
	}

	/**
	 * Fills the province wheel with type 1 entries under country_id and resets mProvince to the
	 * first one; with no match the wheel and mProvince are left untouched.
	 */
	private void updateProvice(int country_id) {
		mProvinceList = new ArrayList<>();
		for (RegionVo item : mRegionList) {
			if (item.getRegion_type() == 1 && item.getParent_id() == country_id) {
				mProvinceList.add(item);
			}
		}
		if (mProvinceList.size() > 0) {
			// 设置省份数据
			RegionAdapter adapter = new RegionAdapter(this, mProvinceList);
			mProviceWv.setViewAdapter(adapter);
			mProviceWv.setCurrentItem(0);
			mProvince = mProvinceList.get(0).getRegion_id();
			// Each call adds another pair of listeners to the same wheel.
			mProviceWv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// While the wheel is still scrolling, the city wheel is not refreshed; when
					// scrolling finishes the item it stops on is set again, which refreshes it.
					if (!mProvinceScrolling) {
						mProvince = mProvinceList.get(newValue).getRegion_id();
						updateCities(mProvince);
					}
				}
			});
			mProviceWv.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					mProvinceScrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					mProvinceScrolling = false;
					// Setting the same item again once the scroll flag is cleared makes the
					// changing listener run with the final index, which then rebuilds the cities.
					wheel.setCurrentItem(wheel.getCurrentItem());
				}
			});
		}
	}

	/**
	 * Same pattern one level down: type 2 entries whose parent is provice_id, with mCity reset to
	 * the first city and the district wheel rebuilt when the choice settles.
	 */
	private void updateCities(int provice_id) {
		mCityList = new ArrayList<>();
		for (RegionVo item : mRegionList) {
			if (item.getRegion_type() == 2
					&& item.getParent_id() == provice_id) {
				mCityList.add(item);
			}
		}
		if (mCityList.size() > 0) {
			// 设置城市数据
			RegionAdapter adapter = new RegionAdapter(this, mCityList);
			mCityWv.setViewAdapter(adapter);
			mCityWv.setCurrentItem(0);
			mCity = mCityList.get(0).getRegion_id();
			mCityWv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!mCityScrolling) {
						mCity = mCityList.get(newValue).getRegion_id();
						updateDistricts(mCity);
					}
				}
			});
			mCityWv.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					mCityScrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					mCityScrolling = false;
					wheel.setCurrentItem(wheel.getCurrentItem());
				}
			});
		}
	}

	/**
	 * Districts are the last level, so the changing listener only records the id and the scroll
	 * listeners do nothing.
	 */
	private void updateDistricts(int city_id) {
		mDistrictList = new ArrayList<>();
		for (RegionVo item : mRegionList) {
			if (item.getRegion_type() == 3 && item.getParent_id() == city_id) {
				mDistrictList.add(item);
			}
		}
		if (mDistrictList.size() > 0) {
			// 设置区县数据
			RegionAdapter adapter = new RegionAdapter(this, mDistrictList);
			mDistrictWv.setViewAdapter(adapter);
			mDistrictWv.setCurrentItem(0);
			mDistrict = mDistrictList.get(0).getRegion_id();
			mDistrictWv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mDistrict = mDistrictList.get(newValue).getRegion_id();
				}
			});
			mDistrictWv.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
				}
			});
		} else {
			// An empty adapter clears the wheel so districts of the old city are not shown, and
			// mDistrict 0 is sent on save.
			mDistrictWv.setViewAdapter(new RegionAdapter(this, mDistrictList));
			mDistrict = 0;
		}
	}

	/**
	 * Turns the wheel to the index whose id matches; with no break the last match wins, and with
	 * no match the wheel keeps its current item.
	 */
	private void select(WheelView wheel, List<RegionVo> list, int region_id) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getRegion_id() == region_id) {
				wheel.setCurrentItem(i);
			}
		}
	}

	private void showChooseRegion() {
		// Does nothing before regions load or while the popup is already open, so repeated taps do
		// not stack popups.
		if (mChooseRegionPw != null && !mChooseRegionPw.isShowing()) {
			mChooseRegionPw.showAsDropDown(mChooseRegionEt, 0, 0);
		}
	}

	private void hideChooseRegion() {
		if (mChooseRegionPw != null && mChooseRegionPw.isShowing()) {
			mChooseRegionPw.dismiss();
		}
	}

	public IAddressLogic getAddressLogic() {
		return addressLogic;
	}

	public void setAddressLogic(IAddressLogic addressLogic) {
		this.addressLogic = addressLogic;
	}

}
