/*
 * Sign-in screen: it shows the score stored in preferences, and the button asks accountLogic to
 * sign in. On success the button is disabled and user info is reloaded, and two other reply codes
 * re-read the stored score into the text.
 */
package com.drarivan.mili.ui.activity.market;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.ToastUtil;

public class SignInActivity extends XBaseActivity {

	private IAccountLogic accountLogic;
	private Button mBackBtn;
	private Button mSignBtn;
	private TextView mTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		initView();
		initData();
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.sign_in_back_btn);
		mTv = (TextView) findViewById(R.id.sign_in_tv);
		// The score comes from preferences with a default of 0, so an unset score shows "0分".
		mTv.setText(XSharePrefencesManager.get("score", 0)
				+ "分");
		mSignBtn = (Button) findViewById(R.id.sign_in_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSignBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountLogic.signIn();
			}
		});
	}

	private void initData() {

	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		case 10000018:
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 10000017:
			ToastUtil.showMessage("签到成功");
			// Disabled only on this screen instance, which stops a second sign-in from here.
			mSignBtn.setEnabled(false);
			accountLogic.getUserInfo(XSharePrefencesManager.get(
					"user_id", 0));
			break;
		// Both codes only re-read the stored score; the text shows whatever preferences hold, not
		// a value from msg.
		case 10000013:
			mTv.setText(XSharePrefencesManager.get("score", 0)
					+ "分");
			break;
		case 10000014:
			mTv.setText(XSharePrefencesManager.get("score", 0)
					+ "分");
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
