/*
 * Lists the comments of one goods item page by page and lets the user post a new one. The goods
 * arrives as the serializable "goods_vo" extra, and without it the screen closes at once. On start
 * it requests the first comment page and the goods detail, and the detail decides whether the
 * comment input bar is shown. Responses come back through handleStateMessage, which keeps mList,
 * mPageNum and the load-more footer in step. Both logic objects must be set through their setters
 * before onCreate reaches initData.
 */
package com.drarivan.mili.ui.activity.comment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.ICommentLogic;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.model.vo.GoodsCommentVo;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.comment.GoodsCommentAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表界面，支持发表评论
 */
public class GoodsCommentActivity extends XBaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private RelativeLayout mBottomLayout;
	private EditText mCommentEt;
	private Button mCommentBtn;
	private XListView mListView;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyTv;
	
	private List<GoodsCommentVo> mList;
	private GoodsCommentAdapter mAdapter;
	/**
	 * 1-based page number sent with each comment request: onRefresh resets it to 1, onLoadMore
	 * increments it, and a failed load rolls it back.
	 */
	private int mPageNum = 1;
	
	private ICommentLogic commentLogic;
	private IGoodsLogic goodsLogic;
	
	private GoodsVo mGoods;
	
	private void initView() {
		setTitleStyle(getString(R.string.goods_detail_comment), true);
		setContentView(R.layout.activity_goods_comment);
		mBottomLayout = (RelativeLayout) findViewById(R.id.goods_comment_bottom_layout);
		mCommentEt = (EditText) findViewById(R.id.goods_comment_et);
		mCommentBtn = (Button) findViewById(R.id.goods_comment_btn);
		mListView = (XListView) findViewById(R.id.goods_comment_lv);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyTv = (TextView) findViewById(R.id.empty_tv);
		mEmptyTv.setText("暂无相关评论哦");
	}

	/**
	 * 初始化构造数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			GoodsVo bundleVo = (GoodsVo) bundle.getSerializable("goods_vo");
			if (bundleVo != null) {
				mGoods = bundleVo;
				mList = new ArrayList<GoodsCommentVo>();
				mAdapter = new GoodsCommentAdapter(getBaseContext(), mList);
				
				mListView.setXListViewListener(this);
				mListView.setPullLoadEnable(false);
				mListView.setFooterDividersEnabled(false);
				mListView.setAdapter(mAdapter);
				
				mCommentBtn.setOnClickListener(this);
				
				// Both requests go out only after the list and adapter exist, since their
				// responses write into mList and the views.
				refreshList();
				refreshGoods();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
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
		// goods detail loaded
		case 40000003:
			GoodsVo vo = (GoodsVo) msg.obj;
			if (vo != null) {
				mGoods = vo;
				// Only is_comment == 1 shows the input bar; any other value hides it.
				if (mGoods.getIs_comment() == 1) {
					mBottomLayout.setVisibility(View.VISIBLE);
				} else {
					mBottomLayout.setVisibility(View.GONE);
				}
			}
			break;
		// goods detail failed
		case 40000004:
			ToastUtil.showMessage((String)msg.obj);
			break;
		// comment list loaded
		case 90000001:
			dismissProgressDialog();
			mListView.stopRefresh(true);
			mListView.stopLoadMore();
			// Page 1 replaces the list, while later pages append to it.
			if (mPageNum == 1) {
				mList.clear();
			}

			List<GoodsCommentVo> list = (List<GoodsCommentVo>) msg.obj;
			if (list != null && list.size() > 0) {
				// Fewer than 10 rows marks the last page, so load-more is turned off; for example
				// 7 rows disables it, while exactly 10 keeps it on and the next page may come back
				// empty, which then disables it.
				if (list.size() < 10)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				mList.addAll(list);
			} else {
				mListView.setPullLoadEnable(false);
			}
			refreshAdapters();
			// The empty view follows the whole accumulated list, not just this page.
			if (mList.size() == 0)
				mEmptyLayout.setVisibility(View.VISIBLE);
			else 
				mEmptyLayout.setVisibility(View.GONE);
			break;
		// comment list failed
		case 90000002:
			ToastUtil.showMessage((String)msg.obj);
			mListView.stopRefresh(false);
			mListView.stopLoadMore();
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; page 1 is never decremented.
			if (mPageNum > 1)
				mPageNum--;
			break;
		// comment added
		case 90000003:
			ToastUtil.showMessage(R.string.toast_add_goods_comment_success);
			// Hides the input bar after a successful post and reloads comments from page 1.
			mBottomLayout.setVisibility(View.GONE);
			// Reset before reloading so the reload replaces the old pages instead of appending to
			// them.
			mPageNum = 1;
			refreshList();
			break;
		// adding comment failed
		case 90000004:
			ToastUtil.showMessage((String)msg.obj);
			break;
		}
	}

	@Override
	public void onRefresh() {
		mPageNum = 1;
		refreshList();
	}

	@Override
	public void onLoadMore() {
		mPageNum++;
		refreshList();
	}
	
	private void refreshGoods() {
		goodsLogic.getGoodsDetail(mGoods.getGoods_id());
	}
	
	private void refreshList() {
		commentLogic.getGoodsCommentList(mGoods.getGoods_id(), mPageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_comment_btn:
			String content = mCommentEt.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces is rejected with a toast.
			if (!TextUtils.isEmpty(content)){
				GoodsCommentVo vo = new GoodsCommentVo();
				// The comment is tied to the goods through id_value; only that and the content are
				// set here.
				vo.setId_value(mGoods.getGoods_id());
				vo.setContent(content);
				hideInputMethod(mCommentEt);
				commentLogic.addGoodsComment(vo);
			} else {
				ToastUtil.showMessage(R.string.toast_please_input_all);
			}
			break;
		}
	}
	
	public ICommentLogic getCommentLogic() {
		return commentLogic;
	}

	public void setCommentLogic(ICommentLogic commentLogic) {
		this.commentLogic = commentLogic;
	}

	public IGoodsLogic getGoodsLogic() {
		return goodsLogic;
	}

	public void setGoodsLogic(IGoodsLogic goodsLogic) {
		this.goodsLogic = goodsLogic;
	}

}
