package com.drarivan.mili.ui.activity.welcome;

import android.os.Bundle;
import android.view.View;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.ui.activity.base.XBaseActivity;

/**
 * 引导页：记录已进入过应用，然后进入首页
 */
public class GuideActivity extends XBaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.activity_guide_start_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XSharePrefencesManager.put("is_first_in_app", false);
				go2Activity("com.drarivan.activity.HOME", true);
			}
		});
	}
}
