/*
 * Runs the home screen: a custom title bar in the action bar, a HomeFragment as main content and a
 * HomeMenuFragment in a sliding left menu. onCreate sets these up in order and starts a location
 * client, whose listener writes the located city to preferences and the title bar, then stops the
 * client after its first result. onResume reapplies the theme picked by the stored user type and
 * refreshes the cart count and city from preferences. Menu picks and title bar clicks open other
 * screens by intent action strings, and two back presses within two seconds exit the app.
 */
package com.drarivan.mili.ui.activity.home;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.ui.fragment.HomeFragment;
import com.drarivan.mili.ui.fragment.HomeMenuFragment;
import com.drarivan.mili.ui.view.slidingmenu.SlidingMenu;
import com.drarivan.mili.ui.view.slidingmenu.app.SlidingFragmentActivity;
import com.drarivan.mili.util.ToastUtil;

public class HomeActivity extends SlidingFragmentActivity implements HomeMenuFragment.OnHomeMenuListener,View.OnClickListener{

	/**
	 * Either created in enableSlidingMenu or, after recreation, looked up from the fragment
	 * manager; in both cases this activity is set as its listener.
	 */
	protected HomeMenuFragment mMenuFragment;
	// 当前用户类型
	private int mCurrentUserType = -1;
	
	/*ActionBar*/
	private ActionBar mActionBar;
	/**
	 * Looked up in setActionBarStyle from the action bar's custom layout, so these views are set
	 * only once onCreate has run it.
	 */
	private RelativeLayout mTitleLayout;
	private TextView mTitleTv,mCartNumTv;
	private ImageView mMenuBtn,mCityIv,mSearchBtn,mShoppingcartBtn;
	private LinearLayout mCityLayout;
	private TextView mCityTv;
	/*百度定位*/
	private LocationClient mLocationClient;
	
	/**
	 * Held statically; onCreate keeps the running home here. Only before that does getHome() build
	 * an instance with new, which the system never runs through onCreate.
	 */
	private static HomeActivity homeActivity; 
	
	/**
	 * Once home has been created, the returned object is that running home; an instance built with
	 * new is not attached to any window, so its views and context are not initialised.
	 */
	public static HomeActivity getHome() {  
        if (homeActivity == null) {  
        	homeActivity = new HomeActivity();  
        }  
        return homeActivity;  
    }
	/**
	 * Uses an explicit class Intent, unlike the go2Activity helpers, which start screens by action
	 * string.
	 */
	public void go2Home() {  
	        Intent intent = new Intent();  
	        intent.setClass(HomeActivity.this, HomeActivity.class);  
	        HomeActivity.this.startActivity(intent);  
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, so getHome returns this running instance from here on.
		homeActivity = this;
		//add activity to manager
		XApplication.getApp().addActivity(this);
		/*Actionbar*/
		setActionBarStyle();
		/*SlidingMenu*/
		enableSlidingMenu(savedInstanceState);
		// The content layout is set before the replace, because the transaction targets a
		// container inside it.
		setContentView(R.layout.slidingmenu_main);
		getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenumain, new HomeFragment()).commit();
		setSlidingActionBarEnabled(true);
		/*Set location listener*/
		mLocationClient = new LocationClient( this );     //声明LocationClient类
		mLocationClient.registerLocationListener( new CityLocationListenner() );    //注册监听函数
		LocationClientOption option = new LocationClientOption();  
		option.setOpenGps(true); // 打开gps  
		option.setAddrType("all");// 返回的定位结果包含地址信息  
		option.setCoorType("bd09ll"); // 设置坐标类型  
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms  
		option.disableCache(false);// 不禁用缓存定位  
		mLocationClient.setLocOption(option);  
		// The listener stops and clears the client after its first callback, so the 5000 ms
		// interval yields at most one delivered fix per client created here.
		mLocationClient.start();
	}
	
	/**
	 * Setting actionbar style
	 */
	private void setActionBarStyle() {
		 mActionBar = getActionBar();
		 mActionBar.setCustomView(R.layout.layout_home_title_bar);
		 mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		 mActionBar.setDisplayShowCustomEnabled(true);
		//title_bar
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		mTitleTv = (TextView) findViewById(R.id.title_bar_title_tv);
		mMenuBtn = (ImageView) findViewById(R.id.title_bar_menu_btn);
		mSearchBtn = (ImageView) findViewById(R.id.title_bar_search_btn);
		mShoppingcartBtn = (ImageView) findViewById(R.id.title_bar_shoppingcart_btn);
		mCartNumTv = (TextView) findViewById(R.id.title_bar_cart_num_tv);
		mCityLayout = (LinearLayout) findViewById(R.id.title_bar_city_layout);
		mCityTv = (TextView) findViewById(R.id.title_bar_city_tv);
		// Falls back to 上海 when no city is stored; switchUserTheme and the location listener use
		// the same default.
		mCityTv.setText(XSharePrefencesManager.get("city", "上海"));
		mCityIv = (ImageView) findViewById(R.id.title_bar_city_iv);
		
		// All four clicks go to onClick, which tells them apart by view id.
		mMenuBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mShoppingcartBtn.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		switchUserTheme();
		// The stored count is an int, default 0; concatenating it into a String stops setText from
		// treating the number as a resource id.
		mCartNumTv.setText(""+ XSharePrefencesManager.get("cart_num", 0));
	}
	
	/**
	 * Switch theme by userType
	 */
	private void switchUserTheme() {
		int type = XSharePrefencesManager.get("user_type", ResponseUserInfo.USER_ORDINARY);
		// mCurrentUserType caches the last applied type, so views are restyled only when the
		// stored type changes; any type other than USER_ORDINARY gets the vvip styling.
		if(mCurrentUserType != type) {
			if(type == ResponseUserInfo.USER_ORDINARY) {//green theme
				mTitleLayout.setBackgroundColor(getResources().getColor(R.color.green_light));
				mTitleTv.setTextColor(getResources().getColor(R.color.white));
				mMenuBtn.setBackgroundResource(R.drawable.icon_titlebar_menu_ordinary);
				mSearchBtn.setBackgroundResource(R.drawable.icon_titlebar_search_ordinary);
				mShoppingcartBtn.setBackgroundResource(R.drawable.icon_titlebar_shoppingcart_ordinary);
				mCityTv.setTextColor(getResources().getColor(R.color.white));
				mCityIv.setBackgroundResource(R.drawable.icon_titlebar_city_ordinary);
			} else {//vvip theme
				mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
				mTitleTv.setTextColor(getResources().getColor(R.color.black));
				mMenuBtn.setBackgroundResource(R.drawable.icon_titlebar_menu_vvip);
				mSearchBtn.setBackgroundResource(R.drawable.icon_titlebar_search_vvip);
				mShoppingcartBtn.setBackgroundResource(R.drawable.icon_titlebar_shoppingcart_vvip);
				mCityTv.setTextColor(getResources().getColor(R.color.color_login_btn));
				mCityIv.setBackgroundResource(R.drawable.icon_titlebar_city_vvip);
			}
			mCurrentUserType = type;
		}
		
		// Refreshed on every call, outside the type check, so a city stored while this screen was
		// not in front is shown on resume.
		mCityTv.setText(XSharePrefencesManager.get("city", "上海"));
	}
	
	
	private void enableSlidingMenu(Bundle savedInstanceState) {
		// The behind view is set before the transaction, so the menu frame container exists.
		setBehindContentView(R.layout.slidingmenu_left_menu);
		// On a fresh start a new menu fragment is added; after recreation the fragment manager has
		// already restored one, so it is looked up instead and given this new activity as its
		// listener.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mMenuFragment = new HomeMenuFragment();
			mMenuFragment.setHomeMenuListener(this);
			t.replace(R.id.slidingmenu_left_frame, mMenuFragment);
			t.commit();
		} else {
			mMenuFragment = (HomeMenuFragment) this
					.getSupportFragmentManager()
					.findFragmentById(R.id.slidingmenu_left_frame);
			mMenuFragment.setHomeMenuListener(this);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public void onHomeMenuClick(int pos) {
		switchFragment(pos);
	}
	
	/**
	 * Positions 1 to 4 open the category list with a numeric id and a name, 5 and 6 open other
	 * screens by action (6 only when logged in), and any other position opens nothing; the menu is
	 * closed in every case.
	 */
	private void switchFragment(int pos) {

		switch (pos) {
		case 1:
			go2CategoryList(1,"御膳房");
			break;
		case 2:
			go2CategoryList(2,"新鲜农场");
			break;
		case 3:
			go2CategoryList(3,"营养早餐");
			break;
		case 4:
			go2CategoryList(4,"健康食疗");
			break;
		case 5:
			go2Activity("com.drarivan.activity.MYSIX");
			break;
		case 6:
			if(verifyLogin()){
				go2Activity("com.drarivan.activity.MY_LIKE");
			}
			break;

		default:
			break;
		}

		// 延时0.05秒关闭menu
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	/**
	 * 类别商品列表
	 */
	public void go2CategoryList(int cat_id,String catname){
		
		// cat_id is passed as a String, for example 3 becomes "3", so the receiving screen must
		// read it with getString.
		Bundle bundle = new Bundle();
		bundle.putString("cat_id", cat_id+"");
		bundle.putString("cat_name", catname);
		
		go2Activity("com.drarivan.activity.CATEGORYGOODSLIST", bundle);
	}
	
	/**
	 * 跳转至某Activity
	 * @param ACTION 该Activity所有在androidManifest中的设置路径（action）
	 */
	public void go2Activity(String ACTION) {
		// An implicit Intent by action; if no activity declares this action, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(ACTION);
		startActivity(intent);
	}
	
	/**
	 * 带参数跳转
	 * @param ACTION 该Activity所有在androidManifest中的设置路径（action）
	 * @param bundle 传递参数
	 */
	public void go2Activity(String ACTION,Bundle bundle) {
		Intent intent = new Intent(ACTION);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 
	 * @param ACTION 该Activity所有在androidManifest中的设置路径（action）
	 * @param isFinish 是否关闭
	 */
	public void go2Activity(String ACTION,boolean isFinish) {
		Intent intent = new Intent(ACTION);
		startActivity(intent);
		// finish runs only after startActivity, so this screen closes once the next one has been
		// requested.
		if(isFinish) {
			this.finish();
		}
	}
	
	/**
	 * 带参数跳转
	 * @param ACTION 该Activity所有在androidManifest中的设置路径（action）
	 * @param bundle 传递参数
	 * @param isFinish 是否关闭
	 */
	public void go2Activity(String ACTION,Bundle bundle,boolean isFinish) {
		Intent intent = new Intent(ACTION);
		intent.putExtras(bundle);
		startActivity(intent);
		if(isFinish) {
			this.finish();
		}
	}
	
	/**
	 * 验证登陆
	 * @return boolean
	 */
	public boolean verifyLogin() {
		// When not logged in, it shows a toast, opens the login screen and returns false so the
		// caller skips its own navigation, as case 6 of switchFragment does.
		if(!XApplication.getApp().isLogin()) {
			ToastUtil.showMessage(R.string.please_login);
			go2Activity("com.drarivan.activity.LOGIN");
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View view) {
		// showMenu(true) animates the menu open; the other ids each open a screen by action, and
		// the search button leads to the category screen.
		switch (view.getId()) {
		case R.id.title_bar_menu_btn:
			getSlidingMenu().showMenu(true);
			break;
		case R.id.title_bar_city_layout:
			go2Activity("com.drarivan.activity.CITY");
			break;
		case R.id.title_bar_shoppingcart_btn:
			go2Activity("com.drarivan.activity.SHOPPINGCART");
			break;
		case R.id.title_bar_search_btn:
			go2Activity("com.drarivan.activity.CATEGORY");
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, presses at t and t+1500 ms exit, while presses at t and t+2500 ms show the
		// hint again and restart the window. Back is consumed either way, so the default handler
		// never finishes this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Press back twice within 2 seconds to exit
			if(System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.showMessage(R.string.toast_press_back_exit);
				exitTime = System.currentTimeMillis();
			} else {
				/*Exit system*/
				XApplication.getApp().exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 获取所在城市
	 */
	public class CityLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// The city can be empty when no address is resolved; the stored or default city is
			// shown instead.
			if(!TextUtils.isEmpty(location.getCity())) {
				// Removing 市 makes names match stored values, for example 上海市 becomes 上海 and
				// equals the default.
				String city = location.getCity().replace("市", "");
				// The toast and the preference write happen only when the located city differs
				// from the stored one.
				if(!city.equals(XSharePrefencesManager.get("city", "上海"))) {
					ToastUtil.showMessage("已定位城市："+city);
					mCityTv.setText(city);
					XSharePrefencesManager.put("city", city);
				} else {
					mCityTv.setText(XSharePrefencesManager.get("city", "上海"));
				}
			} else {
				ToastUtil.showMessage("暂时无法获取当前定位城市");
				mCityTv.setText(XSharePrefencesManager.get("city", "上海"));
			}
			// Only onCreate creates a client, so once it is stopped and cleared here, this
			// instance receives no further fixes.
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
			mLocationClient = null;
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping and clearing the client here drops any fix not yet delivered when the screen
		// leaves the front; onResume does not start a new one.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = null;
	}
}
