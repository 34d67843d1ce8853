/*
 * Shows a menu list whose taps are forwarded, as plain positions, to the listener set through
 * setHomeMenuListener. Its look follows the user type stored in shared preferences under
 * "user_type", defaulting to ordinary. On each resume switchUserTheme reads that type and, only if
 * it differs from the last one applied, sets the adapter's vip flag and the background. The
 * adapter is created in onActivityCreated, which runs before the first onResume uses it.
 */
package com.drarivan.mili.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.ui.adapter.home.HomeMenuAdapter;
import com.drarivan.mili.ui.fragment.base.XBaseFragment;

public class HomeMenuFragment extends XBaseFragment implements
		AdapterView.OnItemClickListener {

	public interface OnHomeMenuListener {
		void onHomeMenuClick(int position);
	}

	private LinearLayout mLayout;
	private ListView mLv;
	private HomeMenuAdapter mAdapter;
	private OnHomeMenuListener mMenuListener;
	/**
	 * Starts at -1 so the first resume applies a theme, unless the stored type is itself -1.
	 */
	private int mCurrentUserType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_home_menu, null);
		mLayout = (LinearLayout) layout.findViewById(R.id.home_menu_layout);
		// The ordinary background is shown until the first resume reads the stored type.
		mLayout.setBackgroundResource(R.drawable.bg_home_menu_ordinary);
		mLv = (ListView) layout.findViewById(R.id.home_menu_lv);
		mLv.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		mAdapter = new HomeMenuAdapter(getActivity());
		mLv.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int pos, long index) {
		// With no listener set, taps are ignored.
		if (mMenuListener != null) {
			mMenuListener.onHomeMenuClick(pos);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		switchUserTheme();
	}

	/**
	 * Any type other than ordinary counts as vip. For example, a change from ordinary to another
	 * stored value takes effect on the next resume, and the adapter is then redrawn.
	 */
	private void switchUserTheme() {
		int type = XSharePrefencesManager.get("user_type", ResponseUserInfo.USER_ORDINARY);
		if (mCurrentUserType != type) {
			if (type == ResponseUserInfo.USER_ORDINARY) {
				mAdapter.setVip(false);
				mLayout.setBackgroundResource(R.drawable.bg_home_menu_ordinary);
			} else {
				mAdapter.setVip(true);
				mLayout.setBackgroundResource(R.drawable.bg_home_menu_vvip);
			}
			mAdapter.notifyDataSetChanged();
			mCurrentUserType = type;
		}
	}

	public void setHomeMenuListener(OnHomeMenuListener l) {
		this.mMenuListener = l;
	}
}
