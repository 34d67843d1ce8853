/*
 * Shows the user's coupon list, which comes from orderLogic.getBonus() and is requested when the
 * screen opens and again on pull-to-refresh. Each reply arrives in handleStateMessage, which
 * replaces mList, stores its size under "coupon" in shared preferences, rebinds the adapter and
 * shows or hides the empty layout. When the launching intent carries a non-empty "from_order"
 * extra, tapping a coupon sends it back as "bonus_vo" with result code 4101. Leaving with an empty
 * list, by either back path, sets 4101 with no intent data.
 */
package com.drarivan.mili.ui.activity.mysix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.vo.RechargeItemVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.usercenter.BonusAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBonusActivity extends XBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Set once in initData from the launching intent, and checked in onItemClick, so a tap returns
     * a coupon only when the screen was opened from an order.
     */
    private boolean isFromOrder = false;

    private IOrderLogic orderLogic;
    /**
     * Each successful reply replaces this reference rather than appending to it, so
     * refreshAdapters must hand the new list to the adapter; a null or empty value drives the
     * empty layout and the 4101 result on exit.
     */
    private List<RechargeItemVo> mList;
    private XListView mListView;
    private BonusAdapter mAdapter;

    private LinearLayout mEmptyLayout;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitleStyle(getString(R.string.coupons), true);
        setContentView(R.layout.activity_my_bonus);

        setLeftBtn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出时,如果没有优惠券,则通知上一级界面
                if (mList == null || mList.size() <= 0) {
                    // Reached only with no coupons: result 4101 is set without an intent. With
                    // coupons the activity just finishes and sets no result.
                    setResult(4101);
                }
                finish();
            }
        });

        mListView = (XListView) findViewById(R.id.my_bonus_lv);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        mEmptyTv.setText("亲，您暂时没有优惠券哦");
    }

    private void initData() {
        // 判断当前activity是否来自 订单界面
        Bundle extras = getIntent().getExtras();
        // With no extras at all, isFromOrder keeps its default of false.
        if (extras != null) {
            if (!TextUtils.isEmpty(extras.getString("from_order"))) {
                isFromOrder = true;
            } else {
                isFromOrder = false;
            }
        }
        mList = new ArrayList<RechargeItemVo>();
        mAdapter = new BonusAdapter(getBaseContext(), mList);
        mListView.setXListViewListener(this);
        // Only pull-to-refresh is enabled, which is why onLoadMore has an empty body.
        mListView.setPullLoadEnable(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // orderLogic is used without a null check, so setOrderLogic must have been called before
        // onCreate reaches this point.
        if (verifyLogin())
            orderLogic.getBonus();
    }

    private void refreshAdapters() {
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            case 80000021:
                mListView.stopRefresh(true);
                mList = (List<RechargeItemVo>) msg.obj;
                // This cached count is what MySixActivity shows next to its coupon entry; a null
                // or empty reply stores 0.
                if (mList != null && mList.size() > 0) {
                    // 保存优惠券数目
                    XSharePrefencesManager.put("coupon", mList.size());
                } else {
                    XSharePrefencesManager.put("coupon", 0);
                }
                refreshAdapters();
                if (mList == null || mList.size() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                }
                break;

            // On failure msg.obj is shown as a toast, and the current list stays as it was.
            case 80000022:
                ToastUtil.showMessage((String) msg.obj);
                mListView.stopRefresh(false);
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        if (verifyLogin())
            orderLogic.getBonus();
    }

    @Override
    public void onLoadMore() {

    }

    public IOrderLogic getOrderLogic() {
        return orderLogic;
    }

    public void setOrderLogic(IOrderLogic orderLogic) {
        this.orderLogic = orderLogic;
    }

    @Override
    public void onItemClick(AdapterView<?> lv, View v, int position, long index) {
        // index is the row id given by the list; negative ids are ignored. Otherwise it is used
        // directly as the position in mList, so with three coupons an id of 1 returns
        // mList.get(1).
        if (index >= 0 && isFromOrder) {
            // 传递当前选中的bonus项给上一级activity
            Intent intent = new Intent();
            intent.putExtra("bonus_vo", mList.get((int) index));
            setResult(4101, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With coupons the default back handling runs and sets no result; with none, 4101
                // is set first, the same as the title-bar back button.
                if (mList != null && mList.size() > 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    setResult(4101);
                    finish();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
