/*
 * Shows one market activity: a banner image half as tall as the screen is wide, the activity name
 * as the title, and a grid of at most four of its goods. The activity id comes from the launching
 * intent's "from_market" extra, and the screen closes when it is absent. initData asks marketLogic
 * for the activity and wires an adapter and click listener to mGoodsList; handleStateMessage later
 * fills that list and calls refreshViews. Tapping a cell opens the goods detail, and the adapter's
 * buy button opens order editing for that item.
 */
package com.drarivan.mili.ui.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.logic.IMarketLogic;
import com.drarivan.mili.model.net.response.ResponseActivity;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.goods.GridGoodsItemAdapter;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends XBaseActivity implements GridGoodsItemAdapter.OnGridGoodsBuyClickListener {


    /**
     * One list instance shared by the adapter and the grid click listener; it is refilled in place
     * so both always see the same goods.
     */
    private List<GoodsVo> mGoodsList;
    private GridView mGridView;
    private GridGoodsItemAdapter mActivityAdapter;

    private ImageLoader mImageLoader;
    private ImageView mTitleIv;
    /**
     * Latest activity reply; refreshViews reads its image and name, so it is set before
     * refreshViews runs.
     */
    private ResponseActivity mActivityResponse;
    /**
     * Injected through setMarketLogic and dereferenced in initData, so it has to be set before
     * onCreate reaches initData.
     */
    private IMarketLogic marketLogic;
    private String mActivityId;


    @Override
    protected void onCreate(Bundle savadInstance) {
        super.onCreate(savadInstance);
        initView();
        initData();
    }

    private void initView() {
        setTitleStyle("活动", true);
        setContentView(R.layout.activity_activity);

        mTitleIv = (ImageView) findViewById(R.id.activity_img_iv);
        // Banner height is half the window width: a 1080-pixel-wide window gives a full-width
        // image 540 pixels tall.
        int height = XApplication.getApp().getmWindowWidth() / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
        mTitleIv.setLayoutParams(params);

        mGridView = (GridView) findViewById(R.id.activity_four_gv);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle and a missing extra are handled alike: both leave mActivityId null, and
        // the screen finishes.
        mActivityId = bundle != null ? bundle.getString("from_market") : null;
        if (mActivityId == null) {
            finish();
        } else {
            marketLogic.getActivity(mActivityId);
            mImageLoader = new ImageLoader(getBaseContext());
            mGoodsList = new ArrayList<GoodsVo>();
            // The adapter starts on the still-empty list; goods appear only after
            // handleStateMessage fills it and refreshViews notifies the adapter.
            mActivityAdapter = new GridGoodsItemAdapter(getBaseContext(), mImageLoader,
                    mGoodsList);
            mActivityAdapter.setOnGridGoodsBuyClickListener(this);
            mGridView.setAdapter(mActivityAdapter);
            mGridView.setOnItemClickListener(new FourGridViewItemClick(mGoodsList));
        }
    }

    private void refreshViews() {
        mImageLoader.loadImage(mActivityResponse.getActivity_image(), mTitleIv,
                R.drawable.bg_img_goods_list);
        setTitleTv(mActivityResponse.getActivity_name());
        mActivityAdapter.setList(mGoodsList);
        mActivityAdapter.notifyDataSetChanged();

    }

    private class FourGridViewItemClick implements AdapterView.OnItemClickListener {
        private List<GoodsVo> list;

        public FourGridViewItemClick(List<GoodsVo> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> lv, View item, int position, long index) {
            Bundle bundle = new Bundle();
            // position indexes mGoodsList, the same list the adapter shows, and the chosen goods
            // are passed serialized under "goods_vo".
            bundle.putSerializable("goods_vo", list.get(position));
            go2Activity("com.drarivan.activity.GOODSDETAIL", bundle);
        }

    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            case 110000001:
                ResponseActivity response = (ResponseActivity) msg.obj;
                if (response != null) {
                    mActivityResponse = response;
                    ArrayList<GoodsVo> list = response.getGoods();
                    if (list != null && list.size() > 0) {
                        // Cleared and refilled rather than replaced, so the adapter and click
                        // listener keep pointing at this object. A null or empty goods list skips
                        // this block and leaves the earlier items, but refreshViews still updates
                        // the banner and title.
                        mGoodsList.clear();
                        // only the first four goods are shown
                        for (int i = 0; i < 4; i++) {
                            // Guards short lists: with six goods the first four are copied, with
                            // two goods only those two.
                            if (list.size() > i) {
                                mGoodsList.add(list.get(i));
                            }
                        }
                    }
                    refreshViews();
                }
                break;
            case 110000002:
                ToastUtil.showMessage((String) msg.obj);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new intent's extras; the layout, list and adapter are
        // then built again from scratch.
        setIntent(intent);
        initView();
        initData();
    }

    public IMarketLogic getMarketLogic() {
        return marketLogic;
    }

    public void setMarketLogic(IMarketLogic marketLogic) {
        this.marketLogic = marketLogic;
    }

    @Override
    public void onGridGoodsBuy(GoodsVo goods_vo) {
        if (verifyLogin()) {
            Bundle extras = new Bundle(); // 打包要传递的信息
            ShoppingCartListVo listVo = new ShoppingCartListVo();
            ShoppingCartVo vo = new ShoppingCartVo();
            vo.setGoods_id(goods_vo.getGoods_id());
            // A single unit at shop_price, wrapped as a one-entry cart list under
            // "shoppingcart_list" for the order edit screen.
            vo.setGoods_number(1);
            vo.setGoods_img(goods_vo.getGoods_img());
            vo.setGoods_name(goods_vo.getGoods_name());
            vo.setGoods_price(goods_vo.getShop_price());
            List<ShoppingCartVo> list = new ArrayList<ShoppingCartVo>();
            list.add(vo);
            listVo.setList(list);
            extras.putSerializable("shoppingcart_list", listVo);
            go2Activity("com.drarivan.activity.ORDER_EDIT", extras);
        }
    }

}
