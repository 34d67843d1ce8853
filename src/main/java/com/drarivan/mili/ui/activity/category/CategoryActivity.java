/*
 * Shows the category list in an XListView and reloads it from categoryLogic on every resume and on
 * pull-to-refresh. Results arrive asynchronously through handleStateMessage, which swaps mList and
 * pushes it into the adapter, while a failure shows a toast instead. Tapping the title bar opens
 * goods search, and tapping a row opens the goods list for that category, passing its id and name.
 * categoryLogic must be injected through setCategoryLogic before onResume runs, since both load
 * paths call it.
 */
package com.drarivan.mili.ui.activity.category;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.ICategoryLogic;
import com.drarivan.mili.model.vo.CategoryVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.category.CategoryAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class CategoryActivity extends XBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private RelativeLayout mSearchLayout;
	private XListView mListView;
	
	private List<CategoryVo> mList;
	private CategoryAdapter mAdapter;
	
	private ICategoryLogic categoryLogic;
	
	private void initView() {
		setContentView(R.layout.activity_category);
		mSearchLayout = (RelativeLayout) findViewById(R.id.category_title_layout);
		mListView = (XListView) findViewById(R.id.category_lv);
	}

	/**
	 * 初始化构造数据
	 */
	private void initData() {
		mList = new ArrayList<CategoryVo>();
		mAdapter = new CategoryAdapter(getBaseContext(), mList);
		
		mListView.setXListViewListener(this);
		// Paging is off and onLoadMore does nothing, so only pull-to-refresh and onResume reload
		// the list.
		mListView.setPullLoadEnable(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		
		mSearchLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes false, whereas pull-to-refresh passes true.
		categoryLogic.getItems(false);
	}
	
	/**
	 * 刷新Adapter
	 */
	private void refreshAdapters() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		// category items loaded
		case 50000001:
			mListView.stopRefresh(true);
			
			// mList is replaced by the delivered list, not appended to; a null or empty result
			// skips the adapter update, so the rows already shown stay on screen even though mList
			// now holds the new value.
			mList = (List<CategoryVo>) msg.obj;
			if (mList != null && mList.size() > 0) {
				refreshAdapters();
  			}
			break;
		// category items failed
		case 50000002:
			ToastUtil.showMessage((String)msg.obj);
			mListView.stopRefresh(false);
			break;
		}
	}

	@Override
	public void onRefresh() {
		categoryLogic.getItems(true);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_title_layout:
			go2Activity("com.drarivan.activity.GOODS_SEARCH");
			break;
		}
	}
	
	public ICategoryLogic getCategoryLogic() {
		return categoryLogic;
	}
	
	public void setCategoryLogic(ICategoryLogic categoryLogic) {
		this.categoryLogic = categoryLogic;
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position, long index) {
		if (index >= 0) {
			Bundle bundle = new Bundle();
			// The row id, not the position, indexes mList, so it must match the adapter's item
			// order.
			bundle.putString("cat_id", mList.get((int) index).getId()+"");
			bundle.putString("cat_name", mList.get((int) index).getName());
			go2Activity("com.drarivan.activity.GOODSLIST", bundle);
		}
	}
	
}
