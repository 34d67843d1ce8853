/*
 * Screen where the user changes the password by entering the current password once and the new one
 * twice. onClick checks the input locally and, only when every check passes, shows a progress
 * dialog and hands the new password to accountLogic.changePassword. The outcome arrives later in
 * handleStateMessage, where the message's what code selects success or failure, and success opens
 * the login screen. accountLogic must be supplied through setAccountLogic before the button is
 * pressed.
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
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.ToastUtil;

/**
 * 类描述: 修改密码
 */
public class ChangePasswordActivity extends XBaseActivity implements View.OnClickListener {

	private EditText mOriginPasswordEt;
	private EditText mPasswordEt;
	private EditText mPasswordConfirmEt;
	private Button mChangeBtn;
	private IAccountLogic accountLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {

		setTitleStyle(getString(R.string.change_password), true);
		// Views can only be found after setContentView, so the lookups below must stay after it.
		setContentView(R.layout.activity_change_password);

		mOriginPasswordEt = (EditText) findViewById(R.id.change_password_origin_et);
		mPasswordEt = (EditText) findViewById(R.id.change_password_et);
		mPasswordConfirmEt = (EditText) findViewById(R.id.change_password_confirm_et);
		mChangeBtn = (Button) findViewById(R.id.change_password_btn);
		
		mChangeBtn.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any progress dialog still showing whenever the screen returns to the foreground.
		dismissProgressDialog();
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		// FindPasswordActivity handles these same two codes in the same way.
		case 10000009:// 修改密码成功
			dismissProgressDialog();
			ToastUtil.showMessage(R.string.toast_change_password_success);
			go2Activity("com.drarivan.activity.LOGIN", true);
			break;
		case 10000010:// 修改密码失败
			dismissProgressDialog();
			// On failure msg.obj carries the text to show the user.
			ToastUtil.showMessage((String) msg.obj);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_btn:
			String origin = mOriginPasswordEt.getText().toString().trim();
			String password = mPasswordEt.getText().toString().trim();
			String passwordConfirm = mPasswordConfirmEt.getText().toString().trim();
			// Input is trimmed, so a field of only spaces counts as empty; each break leaves the
			// switch, skipping later checks and the request.
			if (TextUtils.isEmpty(origin)) {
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
			if (TextUtils.isEmpty(passwordConfirm)) {
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}

			// The current password is compared with the value stored locally under "password", not
			// with the server; since origin is already non-empty here, a missing stored value
			// always fails this check.
			if (!origin.equals(XSharePrefencesManager.get("password", ""))) {
				ToastUtil.showMessage(R.string.toast_un_equal_origin_password);
				break;
			}
			// At least 6 characters after trimming: "abc12" (5) is rejected, "abc123" passes.
			if (password.length() < 6) {
				ToastUtil.showMessage(R.string.toast_invalid_password);
				break;
			}

			// Checked after the length rule, so a short password gets the length message even when
			// the two entries differ.
			if (!password.equals(passwordConfirm)) {
				ToastUtil.showMessage(R.string.toast_un_equal_password);
				break;
			}

			if (password.length() >= 6) {
				// The dialog stays up until handleStateMessage or onResume dismisses it.
				showProgressDialog(false);
				accountLogic.changePassword(password);
			}
			break;
		default:
			break;
		}
	}
}
