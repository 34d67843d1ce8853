/*
 * Drives a combined login and registration screen. Two tabs toggle which bottom form is visible,
 * and each form validates its fields before passing a ResponseUserInfo to the injected
 * IAccountLogic. Results come back as Messages to handleStateMessage, which closes the progress
 * dialog opened by the click and shows a toast. It also stores the server's verification code,
 * chains a successful registration into autoLogin, and finishes the activity after a login
 * success. The register check compares the typed code with mCode, so a get-code request must
 * succeed first.
 */
package com.drarivan.mili.ui.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.model.net.response.GetCodeResponse;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.AccountUtils;
import com.drarivan.mili.util.ToastUtil;

public class LoginActivity extends XBaseActivity implements View.OnClickListener{
	// verification code returned by the server; empty until one has been requested
	private String mCode = "";
	/**
	 * True while the login form is visible; set in initView and by the tab clicks, and read by the
	 * user-type popup so the login label and title change only while the login tab is shown.
	 */
	private boolean isLoginShowing = false;
	/**
	 * User type picked in the popup; sent only with login requests, never with registration, and
	 * stays ordinary until the popup is used.
	 */
	private int mUserType = ResponseUserInfo.USER_ORDINARY;
	private LinearLayout mLoginTitleLayout,mLoginTopLayout,mRegisterTopLayout,mLoginBottomLayout,mRegisterBottomLayout;
	private EditText mLoginUserNameEt,mLoginPasswordEt,mRegisterUserNameEt,mRegisterPasswordEt,mRegisterCodeEt;
	private ImageView mLoginTopTabIv,mRegisterTopTabIv,mRegisterPasswordVisibleBtn;
	private Button mLoginBtn,mRegisterBtn,mGetCodeBtn;
	private TextView mLoginChooseUserTv,mLoginFindPasswordBtn;
	/**
	 * Replaced by a new PopupWindow each time showChooseUser runs.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Assigned only through setAccountLogic; every request path calls it without a null check.
	 */
	private IAccountLogic accountLogic;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initView must run before initData, because initData writes into the EditTexts that
    	// initView looks up.
    	initView();
    	initData();
    }

	private void initView() {
		setContentView(R.layout.activity_login_register);
		mLoginTitleLayout = (LinearLayout) findViewById(R.id.login_title_layout);
		mLoginTopLayout = (LinearLayout) findViewById(R.id.login_top_layout);
		mLoginTopTabIv = (ImageView) findViewById(R.id.login_top_tab_iv);
		mRegisterTopLayout = (LinearLayout) findViewById(R.id.login_register_top_layout);
		mRegisterTopTabIv = (ImageView) findViewById(R.id.login_register_top_tab_iv);
		mLoginBottomLayout = (LinearLayout) findViewById(R.id.login_bottom_layout);
		mLoginUserNameEt = (EditText) findViewById(R.id.login_username_et);
		mLoginPasswordEt = (EditText) findViewById(R.id.login_password_et);
		mLoginFindPasswordBtn = (TextView) findViewById(R.id.login_find_password_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		// The login form starts visible and registration hidden, matching isLoginShowing = true;
		// the tab indicator images keep the layout's initial visibility until a tab is clicked.
		mLoginBottomLayout.setVisibility(View.VISIBLE);
		isLoginShowing = true;
		mLoginChooseUserTv = (TextView) findViewById(R.id.login_choose_user_tv);
		
		mRegisterBottomLayout = (LinearLayout) findViewById(R.id.register_bottom_layout);
		mRegisterUserNameEt = (EditText) findViewById(R.id.register_username_et);
		mRegisterPasswordEt = (EditText) findViewById(R.id.register_password_et);
		mRegisterCodeEt = (EditText) findViewById(R.id.register_code_et);
		mRegisterPasswordVisibleBtn = (ImageView) findViewById(R.id.register_password_visible_btn);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mGetCodeBtn = (Button) findViewById(R.id.register_code_btn);
		mRegisterBottomLayout.setVisibility(View.GONE);
		
		mLoginTopLayout.setOnClickListener(this);
		mRegisterTopLayout.setOnClickListener(this);
		mLoginFindPasswordBtn.setOnClickListener(this);
		mRegisterPasswordVisibleBtn.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mLoginChooseUserTv.setOnClickListener(this);
	}
	
	private void initData() {
		// Prefills the login fields from stored preferences, falling back to empty text when
		// nothing is saved.
		mLoginUserNameEt.setText(XSharePrefencesManager.get("username", ""));
		mLoginPasswordEt.setText(XSharePrefencesManager.get("password", ""));
	}
	
	@Override
	public void handleStateMessage(Message msg) {
		// Each case dismisses the progress dialog opened by its request; the failure cases use the
		// String carried in msg.obj as the toast text.
		switch (msg.what) {
		case 10000005:
			dismissProgressDialog();
			GetCodeResponse getCodeInfo = (GetCodeResponse) msg.obj;
			// Keeps the server's code so the register click can compare it with what the user
			// types.
			mCode = getCodeInfo.getRespbody().getValidcode();
			ToastUtil.showMessage(R.string.toast_get_code_success);
			break;
		case 10000006:
			dismissProgressDialog();
			ToastUtil.showMessage((String)msg.obj);
			break;
		case 10000003:
			ToastUtil.showMessage(R.string.toast_login_success);
			hideInputMethod(mLoginUserNameEt);
			dismissProgressDialog();
			// Closes the screen once login succeeds.
			finish();
			break;
		case 10000004:
			ToastUtil.showMessage((String)msg.obj);
			dismissProgressDialog();
			break;
		case 10000001:
			dismissProgressDialog();
			ToastUtil.showMessage(R.string.toast_register_success);
			hideInputMethod(mRegisterUserNameEt);
			//注册成功后自动登录并直接结束当前被调用的Activity
			showProgressDialog();
			accountLogic.autoLogin();
			break;
		case 10000002:
			dismissProgressDialog();
			ToastUtil.showMessage((String)msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.login_find_password_btn:
			go2Activity("com.drarivan.activity.FIND_PASSWORD");
			break;

		case R.id.login_register_btn:
			go2Activity("com.drarivan.activity.REGISTER");
			break;

		case R.id.login_btn:
			login();
			break;
			
		// The bottom forms swap between VISIBLE and GONE, while the tab indicators use INVISIBLE
		// so they keep their space in the header.
		case R.id.login_top_layout:
			mLoginBottomLayout.setVisibility(View.VISIBLE);
			mRegisterBottomLayout.setVisibility(View.GONE);
			mLoginTopTabIv.setVisibility(View.VISIBLE);
			mRegisterTopTabIv.setVisibility(View.INVISIBLE);
			isLoginShowing = true;
			break;
		case R.id.login_register_top_layout:
			mRegisterBottomLayout.setVisibility(View.VISIBLE);
			mLoginBottomLayout.setVisibility(View.GONE);
			mRegisterTopTabIv.setVisibility(View.VISIBLE);
			mLoginTopTabIv.setVisibility(View.INVISIBLE);
			isLoginShowing = false;
			break;
		case R.id.login_choose_user_tv:
			showChooseUser();
			break;
			
		case R.id.register_password_visible_btn:
			// The button's selected state doubles as the show-password flag: selected means plain
			// text, unselected means masked input.
			if(mRegisterPasswordVisibleBtn.isSelected()){
				mRegisterPasswordVisibleBtn.setSelected(false);
				//不可见密码
	            mRegisterPasswordEt.setInputType(
	                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else {
				mRegisterPasswordVisibleBtn.setSelected(true);
				//可见密码
	            mRegisterPasswordEt.setInputType(
	                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
			
		case R.id.register_code_btn:
			// The code is requested for the number in the registration username field, the same
			// value later registered.
			String mobil = mRegisterUserNameEt.getText().toString().trim();
			if(!AccountUtils.isPhoneNum(mobil)) {
				ToastUtil.showMessage(R.string.toast_invalid_phone);
				break;
			}
			showProgressDialog();
			accountLogic.getCode(mobil);
			break;
			
		case R.id.register_btn:
			// Checks run in order and the first failure stops with its own toast. The code field
			// is not trimmed, so typing "1234 " fails against a stored "1234".
			String register_user_name = mRegisterUserNameEt.getText().toString().trim();
			String register_user_password = mRegisterPasswordEt.getText().toString().trim();
			String register_user_code = mRegisterCodeEt.getText().toString();
			if(TextUtils.isEmpty(register_user_name)){
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if(TextUtils.isEmpty(register_user_password)){
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if(TextUtils.isEmpty(register_user_code)){
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if (!AccountUtils.isPhoneNum(register_user_name)) {
				ToastUtil.showMessage(R.string.toast_invalid_phone);
				break;
			}
			// Passwords shorter than 6 characters after trimming are rejected; for example "abc12"
			// has 5 and shows the invalid-password toast.
			if(register_user_password.length() < 6){
				ToastUtil.showMessage(R.string.toast_invalid_password);
				break;
			}
			// An empty mCode means no get-code response has arrived yet.
			if(TextUtils.isEmpty(mCode)){
				ToastUtil.showMessage(R.string.toast_get_code_first);
				break;
			}
			if(!register_user_code.equals(mCode)){
				ToastUtil.showMessage(R.string.toast_verify_code_fail);
				break;
			}
			if(register_user_password.length() >= 6){
				showProgressDialog();
				ResponseUserInfo userInfo = new ResponseUserInfo();
				userInfo.setUser_name(register_user_name);
				// The phone number is used as both the user name and the mobile phone.
				userInfo.setMobile_phone(register_user_name);
				userInfo.setPassword(register_user_password);
				accountLogic.register(userInfo);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Login accepts only a phone number as the account and a trimmed password of at least 6
		// characters; "12345" therefore shows the invalid-password toast instead of sending a
		// request.
		String user_name = mLoginUserNameEt.getText().toString().trim();
		String user_password = mLoginPasswordEt.getText().toString().trim();
		if(TextUtils.isEmpty(user_name)){
			ToastUtil.showMessage(R.string.toast_please_input_all);
			return;
		}
		if(TextUtils.isEmpty(user_password)){
			ToastUtil.showMessage(R.string.toast_please_input_all);
			return;
		}
		if (!AccountUtils.isPhoneNum(user_name)) {
			ToastUtil.showMessage(R.string.toast_invalid_account);
			return;
		}
		if(user_password.length() >= 6){
			ResponseUserInfo userInfo = new ResponseUserInfo();
			userInfo.setUser_name(user_name);
			userInfo.setMobile_phone(user_name);
			userInfo.setPassword(user_password);
			// Carries the type chosen in the popup, ordinary unless VVIP was picked.
			userInfo.setUser_type(mUserType);
			showProgressDialog();
			accountLogic.login(userInfo);
		}else {
			ToastUtil.showMessage(R.string.toast_invalid_password);
		}
	}
	
	/**
	 * 选择用户
	 */
	private void showChooseUser() {
        // Inflated without a parent, so the popup's size comes from the explicit MATCH_PARENT
        // width and height set below.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_choose_user_dialog, null);
        mPopupWindow = new PopupWindow(layout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopupWindow);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        if(layout != null) {
        	  layout.findViewById(R.id.choose_user_ordinary_tv).setOnClickListener(new View.OnClickListener() {
 		            public void onClick(View v) {
 		            	mPopupWindow.dismiss();
 		            	// The label and title background update only while the login tab is
 		            	// showing, but mUserType changes either way.
 		            	if(isLoginShowing) {
 		            		mLoginChooseUserTv.setText("会员用户");
 		            		mLoginTitleLayout.setBackgroundResource(R.drawable.bg_login_title_ordinary);
 		            	}
 		            	mUserType = ResponseUserInfo.USER_ORDINARY;
 		            }
 		      });
        	
 		      layout.findViewById(R.id.choose_user_vvip_tv).setOnClickListener(new View.OnClickListener() {
 		            public void onClick(View v) {
 		            	mPopupWindow.dismiss();
 		            	if(isLoginShowing) {
		            		mLoginChooseUserTv.setText("VVIP用户");
		            		mLoginTitleLayout.setBackgroundResource(R.drawable.bg_login_title_ordinary);
		            	}
 		            	mUserType = ResponseUserInfo.USER_VVIP;
 		            }
 		      });
 		      
 		      // A click on the full-screen backdrop, outside the two options, dismisses the popup
 		      // and leaves mUserType unchanged.
 		      layout.setOnClickListener(new View.OnClickListener() {
 	            public void onClick(View v) {
 	            	mPopupWindow.dismiss();
 	            }
 		      });
 		      
        }
        // Shown centered in the window; the login tab view only supplies the window to attach to.
        mPopupWindow.showAtLocation(mLoginTopLayout, Gravity.CENTER, 0, 0);
	}
	
	
	public IAccountLogic getAccountLogic() {
		return accountLogic;
	}

	/**
	 * Must be called before any click that reaches login, getCode or register, and before a
	 * register success triggers autoLogin.
	 */
	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}

}
