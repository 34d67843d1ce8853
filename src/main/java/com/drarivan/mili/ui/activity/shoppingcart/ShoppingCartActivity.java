/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list with per-row selection,
 * quantity buttons and a total for the selected rows. onResume asks shoppingcartLogic for the
 * items, or shows a login prompt when signed out. Replies come back through handleStateMessage,
 * which replaces mList and shows either the list or the empty panel. Every selection change goes
 * through refreshAdapters, which hands mList to the adapter, recomputes the total and syncs the
 * choose-all icon. Quantity changes and deletes are sent to the logic object, and some reply
 * branches then call refreshList to fetch the whole cart again.
 */
package com.drarivan.mili.ui.activity.shoppingcart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.logic.IShoppingCartLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.shoppingcart.ShoppingCartAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends XBaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, ShoppingCartAdapter.OnShoppingCartListClickListener {

    /**
     * Assigned only through setShoppingcartLogic. onResume and every cart action call it, so it
     * has to be set before the activity resumes.
     */
    private IShoppingCartLogic shoppingcartLogic;

    private ShoppingCartAdapter mAdapter;
    /**
     * Current cart rows. handleStateMessage can replace this reference with the list from a reply,
     * which is why refreshAdapters hands it to the adapter again each time.
     */
    private List<ShoppingCartVo> mList;
    /**
     * Total of the selected rows, rebuilt from zero by caculateSum on every refresh.
     */
    private float mSum = 0.0f;

    // 界面
    private RelativeLayout mShoppingCartLayout;
    private XListView mListView;
    private TextView mSumTv;
    private ImageView mChooseAllIv;
    private TextView mPayBtn;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyTv;
    private TextView mEmptyBtn;

    /**
     * Whether every row is chosen. The choose-all icon flips it, and checkChooseAll recomputes it
     * from the rows after each refresh.
     */
    private boolean isAllChoose;

    // dialog
    private Dialog mDeleteDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Both the empty panel and the list panel start GONE, so neither shows until onResume or a
     * reply decides which one applies.
     */
    private void initView() {
        setTitleStyle(getString(R.string.shoppingcart), true);
        setContentView(R.layout.activity_shoppingcart);

        // 空及异常界面
        mEmptyLayout = (LinearLayout) findViewById(R.id.shoppingcart_empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyTv = (TextView) findViewById(R.id.shoppingcart_empty_tv);
        mEmptyBtn = (TextView) findViewById(R.id.shoppingcart_empty_btn);

        // 购物车界面
        mShoppingCartLayout = (RelativeLayout) findViewById(R.id.shoppingcart_list_layout);
        mShoppingCartLayout.setVisibility(View.GONE);

        mListView = (XListView) findViewById(R.id.shoppingcart_lv);

        mSumTv = (TextView) findViewById(R.id.shoppingcart_sum_tv);
        mPayBtn = (TextView) findViewById(R.id.shoppingcart_pay_btn);
        mChooseAllIv = (ImageView) findViewById(R.id.shoppingcart_choose_all_iv);
    }

    /**
     * The adapter starts over an empty list. This activity is wired as the listener for
     * pull-to-refresh, row clicks, adapter row actions and the pay, empty and choose-all views.
     */
    private void initData() {
        mList = new ArrayList<ShoppingCartVo>();

        mAdapter = new ShoppingCartAdapter(getBaseContext(), mList);
        mAdapter.setmOnShoppingCartListClickListener(this);

        mListView.setFocusable(true);
        mListView.setXListViewListener(this);
        // Loading more is off, so pull-to-refresh is the only list gesture that fetches, and
        // onLoadMore is left empty.
        mListView.setPullLoadEnable(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        mPayBtn.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);
        mChooseAllIv.setOnClickListener(this);
    }

    /**
     * Runs on every return to this screen, so the cart is fetched again after coming back from the
     * login, detail or order screens.
     */
    protected void onResume() {
        super.onResume();
        if (XApplication.getApp().isLogin()) {
            shoppingcartLogic.getItems();
        } else {
            showUnLogin();
        }
    }

    /**
     * setList is needed, not just notifyDataSetChanged, because mList may be a new list object
     * after a reply.
     */
    private void refreshAdapters() {
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();

        caculateSum();
        checkChooseAll();
    }

    /**
     * Fetches the cart only if verifyLogin passes. It serves pull-to-refresh and the replies that
     * follow a quantity change or a delete.
     */
    private void refreshList() {
        if (verifyLogin()) {
            shoppingcartLogic.getItems();
        }
    }

    // 未登陆
    private void showUnLogin() {
        // The rows are cleared so the total and selection start empty. The empty button is rebound
        // to open the login screen, replacing the listener set in initData.
        mShoppingCartLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mList.clear();
        mEmptyTv.setText(R.string.please_login);
        mEmptyBtn.setText(R.string.login);
        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Activity("com.drarivan.activity.LOGIN");
            }
        });
    }

    // 空
    private void showEmpty() {
        // Uses the same panel as the signed-out case, but the button leads home. mList is cleared
        // so a later choose-all or pay tap sees no rows.
        mShoppingCartLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mList.clear();
        mEmptyTv.setText(R.string.shoppingcart_empty);
        mEmptyBtn.setText(R.string.shoppingcart_go2home);
        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Activity("com.drarivan.activity.HOME");
            }
        });
    }

    /**
     * Called only from handleStateMessage, and only with a non-empty mList. It shows the list
     * panel, then refreshes the adapter, total and choose-all icon.
     */
    private void showShoppingCart() {
        mEmptyLayout.setVisibility(View.GONE);
        mShoppingCartLayout.setVisibility(View.VISIBLE);
        refreshAdapters();
    }

    /**
     * Adds price times quantity for each chosen row. Unchosen rows add nothing, so with no row
     * chosen the label reads ￥0.0.
     */
    private void caculateSum() {
        mSum = 0.0f;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChoose()) {
                float price = mList.get(i).getGoods_price() * mList.get(i).getGoods_number();
                // Each selected line is rounded to 2 decimals before it is added. For example,
                // 19.9 × 3 gives 59.699997 as a float, which rounds to 59.70; the sum is shown
                // rounded the same way.
                mSum += new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            }
        }

        // floatValue turns the rounded BigDecimal back into a float, so the label uses float
        // formatting: 59.70 shows as ￥59.7 and zero as ￥0.0.
        mSumTv.setText("￥" + new BigDecimal(mSum).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
    }

    @Override
    public void handleStateMessage(Message msg) {
        // Every branch closes the progress dialog first, since onMoreClick, onLessClick and the
        // delete dialog open it before sending their requests.
        switch (msg.what) {
            case 60000003:
                dismissProgressDialog();
                mListView.stopRefresh(true);

                // A null or empty list shows the empty panel. A non-empty one replaces mList, so
                // the selection shown afterwards is whatever the new row objects hold.
                List<ShoppingCartVo> list = (List<ShoppingCartVo>) msg.obj;
                if (list != null && list.size() > 0) {
                    mList = list;
                    showShoppingCart();
                } else {
                    showEmpty();
                }

                break;
            case 60000004:
                dismissProgressDialog();
                ToastUtil.showMessage((String) msg.obj);
                mListView.stopRefresh(true);
                break;
            case 60000005:
                dismissProgressDialog();
                // Fetches the whole cart again rather than patching one row, so the quantities and
                // the total both come from the new list.
                refreshList();
                break;
            case 60000006:
                dismissProgressDialog();
                ToastUtil.showMessage((String) msg.obj);
                break;
            case 60000009:
                dismissProgressDialog();
                ToastUtil.showMessage(R.string.toast_delete_cart_success);
                refreshList();
                break;
            case 60000010:
                dismissProgressDialog();
                ToastUtil.showMessage((String) msg.obj);
                break;
        }
    }

    public IShoppingCartLogic getShoppingcartLogic() {
        return shoppingcartLogic;
    }

    public void setShoppingcartLogic(IShoppingCartLogic shoppingcartLogic) {
        this.shoppingcartLogic = shoppingcartLogic;
    }

    /**
     * Indexes mList with id, not position, and a negative id opens nothing. Only the goods id is
     * copied into a fresh GoodsVo for the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0) {
            Bundle b = new Bundle();
            GoodsVo goodsVo = new GoodsVo();
            goodsVo.setGoods_id(mList.get((int) id).getGoods_id());
            b.putSerializable("goods_vo", goodsVo);
            go2Activity("com.drarivan.activity.GOODSDETAIL", b);
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Choose-all applies the flipped flag to every row. refreshAdapters then recomputes the flag
     * from the rows, which on an empty list sets it to true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoppingcart_choose_all_iv:
                isAllChoose = !isAllChoose;
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setChoose(isAllChoose);
                }
                refreshAdapters();
                break;
            case R.id.shoppingcart_pay_btn:
                // Only chosen rows are copied into the new list. With none chosen, a toast asks
                // for at least one instead of opening the order screen.
                if (verifyLogin()) {
                    Bundle b = new Bundle();

                    ShoppingCartListVo cartListVo = new ShoppingCartListVo();
                    List<ShoppingCartVo> list = new ArrayList<ShoppingCartVo>();
                    for (ShoppingCartVo cartVo : mList) {
                        if (cartVo.isChoose()) {
                            list.add(cartVo);
                        }
                    }
                    if (list.size() < 1) {
                        ToastUtil.showMessage(R.string.toast_cart_choose_one);
                    } else {
                        cartListVo.setList(list);
                        b.putSerializable("shoppingcart_list", cartListVo);
                        go2Activity("com.drarivan.activity.ORDER_EDIT", b);
                    }
                }
                break;
        }
    }

    /**
     * Quantity is capped at 99, so at 99 or more a tap does nothing. The row object is not changed
     * here; the count on screen updates only when the fetched list arrives.
     */
    @Override
    public void onMoreClick(ShoppingCartVo vo) {
        if (verifyLogin()) {
            if (vo.getGoods_number() < 99) {
                showProgressDialog(true);
                shoppingcartLogic.update(vo.getGoods_number() + 1, vo.getRec_id());
            }
        }
    }

    /**
     * At a quantity of 1 or less, a minus tap offers to delete the row instead, so this button
     * never sends a count below 1.
     */
    @Override
    public void onLessClick(final ShoppingCartVo vo) {
        if (verifyLogin()) {
            if (vo.getGoods_number() > 1) {
                showProgressDialog(true);
                shoppingcartLogic.update(vo.getGoods_number() - 1, vo.getRec_id());
            } else {
                showDeleteDialog(vo);
            }
        }
    }

    /**
     * The dialog is kept in mDeleteDialog so both button handlers can dismiss it. Login is checked
     * again on confirm before the delete request is sent.
     */
    private void showDeleteDialog(final ShoppingCartVo vo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_delete_shoppingcart);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mDeleteDialog.dismiss();
                if (verifyLogin()) {
                    showProgressDialog(true);
                    shoppingcartLogic.delete(vo.getRec_id());
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mDeleteDialog.dismiss();
            }
        });
        mDeleteDialog = builder.create();
        mDeleteDialog.show();
    }

    /**
     * Opens the same detail screen as onItemClick, but takes the row object from the adapter, so
     * no index into mList is needed.
     */
    @Override
    public void onContentClick(ShoppingCartVo vo) {
        Bundle b = new Bundle();
        GoodsVo goodsVo = new GoodsVo();
        goodsVo.setGoods_id(vo.getGoods_id());
        b.putSerializable("goods_vo", goodsVo);
        go2Activity("com.drarivan.activity.GOODSDETAIL", b);
    }

    @Override
    public void onChoose(ShoppingCartVo vo, boolean isChoose) {
        // Only the first matching row is updated, then the loop stops. If no row matches, nothing
        // is refreshed.
        for (int i = 0; i < mList.size(); i++) {
            // Rows are matched by their cart line id, so only the ticked row changes.
            if (vo.getRec_id() == mList.get(i).getRec_id()) {
                mList.get(i).setChoose(isChoose);
                refreshAdapters();
                break;
            }
        }
    }

    /**
     * isAllChoose ends up true only if no row is unchosen, so an empty list counts as all chosen.
     * The icon's selected state follows it.
     */
    private void checkChooseAll() {
        boolean isAll = true;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isChoose()) {
                isAll = false;
                break;
            }
        }

        isAllChoose = isAll;
        mChooseAllIv.setSelected(isAllChoose);
    }

}
