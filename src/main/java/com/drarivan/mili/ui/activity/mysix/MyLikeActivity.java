/*
 * Shows the user's liked goods, fetched through goodsLogic.getLikes(mPage) when the screen opens
 * and on each pull-to-refresh. Replies come back through handleStateMessage, which either replaces
 * the whole list and rebinds the adapter or shows the error text as a toast. Tapping a row opens
 * the goods detail screen with the chosen GoodsVo under "goods_vo".
 */
package com.drarivan.mili.ui.activity.mysix;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.usercenter.LikeAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends XBaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Used without a null check in initData and onRefresh, so setGoodsLogic must be called before
     * onCreate runs.
     */
    private IGoodsLogic goodsLogic;
    private List<GoodsVo> mList;
    private XListView mListView;
    private LikeAdapter mAdapter;
    /**
     * Nothing here changes mPage, so every request asks for page 1; this matches pull-up loading
     * being turned off below.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitleStyle(getString(R.string.my_like), true);
        setContentView(R.layout.activity_my_like);

        mListView = (XListView) findViewById(R.id.my_like_lv);
    }

    private void initData() {
        mList = new ArrayList<GoodsVo>();
        mAdapter = new LikeAdapter(getBaseContext(), mList);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        if (verifyLogin()) {
            goodsLogic.getLikes(mPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshAdapters() {
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {

            case 40000013:
                mListView.stopRefresh(true);
                // The reply replaces mList rather than appending to it, which fits a single-page
                // request.
                mList = (List<GoodsVo>) msg.obj;
                refreshAdapters();
                break;

            case 40000014:
                ToastUtil.showMessage((String) msg.obj);
                // On failure the toast shows msg.obj, and the list already shown is kept.
                mListView.stopRefresh(false);
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        if (verifyLogin()) {
            goodsLogic.getLikes(mPage);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // No ids are handled yet, so every click falls through to default.
        switch (v.getId()) {

            default:
                break;
        }
    }

    public IGoodsLogic getGoodsLogic() {
        return goodsLogic;
    }

    public void setGoodsLogic(IGoodsLogic goodsLogic) {
        this.goodsLogic = goodsLogic;
    }
    
    @Override
    public void onItemClick(AdapterView<?> lv, View v, int position, long index) {
        // The row id is used directly as the position in mList: an id of 2 sends the third
        // GoodsVo. Negative ids open nothing.
        if (index >= 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_vo", mList.get((int) index));
            go2Activity("com.drarivan.activity.GOODSDETAIL", bundle);
        }
    }
}
