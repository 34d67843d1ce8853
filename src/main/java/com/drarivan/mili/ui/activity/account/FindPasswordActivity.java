/*
 * Screen for resetting a forgotten password with a phone number and a verification code. The
 * get-code button checks the number and asks accountLogic.getCode for a code. The reset button
 * checks every field and calls accountLogic.changePassword. The code from a successful getCode
 * reply is kept in mCode and compared with the entered code locally, so a reset is refused until a
 * code has arrived. Results come back through handleStateMessage by message code, and a successful
 * change opens the login screen. accountLogic must be set through setAccountLogic before either
 * button is used.
 */
package com.drarivan.mili.ui.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.model.net.response.GetCodeResponse;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.AccountUtils;
import com.drarivan.mili.util.ToastUtil;

/**
 * 类描述: 找回密码
 */
public class FindPasswordActivity extends XBaseActivity implements View.OnClickListener{
    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private EditText mPasswordConfirmEt;
    private EditText mCodeEt;
    private Button mRegisterBtn;
    private Button mGetCodeBtn;
    private IAccountLogic accountLogic;
    /**
     * Code from the last successful getCode reply; null until one arrives, and replaced by each
     * later successful reply.
     */
    private String mCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {

        setTitleStyle(getString(R.string.find_password), true);
        setContentView(R.layout.activity_find_password);

        mUserNameEt = (EditText) findViewById(R.id.find_password_username_et);
        mPasswordEt = (EditText) findViewById(R.id.find_password_et);
        mPasswordConfirmEt = (EditText) findViewById(R.id.find_password_confirm_et);
        mCodeEt = (EditText) findViewById(R.id.find_password_verify_code_et);
        mRegisterBtn = (Button) findViewById(R.id.find_password_btn);
        mGetCodeBtn = (Button) findViewById(R.id.find_password_get_code_btn);
        
        mGetCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
    }

    private void initData() {
   
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.find_password_get_code_btn:
			String mobile = mUserNameEt.getText().toString().trim();
			// An invalid number returns before any dialog or request.
			if(!AccountUtils.isPhoneNum(mobile)){
				ToastUtil.showMessage(R.string.toast_invalid_phone);
				break;
			}
			// Dismissed by either getCode result code in handleStateMessage.
			showProgressDialog();
			accountLogic.getCode(mobile);
			break;
		case R.id.find_password_btn:
			String username = mUserNameEt.getText().toString().trim();
			String password = mPasswordEt.getText().toString().trim();
			String passwordConfirm = mPasswordConfirmEt.getText().toString().trim();
			// Unlike the other fields this is not trimmed, so surrounding spaces make it differ
			// from mCode.
			String code = mCodeEt.getText().toString();
			// Empty checks come first, then format and code checks, so a blank form always gets
			// the fill-everything message.
			if (TextUtils.isEmpty(username)){
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if (TextUtils.isEmpty(passwordConfirm)) {
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			// The username must be a phone number because it is stored as the mobile used by
			// changePassword below.
			if(!AccountUtils.isPhoneNum(username)){
				ToastUtil.showMessage(R.string.toast_invalid_phone);
				break;
			}
			// Stops the reset before any code has been received, when mCode is still null.
			if(TextUtils.isEmpty(mCode)){
				ToastUtil.showMessage(R.string.toast_get_code_first);
				break;
			}
			// Exact string comparison with the stored code; for example "1234" against "1234 "
			// fails.
			if(!code.equals(mCode)){
				ToastUtil.showMessage(R.string.toast_verify_code_fail);
				break;
			}
			// Same 6-character minimum and order of checks as ChangePasswordActivity.
			if(password.length() < 6) {
				ToastUtil.showMessage(R.string.toast_invalid_password);
				break;
			}
			if (!password.equals(passwordConfirm)) {
				ToastUtil.showMessage(R.string.toast_un_equal_password);
				break;
			}
			if(password.length() >= 6){
				showProgressDialog(false);
				XSharePrefencesManager.put("mobile", username);	// changePassword 发送保存的 mobile：改为输入的手机号
				accountLogic.changePassword(password);
			}
			break;
		default:
			break;
		}
    }
    @Override
    public void handleStateMessage(Message msg) {
    	switch (msg.what) {
		// On success msg.obj is a GetCodeResponse; its code is kept in mCode for the comparison in
		// onClick.
		case 10000005:// 获取验证码成功
			dismissProgressDialog();
			GetCodeResponse getCodeResponse =(GetCodeResponse)msg.obj;
			mCode = getCodeResponse.getRespbody().getValidcode();
			ToastUtil.showMessage(R.string.toast_get_code_success);
			break;
		// On failure msg.obj carries the text to show the user.
		case 10000006:// 获取验证码失败
			dismissProgressDialog();
			ToastUtil.showMessage( (String)msg.obj);
			break;
		// Same handling as in ChangePasswordActivity: success goes to the login screen, failure
		// shows the text from msg.obj.
		case 10000009:// 修改密码成功
			dismissProgressDialog();
			ToastUtil.showMessage(R.string.toast_change_password_success);
			go2Activity("com.drarivan.activity.LOGIN", true);
			break;
		case 10000010:// 修改密码失败
			dismissProgressDialog();
			ToastUtil.showMessage( (String)msg.obj);
			break;

		default:
			break;
		}
	}
    
    public IAccountLogic getAccountLogic() {
		return accountLogic;
	}
	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}
    
    
}
