package com.drarivan.mili.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.drarivan.mili.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
	}
}
