/*
 * Collects a consignee, detail address, mobile number and a province/city/district choice, checks
 * them and passes a ResponseAddress to addressLogic.add. The region list arrives later through
 * handleStateMessage; once it is non-empty, initChooseRegion builds a popup of three cascading
 * WheelViews. A province change refills the cities and a city change refills the districts. The
 * chosen region_ids in mProvince, mCity and mDistrict are shared by the wheels, the popup's
 * dismiss handler and the save branch. Dismissing the popup writes the three names into the region
 * field, which save requires to be non-empty.
 */
package com.drarivan.mili.ui.activity.address;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IAddressLogic;
import com.drarivan.mili.model.net.response.ResponseAddress;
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

/**
 * 新增收货地址
 */
public class AddressNewActivity extends XBaseActivity implements android.view.View.OnClickListener
{
  /**
   * Only setAddressLogic assigns this; initData calls it without a null check, so it must be set
   * before onCreate reaches initData.
   */
  private IAddressLogic addressLogic;
  
  private EditText mConsigneeEt, mAddressEt, mMobileEt, mChooseRegionEt;
  private ImageView mSaveBtn;
  private CheckBox mSetDefaultCb;
  
  private PopupWindow mChooseRegionPw;
  
  private List<RegionVo> mRegionList, mProvinceList, mCityList, mDistrictList;
  /**
   * region_id values of the current wheel selection, sent as-is on save; they stay 0 until
   * initChooseRegion runs, and mDistrict goes back to 0 for a city without districts.
   */
  private int mProvince, mCity, mDistrict;
  
  /**
   * Set between a wheel's scroll start and finish so onChanged skips cascading while the wheel is
   * dragged.
   */
  private boolean mProvinceScrolling = false, mCityScrolling = false;
  private WheelView mProviceWv, mCityWv, mDistrictWv;

	@Override
  protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// initView must come first: the region reply handled later anchors the popup to
		// mChooseRegionEt and may set its hint.
		initView();
		initData();
  }
	
	private void initView() 
	{
		setTitleStyle(getString(R.string.address_new), true);
		setContentView(R.layout.activity_address_new);
		
		mConsigneeEt = (EditText) findViewById(R.id.address_new_consignee_et);
		mChooseRegionEt = (EditText) findViewById(R.id.address_new_choose_region_et);
		mAddressEt = (EditText) findViewById(R.id.address_new_detail_et);
		mMobileEt = (EditText) findViewById(R.id.address_new_mobile_et);
		mSaveBtn = (ImageView) findViewById(R.id.address_new_save_btn);
		mSetDefaultCb = (CheckBox) findViewById(R.id.address_new_set_default_cb);
		mSetDefaultCb.setChecked(false);
		mChooseRegionEt.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
  }
	
	private void initData() 
	{
		// Empty placeholder until the region reply replaces it; the popup's onDismiss scans
		// whichever list is current.
		mRegionList = new ArrayList<RegionVo>();
		addressLogic.getRegion();
	}
	
	// 处理状态消息
	@Override
	public void handleStateMessage(Message msg) 
	{
		switch (msg.what) 
		{
		case 70000001:
			ToastUtil.showMessage(R.string.toast_address_add_success);
			finish();
			break;
		case 70000002:
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 70000013:
			// The reply's list replaces the field wholesale; if it is null or empty no popup is
			// built, mChooseRegionPw stays null and tapping the region field does nothing.
			mRegionList = (List<RegionVo>) msg.obj;
			if (mRegionList != null && mRegionList.size() > 0) 
			{
				initChooseRegion();
			} 
			
			break;
		case 70000014:
			ToastUtil.showMessage((String) msg.obj);
			// Shown as a hint: the region field stays empty, so save is refused with no region.
			mChooseRegionEt.setHint("暂无");
			break;
		default:
			break;
		}
	}

	@Override
  public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.address_new_choose_region_et:
			showChooseRegion();
			break;
		case R.id.address_new_save_btn:
			// Values are trimmed, so input made only of spaces counts as empty and is refused.
			String consignee = mConsigneeEt.getText().toString().trim();
			String address = mAddressEt.getText().toString().trim();
			String mobile = mMobileEt.getText().toString().trim();
			String region = mChooseRegionEt.getText().toString().trim();
			if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(address) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(region)) 
			{
				ToastUtil.showMessage(R.string.toast_please_input_all);
			} 
			else if (!AccountUtils.isPhoneNum(mobile)) 
			{
				ToastUtil.showMessage(R.string.toast_invalid_phone);
			} 
			else 
			{
				ResponseAddress vo = new ResponseAddress();
				vo.setConsignee(consignee);
				vo.setAddress(address);
				vo.setMobile(mobile);
				vo.setTel("");
				vo.setZipcode("");
				vo.setAddress_name("");
				// The ids come from the wheel state, not from the region text, so they match the
				// last selection made in the popup.
				vo.setProvince(mProvince);
				vo.setCity(mCity);
				vo.setDistrict(mDistrict);
				// is_default is sent as 1 or 0 from the check box, which initView unchecks.
				if (mSetDefaultCb.isChecked()) 
				{
					vo.setIs_default(1);
				} 
				else 
				{
					vo.setIs_default(0);
				}
				
				addressLogic.add(vo);
			}
			
			break;
		default:
			break;
		}
  }
	
	private void initChooseRegion() 
	{
		View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_choose_region, null);

		mProviceWv = (WheelView) contentView.findViewById(R.id.popup_choose_region_provice);
		mCityWv = (WheelView) contentView.findViewById(R.id.popup_choose_region_city);
		mDistrictWv = (WheelView) contentView.findViewById(R.id.popup_choose_region_district);
		mProviceWv.setVisibleItems(5);
		mCityWv.setVisibleItems(5);
		mDistrictWv.setVisibleItems(5);

		// 初始化省市区数据
		// 省、直辖市
		for (RegionVo vo : mRegionList) 
		{
			if (vo.getRegion_type() == 1 && vo.getParent_id() == 1) 
			{
				mProvince = vo.getRegion_id();
			}
		}

		// 市
		for (RegionVo vo : mRegionList) 
		{
			if (vo.getRegion_type() == 2 && vo.getParent_id() == mProvince) 
			{
				mCity = vo.getRegion_id();
			}
		}

		// 省
		updateProvice(1);
		// 市
		if (mProvinceList.size() > 0) 
		{
			updateCities(mProvince);
		}

		// 区镇
		if (mCityList.size() > 0) 
		{
			updateDistricts(mCity);
		}

		// 设置popup属性并且初始化
		contentView.setFocusable(true); // 这个很重要
		contentView.setFocusableInTouchMode(true);// 这个也很重要
		// Back is consumed here so it closes the popup, and through onDismiss fills the region
		// field, instead of reaching the activity.
		contentView.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
      public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					hideChooseRegion();
					return true;
				}
				
				return false;
      }
		});
		
		mChooseRegionPw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key events, and the background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it.
		mChooseRegionPw.setFocusable(true);
		mChooseRegionPw.setOutsideTouchable(true);
		mChooseRegionPw.setBackgroundDrawable(new BitmapDrawable());
		// Each id is matched by a scan of the whole list; an id with no match leaves an empty
		// name. Example: a city without districts gives mDistrict 0, the text ends in a space, and
		// the trim in onClick removes it.
		mChooseRegionPw.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				String provice = "";
				String city = "";
				String district = "";
				for (RegionVo vo : mRegionList) 
				{
					if (vo.getRegion_id() == mProvince) 
					{
						provice = vo.getRegion_name();
					}
					if (vo.getRegion_id() == mCity) 
					{
						city = vo.getRegion_name();
					}
					if (vo.getRegion_id() == mDistrict) 
					{
						district = vo.getRegion_name();
					}
				}
				
				mChooseRegionEt.setText(provice + " " + city + " " + district);
			}
		});
	}
	
	// 省市区选择器
	private void updateProvice(int country_id) 
	{
		// A fresh list is filtered from mRegionList on each call, so the adapter below always sees
		// only the children of the given parent.
		mProvinceList = new ArrayList<RegionVo>();
		for (RegionVo item : mRegionList) 
		{
			if (item.getRegion_type() == 1 && item.getParent_id() == country_id) 
			{
				mProvinceList.add(item);
			}
		}

		if (mProvinceList.size() > 0) 
		{
			RegionAdapter provinceAdapter = new RegionAdapter(this, mProvinceList);
			mProviceWv.setViewAdapter(provinceAdapter);
			// The wheel and mProvince are reset to the first entry before the listeners are
			// attached, so the initial choice is always the first province.
			mProviceWv.setCurrentItem(0);
			mProvince = mProvinceList.get(0).getRegion_id();
			mProviceWv.addChangingListener(new OnWheelChangedListener() 
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) 
				{
					// While the wheel is being dragged, changes are ignored; the item it stops on
					// is set again when scrolling finishes, which refreshes the cities.
					if (!mProvinceScrolling) 
					{
						mProvince = mProvinceList.get(newValue).getRegion_id();
						updateCities(mProvince);
					}
				}
			});

			mProviceWv.addScrollingListener(new OnWheelScrollListener() 
			{
				@Override
				public void onScrollingStarted(WheelView wheel) 
				{
					mProvinceScrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) 
				{
					mProvinceScrolling = false;
					wheel.setCurrentItem(wheel.getCurrentItem());
				}
			});
		}
	}

	private void updateCities(int provice_id) 
	{
		// Cities are region_type 2 entries whose parent_id is the province id; for province 5,
		// every type 2 entry with parent 5 is listed and the first becomes mCity.
		mCityList = new ArrayList<RegionVo>();
		for (RegionVo item : mRegionList) 
		{
			if (item.getRegion_type() == 2 && item.getParent_id() == provice_id) 
			{
				mCityList.add(item);
			}
		}

		if (mCityList.size() > 0) 
		{
			RegionAdapter cityAdapter = new RegionAdapter(this, mCityList);
			mCityWv.setViewAdapter(cityAdapter);
			mCityWv.setCurrentItem(0);
			mCity = mCityList.get(0).getRegion_id();
			mCityWv.addChangingListener(new OnWheelChangedListener() 
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) 
				{
					if (!mCityScrolling) 
					{
						mCity = mCityList.get(newValue).getRegion_id();
						updateDistricts(mCity);
					}
				}
			});

			mCityWv.addScrollingListener(new OnWheelScrollListener() 
			{
				@Override
				public void onScrollingStarted(WheelView wheel) 
				{
					mCityScrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) 
				{
					mCityScrolling = false;
					wheel.setCurrentItem(wheel.getCurrentItem());
				}
			});
		}
	}

	private void updateDistricts(int city_id) 
	{
		// Districts are region_type 3 entries whose parent_id is the city id.
		mDistrictList = new ArrayList<RegionVo>();
		for (RegionVo item : mRegionList) 
		{
			if (item.getRegion_type() == 3 && item.getParent_id() == city_id) 
			{
				mDistrictList.add(item);
			}
		}

		// With no districts, mDistrict becomes 0 and the wheel empty.
		if (mDistrictList.size() > 0) 
		{
			RegionAdapter districtAdapter = new RegionAdapter(this, mDistrictList);
			mDistrictWv.setViewAdapter(districtAdapter);
			mDistrictWv.setCurrentItem(0);
			mDistrict = mDistrictList.get(0).getRegion_id();
			mDistrictWv.addChangingListener(new OnWheelChangedListener() 
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) 
				{
					// The district wheel has no scrolling flag and nothing below it, so every
					// change just updates mDistrict.
					mDistrict = mDistrictList.get(newValue).getRegion_id();
				}
			});

			mDistrictWv.addScrollingListener(new OnWheelScrollListener() 
			{
				@Override
				public void onScrollingStarted(WheelView wheel) 
				{
				}

				@Override
				public void onScrollingFinished(WheelView wheel) 
				{
				}
			});
		}
		else
		{
			mDistrictWv.setViewAdapter(new RegionAdapter(this, mDistrictList));
			mDistrict = 0;
		}
	}
	
	/**
	 * 显示地区选择窗口
	 */
	private void showChooseRegion() 
	{
		// Does nothing before the region reply has built the popup, and the isShowing check keeps
		// a second tap from showing it again.
		if (mChooseRegionPw != null && !mChooseRegionPw.isShowing()) 
		{
			mChooseRegionPw.showAsDropDown(mChooseRegionEt, 0, 0);
		}
	}
	
	/**
	 * 隐藏地区选择窗口
	 */
	private void hideChooseRegion() 
	{
		if (mChooseRegionPw != null && mChooseRegionPw.isShowing()) 
		{
			mChooseRegionPw.dismiss();
		}
	}
	
	public IAddressLogic getAddressLogic()
	{
		return addressLogic;
	}

	/**
	 * Must be called before onCreate, since initData uses the value at once.
	 */
	public void setAddressLogic(IAddressLogic addressLogic)
	{
		this.addressLogic = addressLogic;
	}
}
