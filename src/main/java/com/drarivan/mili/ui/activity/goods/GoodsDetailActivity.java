/*
 * Shows the detail screen for one product. initData reads the goods from the launching intent and
 * requests its full details. The reply arrives in handleStateMessage, which fills the views
 * through refreshView and then asks the cart logic for items so the cart badge can be updated.
 * Clicks handle like and unlike, stepping the quantity between 1 and 99, adding to cart, sharing,
 * and opening the description, comments or cart. Both logic objects are injected through setters
 * and must be set before onCreate, because initData calls goodsLogic at once. When the screen was
 * opened from a notification, leaving it also starts HomeActivity.
 */
package com.drarivan.mili.ui.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.logic.IShoppingCartLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.activity.home.HomeActivity;
import com.drarivan.mili.util.ShareUtil;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.image.ImageLoader;

/**
 * 
 * @Description 商品详情页
 */
public class GoodsDetailActivity extends XBaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;

    private ImageView mGo2CartBtn;

    private LinearLayout mLikeLayout;

    private ImageView mLikeIv;

    /**
     * Local like state. onClick sends its negation to goodsLogic.like, so true means the next tap
     * asks to unlike.
     */
    private boolean isLike = false;

    private ImageView mShareBtn;

    private TextView mAddCartBtn;

    private TextView mCartNumTv;

    private ImageView mGoodsIv;

    private TextView mTitleTv;

    private TextView mAppPriceTv;

    private TextView mCostPriceTv;

    private TextView mNoticeTv;

    private EditText mAmountEt;

    /**
     * Quantity last parsed or stepped. The stepper buttons keep it within 1..99, but the
     * add-to-cart path only raises values below 1.
     */
    private int mGoodsNum = 1;

    private ImageView mMoreBtn;

    private ImageView mLessBtn;

    private RelativeLayout mCommentLayout;

    private RelativeLayout mDescLayout;

    /**
     * Set first from the intent extra, then replaced by the detail reply when that reply carries a
     * non-null object.
     */
    private GoodsVo mGoods;

    private IGoodsLogic goodsLogic;

    private IShoppingCartLogic shoppingcartLogic;

    private ImageLoader mImageLoader;

    /**
     * Read from the "from_notification" extra. When true, back, the hardware back key and the cart
     * button open HomeActivity after finishing this screen.
     */
    private boolean isFromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views must exist before initData, which attaches listeners and writes the cart badge.
        initView();
        initData();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    private void initView() {

        setContentView(R.layout.activity_goods_detail);
        mBackBtn = (ImageView) findViewById(R.id.goods_detail_back_btn);
        mGo2CartBtn = (ImageView) findViewById(R.id.goods_detail_cart_btn);
        mLikeLayout = (LinearLayout) findViewById(R.id.goods_detail_like_layout);
        mLikeIv = (ImageView) findViewById(R.id.goods_detail_like_iv);
        mShareBtn = (ImageView) findViewById(R.id.goods_detail_share_btn);
        mAddCartBtn = (TextView) findViewById(R.id.goods_detail_add_cart_btn);
        mCartNumTv = (TextView) findViewById(R.id.goods_detail_cart_num_tv);
        mGoodsIv = (ImageView) findViewById(R.id.goods_detail_img_iv);
        // The image height is set to the window width, so the product image is shown as a square
        // as wide as the screen.
        int goods_height = XApplication.getApp().getmWindowWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, goods_height);
        mGoodsIv.setLayoutParams(params);
        mTitleTv = (TextView) findViewById(R.id.goods_detail_title_tv);
        mAppPriceTv = (TextView) findViewById(R.id.goods_detail_app_price_tv);
        mCostPriceTv = (TextView) findViewById(R.id.goods_detail_cost_price_tv);
        mNoticeTv = (TextView) findViewById(R.id.goods_detail_notice_tv);
        mAmountEt = (EditText) findViewById(R.id.goods_detail_amount_et);
        mMoreBtn = (ImageView) findViewById(R.id.goods_detail_more_btn);
        mLessBtn = (ImageView) findViewById(R.id.goods_detail_less_btn);
        // Only the stepper buttons are wired here. The other listeners are attached in initData,
        // and only once the goods is known to be non-null.
        mMoreBtn.setOnClickListener(this);
        mLessBtn.setOnClickListener(this);
        mCommentLayout = (RelativeLayout) findViewById(R.id.goods_detail_comment_layout);
        mDescLayout = (RelativeLayout) findViewById(R.id.goods_detail_layout);
    }

    private void initData() {
        //点击推送消息,打开本页面
        Bundle extras = getIntent().getExtras();
        mGoods = (GoodsVo) extras.getSerializable("goods_vo");
        isFromNotification = extras.getBoolean("from_notification", false);
        // Without a goods extra there is nothing to show, so the screen closes before any logic
        // call or listener setup.
        if (mGoods == null) {
            finish();
        } else {
            goodsLogic.getGoodsDetail(mGoods.getGoods_id());
            mImageLoader = new ImageLoader(getBaseContext());
            mBackBtn.setOnClickListener(this);
            mGo2CartBtn.setOnClickListener(this);
            mLikeLayout.setOnClickListener(this);
            mShareBtn.setOnClickListener(this);
            mAddCartBtn.setOnClickListener(this);
            mCommentLayout.setOnClickListener(this);
            mDescLayout.setOnClickListener(this);
            // The badge shows the stored "cart_num" preference, or 0 when it is absent. This class
            // only reads that key.
            mCartNumTv.setText("" + XSharePrefencesManager.get("cart_num", 0));
        }
    }

    /**
     * Copies mGoods into the views and resets the quantity field to 1 on every detail reply.
     */
    private void refreshView() {

        // isLike is only taken from is_collect while it is false. A like confirmed earlier, such
        // as true after a successful like, survives a later reload. onNewIntent clears it so a new
        // goods starts fresh.
        if (!isLike) {
            if (mGoods.getIs_collect() == 0) {
                isLike = false;
            } else {
                isLike = true;
            }
        }
        mImageLoader.loadImage(mGoods.getGoods_detail_img(), mGoodsIv, R.drawable.bg_img_goods_detail);
        mTitleTv.setText(mGoods.getGoods_name());
        mAppPriceTv.setText("￥" + mGoods.getShop_price());
        mCostPriceTv.setText("￥" + mGoods.getMarket_price());
        mNoticeTv.setText(mGoods.getGoods_brief());
        mAmountEt.setText("1");
        // The cursor goes after the single character "1" that was just written.
        mAmountEt.setSelection(1);
        mGoodsNum = 1;
        // The heart icon follows the server's is_collect flag, not isLike.
        if (mGoods.getIs_collect() == 1) {
            mLikeIv.setBackgroundResource(R.drawable.icon_goods_detail_liked);
        } else {
            mLikeIv.setBackgroundResource(R.drawable.icon_goods_detail_like);
        }
    }

    /**
     * Replies from the logic layers, keyed by msg.what. Cases that show msg.obj as a toast cast it
     * to String.
     */
    @Override
    public void handleStateMessage(Message msg) {

        switch (msg.what) {
            case 40000003:
                GoodsVo vo = (GoodsVo) msg.obj;
                if (vo != null) {
                    mGoods = vo;
                }
                // Runs even when the reply held no object, so the views are redrawn from the goods
                // passed in the intent.
                refreshView();
                // Refreshing the cart items after the detail reply leads to the 60000003 case,
                // which updates the badge.
                shoppingcartLogic.getItems();
                break;
            case 40000004:
                ToastUtil.showMessage((String) msg.obj);
                break;
            case 40000015:
                ToastUtil.showMessage(R.string.toast_like_success);
                isLike = true;
                mLikeIv.setBackgroundResource(R.drawable.icon_goods_detail_liked);
                // Gives the caller the goods id and its new like state through setResult. A later
                // unlike overwrites this result.
                setResult(RESULT_OK, new Intent().putExtra("goods_id", mGoods.getGoods_id()).putExtra("is_like", true));
                break;
            case 40000016:
                ToastUtil.showMessage((String) msg.obj);
                break;
            case 40000017:
                ToastUtil.showMessage(R.string.toast_unlike_success);
                isLike = false;
                mLikeIv.setBackgroundResource(R.drawable.icon_goods_detail_like);
                setResult(RESULT_OK, new Intent().putExtra("goods_id", mGoods.getGoods_id()).putExtra("is_like", false));
                break;
            case 40000018:
                ToastUtil.showMessage((String) msg.obj);
                break;
            case 60000001:
                ToastUtil.showMessage(R.string.toast_add_to_cart_success);
                // After a successful add, the items are fetched again so the badge count is
                // refreshed.
                shoppingcartLogic.getItems();
                break;
            case 60000002:
                ToastUtil.showMessage((String) msg.obj);
                break;
            case 60000003:
                mCartNumTv.setText("" + XSharePrefencesManager.get("cart_num", 0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new extras instead of the ones from
        // the first launch.
        setIntent(intent);
        // The new goods' like state comes from its own detail reply, not from the last goods.
        isLike = false;
        // Inflates the layout again, so every view field points at fresh views before initData
        // wires them.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

        Bundle extras;
        switch (v.getId()) {
            case R.id.goods_detail_like_layout:
                // Liking and adding to cart both run only when verifyLogin returns true.
                if (verifyLogin()) {
                    goodsLogic.like(!isLike, mGoods.getGoods_id());
                }
                break;
            case R.id.goods_detail_add_cart_btn:
                if (verifyLogin()) {
                    // An empty field keeps the previous mGoodsNum. A typed "0" becomes 1 through
                    // the lower clamp. No upper bound is applied here, so a typed value above 99
                    // is sent as is.
                    String num = mAmountEt.getText().toString();
                    if (!TextUtils.isEmpty(num)) {
                        mGoodsNum = Integer.valueOf(num);
                    }
                    if (mGoodsNum < 1) {
                        mGoodsNum = 1;
                    }
                    shoppingcartLogic.addToCart(mGoods.getGoods_id(), mGoodsNum);
                }
                break;
            case R.id.goods_detail_less_btn:
                // Decrements only above 1. For example, "3" becomes 2, while "1" shows a toast and
                // stays 1. An empty field is reset to 1.
                String num_less = mAmountEt.getText().toString();
                if (!TextUtils.isEmpty(num_less)) {
                    int num_int = Integer.valueOf(num_less);
                    if (num_int > 1) {
                        mGoodsNum = num_int - 1;
                        mAmountEt.setText(mGoodsNum + "");
                    } else {
                        ToastUtil.showMessage(R.string.toast_cannot_add_to_cart_less);
                    }
                } else {
                    mGoodsNum = 1;
                    mAmountEt.setText(mGoodsNum + "");
                }
                break;
            case R.id.goods_detail_more_btn:
                // Increments only below 99. For example, "98" becomes 99, while "99" shows a toast
                // and stays. An empty field is reset to 1.
                String num = mAmountEt.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    int num_int = Integer.valueOf(num);
                    if (num_int < 99) {
                        mGoodsNum = num_int + 1;
                        mAmountEt.setText(mGoodsNum + "");
                    } else {
                        ToastUtil.showMessage(R.string.toast_cannot_add_to_cart_more);
                    }
                } else {
                    mGoodsNum = 1;
                    mAmountEt.setText(mGoodsNum + "");
                }
                break;
            case R.id.goods_detail_layout:
                extras = new Bundle();
                extras.putString("goods_desc", mGoods.getGoods_desc());
                // Opens the description screen by action string and passes only the description
                // text.
                go2Activity("com.drarivan.activity.GOODS_DESC", extras);
                break;
            case R.id.goods_detail_comment_layout:
                extras = new Bundle();
                // The comment screen gets the whole goods object under the same "goods_vo" key
                // this screen reads.
                extras.putSerializable("goods_vo", mGoods);
                go2Activity("com.drarivan.activity.GOODS_COMMENT", extras);
                break;
            case R.id.goods_detail_back_btn:
                finish();
                // finish() only schedules the close, so starting HomeActivity afterwards still
                // works. It rebuilds a home screen for launches that came from a notification.
                if (isFromNotification) {
                    go2Home();
                }
                break;
            case R.id.goods_detail_cart_btn:
                finish();
                if (isFromNotification) {
                    go2Home();
                } else {
                    // From a normal launch the cart is opened in place of this screen. From a
                    // notification, home is opened instead of the cart.
                    go2Activity("com.drarivan.activity.SHOPPINGCART", true);
                }
                break;
            case R.id.goods_detail_share_btn:
                // Shares the list image, not the detail image, along with the name and share URL.
                ShareUtil.shareDrawableAndText(this, mGoods.getGoods_img(), mGoods.getGoods_name(), mGoods.getShare_url());
                break;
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

    public IShoppingCartLogic getShoppingcartLogic() {

        return shoppingcartLogic;
    }

    public void setShoppingcartLogic(IShoppingCartLogic shoppingcartLogic) {

        this.shoppingcartLogic = shoppingcartLogic;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key mirrors the back button and then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (isFromNotification) {
                go2Home();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void go2Home() {

        // A plain explicit intent with no flags, so HomeActivity is started on top of whatever
        // task is current.
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }
}
