/*
 * Lets the user pick an invoice header for either a person or a company, where a company needs a
 * typed name, and returns the choice to the calling screen. initData presets the boxes from a
 * BillHeaderVo passed under "request_header_vo", or starts a new one set to person. The two
 * check-change listeners keep the boxes exclusive and show the name field only for a company.
 * Confirm writes the type and content into that same object and returns it.
 */
package com.drarivan.mili.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.BillHeaderVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.ToastUtil;

/**
 * 发票抬头
 */
public class OrderBillHeaderActivity extends XBaseActivity implements View.OnClickListener {

	private CheckBox mPersonCb;
	private CheckBox mCompanyCb;
	private EditText mCompanyEt;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private BillHeaderVo mVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.order_bill_header), true);
		setContentView(R.layout.activity_order_bill_header);
		mPersonCb = (CheckBox) findViewById(R.id.order_bill_header_person_cb);
		mCompanyCb = (CheckBox) findViewById(R.id.order_bill_header_company_cb);
		mCompanyEt = (EditText) findViewById(R.id.order_bill_header_company_et);
		mCancelBtn = (Button) findViewById(R.id.order_bill_header_cancel_btn);
		mConfirmBtn = (Button) findViewById(R.id.order_bill_header_confirm_btn);
		// Checking one box unchecks the other. Unchecking does nothing, so both boxes can end up
		// unchecked, and confirm then rejects the form.
		mPersonCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mCompanyCb.setChecked(false);
					// INVISIBLE hides the name field but keeps its space in the layout.
					mCompanyEt.setVisibility(View.INVISIBLE);
				}
			}
		});
		mCompanyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mPersonCb.setChecked(false);
					mCompanyEt.setVisibility(View.VISIBLE);
				}
			}
		});
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}
	
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mVo = (BillHeaderVo) bundle.getSerializable("request_header_vo");
		}
		if(mVo != null) {
			// The stored type is compared with the localized label strings. Any other type falls
			// back to person and clears the name.
			if(mVo.getType().equals(getString(R.string.order_bill_person))) {
				mPersonCb.setChecked(true);
				mCompanyCb.setChecked(false);
			}else if(mVo.getType().equals(getString(R.string.order_bill_company))) {
				mPersonCb.setChecked(false);
				mCompanyCb.setChecked(true);
				mCompanyEt.setText(mVo.getContent());
			}else {
				mPersonCb.setChecked(true);
				mCompanyCb.setChecked(false);
				mCompanyEt.setText("");
			}
		}else {
			// With no incoming header, a fresh object is created and filled in on confirm.
			mVo = new BillHeaderVo();
			mPersonCb.setChecked(true);
			mCompanyCb.setChecked(false);
			mCompanyEt.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.order_bill_header_cancel_btn:
			finish();
			break;
		case R.id.order_bill_header_confirm_btn:
			if (mPersonCb.isChecked()) {
				mVo.setType(getString(R.string.order_bill_person));
				// For a person, the content is the person label itself.
				mVo.setContent(getString(R.string.order_bill_person));
			} else if (mCompanyCb.isChecked()) {
				// A company name that is empty or only whitespace keeps the screen open with a
				// toast, and break skips returning a result.
				if (!TextUtils.isEmpty(mCompanyEt.getText().toString().trim())) {
					mVo.setType(getString(R.string.order_bill_company));
					mVo.setContent(mCompanyEt.getText().toString().trim());
				} else {
					ToastUtil.showMessage(R.string.toast_please_input_all);
					break;
				}
			} else {
				ToastUtil.showMessage(R.string.toast_please_input_all);
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("result_header_vo", mVo);
			// The caller gets result code 3101 and reads the header under "result_header_vo";
			// cancel finishes without setting a result.
			setResult(3101, intent);
			finish();
			break;
		}
	}
}
