/*
 * Shows a paged, sortable list of goods for either a category or a market section, chosen by
 * intent extras, and lets the user like goods, add them to the cart or open a goods detail.
 * initData reads the extras, sets the title and wires the list, then refreshList asks the goods
 * logic for the current page with the current sort key and direction. Replies arrive later as
 * messages to handleStateMessage, which merges pages into mList and redraws. mNowPageNum,
 * mOrderKey and mOrderValue hold the query: refresh and each sort change reset the page to 1,
 * load-more advances it and a failed load steps it back.
 */
package com.drarivan.mili.ui.activity.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.logic.IShoppingCartLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.goods.GoodsListAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListActivity extends XBaseActivity implements View.OnClickListener, XListView.IXListViewListener, GoodsListAdapter.OnGoodsListClickListener, AdapterView.OnItemClickListener {

    /**
     * Of these page types only market and category are set by initData; refreshList sends no
     * request for any other type.
     */
    private final static int PAGE_TYPE_MARKET = 0;  //市场页面
    private final static int PAGE_TYPE_CATEGORY = 1; //分类页面
    private final static int PAGE_TYPE_SEARCH = 2;  //搜索页面

    //页面类型
    private int mPageType = PAGE_TYPE_CATEGORY;
    /**
     * Defaults to PAGE_TYPE_MARKET (0), but holds the market section number from the "market_type"
     * extra, where 0 to 3 each have their own title.
     */
    private int mPageMarketType = PAGE_TYPE_MARKET;
    //分类ID
    private int mCategoryId = 0;
    /**
     * Used as the screen title on category pages.
     */
    private String mCategoryName = "";
    //当前页
    private int mNowPageNum = 1;
    //排序字段、排序方式（asc|desc）
    private String mOrderKey = "";
    /**
     * An empty mOrderKey means no sort (the "all" tab); otherwise it is a column name sent with
     * mOrderValue, which is "asc" or "desc".
     */
    private String mOrderValue = "";

    //商品列表
    private XListView mListView;
    //空view
    private LinearLayout mEmptyLayout;
    private GoodsListAdapter mAdapter;
    /**
     * The one list the adapter shows: page 1 replaces its contents, later pages are appended, and
     * like changes edit its items in place.
     */
    private List<GoodsVo> mList;
    //全部、销量、价格
    private LinearLayout mAllLayout;
    private LinearLayout mSellLayout;
    private LinearLayout mPriceLayout;
    private TextView mAllTv;
    private TextView mSellTv;
    private TextView mPriceTv;
    private ImageView mAllIv;
    private ImageView mSellIv;
    private ImageView mPriceIv;

    /**
     * Assigned only through setGoodsLogic; refreshList calls it from onCreate, so it must already
     * be set by then.
     */
    private IGoodsLogic goodsLogic;
    private IShoppingCartLogic shoppingcartLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData wires the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitleStyle(getString(R.string.goods_detail), true);
        setContentView(R.layout.activity_goods_list);

        // The lookups come after setContentView so that findViewById searches the inflated layout.
        mListView = (XListView) findViewById(R.id.goods_list_lv);
        mAllLayout = (LinearLayout) findViewById(R.id.goods_list_order_all_layout);
        mSellLayout = (LinearLayout) findViewById(R.id.goods_list_order_sell_layout);
        mPriceLayout = (LinearLayout) findViewById(R.id.goods_list_order_price_layout);
        mAllTv = (TextView) findViewById(R.id.goods_list_order_all_tv);
        mSellTv = (TextView) findViewById(R.id.goods_list_order_sell_tv);
        mPriceTv = (TextView) findViewById(R.id.goods_list_order_price_tv);
        mAllIv = (ImageView) findViewById(R.id.goods_list_order_all_iv);
        mSellIv = (ImageView) findViewById(R.id.goods_list_order_sell_iv);
        mPriceIv = (ImageView) findViewById(R.id.goods_list_order_price_iv);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    private void initData() {
        // Expects "cat_id" or "market_type" as decimal strings; "cat_name" supplies the category
        // title.
        Bundle extras = getIntent().getExtras();
        String cat_id = extras.getString("cat_id");  //分类ID
        String market_page_type = extras.getString("market_type");  //市场热销、新品...
        String cat_name = extras.getString("cat_name");

        // With neither extra there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(cat_id) && TextUtils.isEmpty(market_page_type)) {  //参数错误...
            this.finish();
            return;
        }

        if (!TextUtils.isEmpty(cat_id)) {
            // Integer.valueOf throws NumberFormatException if cat_id is not a decimal integer.
            mCategoryId = Integer.valueOf(cat_id);
            mCategoryName = cat_name;
            mPageType = PAGE_TYPE_CATEGORY;
        }
        // Checked after the category, so market wins when both are given: cat_id "5" with
        // market_type "1" loads section 1 under the hot goods title.
        if (!TextUtils.isEmpty(market_page_type)) {
            mPageMarketType = Integer.valueOf(market_page_type);
            mPageType = PAGE_TYPE_MARKET;
        }

        switch (mPageType) {
            case PAGE_TYPE_CATEGORY: {
                setTitleTv(mCategoryName);
                break;
            }
            case PAGE_TYPE_MARKET: {
                // This title is kept for any section number outside 0 to 3.
                int title_res = R.string.market;
                switch (mPageMarketType) {
                    case 0: {
                        title_res = R.string.best_goods;
                        break;
                    }
                    case 1: {
                        title_res = R.string.hot_goods;
                        break;
                    }
                    case 2: {
                        title_res = R.string.new_goods;
                        break;
                    }
                    case 3: {
                        title_res = R.string.gift_package;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                setTitleTv(getString(title_res));
                break;
            }
            default: {
                break;
            }
        }

        // The cart button closes this list and then opens the shopping cart screen by its action
        // string.
        setRightBtnImg(R.drawable.btn_cart_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsListActivity.this.finish();
                GoodsListActivity.this.go2Activity("com.drarivan.activity.SHOPPINGCART");
            }
        });

        mAllLayout.setOnClickListener(this);
        mSellLayout.setOnClickListener(this);
        mPriceLayout.setOnClickListener(this);

        mList = new ArrayList<GoodsVo>();
        mAdapter = new GoodsListAdapter(getBaseContext(), mList);
        mAdapter.setGoodsListClickListener(this);
        mListView.setXListViewListener(this);
        // Load-more stays off until a full page arrives in handleStateMessage.
        mListView.setPullLoadEnable(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        // The first request is page 1 with no sort, so the "all" tab is highlighted.
        refreshList();
        refreshOrderLayout(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The progress dialog is shown only when a request is sent; dismissProgressDialog is called on
     * the 40000001 and 40000002 replies.
     */
    private void refreshList() {
        switch (mPageType) {
            case PAGE_TYPE_CATEGORY: {
                showProgressDialog(true);
                goodsLogic.getGoodsByCategory(mCategoryId, mNowPageNum, mOrderKey, mOrderValue);
                break;
            }
            case PAGE_TYPE_MARKET: {
                showProgressDialog(true);
                goodsLogic.getGoodsByType(mPageMarketType, mNowPageNum, mOrderKey, mOrderValue);
                break;
            }
        }
    }

    private void refreshAdapters() {
        // The adapter is handed mList itself, and notifyDataSetChanged redraws the rows from it.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            // On success, page 1 clears the old rows before appending. A page of fewer than 10
            // goods is taken as the last and turns load-more off: 10 items keep it on, 7 turn it
            // off, and null or empty turns it off too.
            case 40000001: {  //获取商品列表成功
                dismissProgressDialog();
                mListView.stopRefresh(true);
                mListView.stopLoadMore();

                if (mNowPageNum == 1) {
                    mList.clear();
                }

                // msg.obj is cast to List<GoodsVo> without a check; the null check below covers a
                // missing list.
                List<GoodsVo> list = (List<GoodsVo>) msg.obj;
                if (list != null && list.size() > 0) {
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }

                    mList.addAll(list);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                refreshAdapters();

                // The empty view depends on the merged list, so an empty later page still shows
                // earlier rows.
                if (mList.size() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                }
                break;
            }
            // msg.obj here is the error text. The page number goes back one so the next load-more
            // asks for the same page again; page 1 never drops below 1.
            case 40000002: {  //获取商品列表失败
                dismissProgressDialog();
                ToastUtil.showMessage((String) msg.obj);
                //加载失败，还原页码
                mListView.stopRefresh(false);
                mListView.stopLoadMore();
                if (mNowPageNum > 1) {
                    mNowPageNum--;
                }
                break;
            }
            case 40000015: {  //喜欢商品成功
                // msg.obj is the goods id as an Integer, unboxed into refreshLike's int parameter.
                refreshLike(true, (Integer) msg.obj);
                ToastUtil.showMessage(R.string.toast_like_success);
                break;
            }
            case 40000016: {  //喜欢商品失败
                ToastUtil.showMessage(R.string.toast_like_fail);
                break;
            }
            case 40000017: {  //取消喜欢成功
                refreshLike(false, (Integer) msg.obj);
                ToastUtil.showMessage(R.string.toast_unlike_success);
                break;
            }
            case 40000018: {  //取消喜欢失败
                ToastUtil.showMessage(R.string.toast_unlike_fail);
                break;
            }
            // Cart replies only show a toast; the list is not changed.
            case 60000007: {  //添加购物车成功
                ToastUtil.showMessage(R.string.toast_add_to_cart_success);
                break;
            }
            case 60000008: {  //添加购物车失败
                ToastUtil.showMessage(R.string.toast_add_to_cart_fail);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 刷新商品喜欢状态
     */
    private synchronized void refreshLike(boolean like, int id) {
        // Stops any pull indicators, then sets is_collect on the first goods whose id matches (1
        // liked, 0 not); with no match only the redraw happens.
        mListView.stopRefresh(false);
        mListView.stopLoadMore();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getGoods_id() == id) {
                if (like) {
                    mList.get(i).setIs_collect(1);
                } else {
                    mList.get(i).setIs_collect(0);
                }
                break;
            }
        }
        refreshAdapters();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and turns load-more on, leaving the reply to decide
        // whether it stays on.
        mNowPageNum = 1;
        mListView.setPullLoadEnable(true);
        refreshList();
    }

    @Override
    //加载更多
    public void onLoadMore() {
        // The page is raised before the request, and the 40000002 failure reply lowers it again.
        mNowPageNum += 1;
        refreshList();
    }

    //排序类型点击事件
    @Override
    public void onClick(View view) {
        // A tab that is already active does nothing, except price, which flips direction: the
        // first price tap sorts desc, the second asc, the third desc again.
        switch (view.getId()) {
            case R.id.goods_list_order_all_layout: {
                // Nothing reloads when the list is already unsorted.
                if (!TextUtils.isEmpty(mOrderKey)) {
                    mOrderKey = "";
                    mOrderValue = "";
                    mNowPageNum = 1;
                    refreshList();
                    refreshOrderLayout(1);
                }
                break;
            }
            case R.id.goods_list_order_sell_layout: {
                // Sorting by sales is always descending.
                if (!mOrderKey.equals("g.sales_count")) {
                    mOrderKey = "g.sales_count";
                    mOrderValue = "desc";
                    mNowPageNum = 1;
                    refreshList();
                    refreshOrderLayout(2);
                }
                break;
            }
            case R.id.goods_list_order_price_layout: {
                if (!mOrderKey.equals("g.shop_price")) {
                    mOrderKey = "g.shop_price";
                    mOrderValue = "desc";
                    mNowPageNum = 1;
                    refreshList();
                } else {
                    if (mOrderValue.equals("desc")) {
                        mOrderValue = "asc";
                    } else {
                        mOrderValue = "desc";
                    }
                    mOrderKey = "g.shop_price";
                    mNowPageNum = 1;
                    refreshList();
                }
                // The price tab is redrawn after either branch, so its arrow shows the new
                // direction.
                refreshOrderLayout(3);
                break;
            }
            default: {
                break;
            }
        }
    }

    //喜欢商品
    @Override
    public void onLikeClick(GoodsVo goods) {
        // Toggles the like: goods with is_collect 1 are unliked, all others liked. Nothing is sent
        // when verifyLogin returns false; the result arrives as messages 40000015 to 40000018.
        boolean like = true;
        if (verifyLogin()) {  //已登录
            if (goods.getIs_collect() == 1) {
                like = false;
            }
            goodsLogic.like(like, goods.getGoods_id());
        }
    }

    //加入购物车
    @Override
    public void onAddCartClick(GoodsVo goods) {
        if (verifyLogin()) { //已登录
            // Sent only when logged in; the reply is the toast for 60000007 or 60000008.
            shoppingcartLogic.addToCartOnce(goods.getGoods_id());
        }
    }

    public IGoodsLogic getGoodsLogic() {
        return goodsLogic;
    }

    /**
     * The logic objects are injected through these setters rather than created here.
     */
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
    public void onItemClick(AdapterView<?> lv, View view, int position,
                            long index) {
        // The row id, not the position, indexes mList, and rows with a negative id open nothing.
        if (index >= 0) {
            Bundle extras = new Bundle();
            extras.putSerializable("goods_vo", mList.get((int) index));
            // The detail answers with its like or unlike, so the row's heart follows it.
            startActivityForResult(new Intent("com.drarivan.activity.GOODSDETAIL").putExtras(extras), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the detail returns "is_like" and "goods_id". The defaults are false and 0,
        // so a missing id changes nothing unless some goods has id 0.
        if (resultCode == RESULT_OK) {
            refreshLike(data.getBooleanExtra("is_like", false), data.getIntExtra("goods_id", 0));
        }
    }

    /**
     * 刷新TAB状态
     */
    private void refreshOrderLayout(int type) {
        // Type 1 is "all", 2 is sales and 3 is price. Each case greys the other two tabs, hides
        // their indicators and turns the chosen one yellow. The price text's right arrow is grey
        // and pointing down when price is not the active sort.
        switch (type) {
            case 1: {  //全部
                mSellTv.setTextColor(getResources().getColor(R.color.grey));
                mSellIv.setVisibility(View.INVISIBLE);
                mPriceTv.setTextColor(getResources().getColor(R.color.grey));
                mPriceIv.setVisibility(View.INVISIBLE);
                Drawable right = getResources().getDrawable(R.drawable.icon_goods_list_down_grey);
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // first set to the drawable's minimum size.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                mPriceTv.setCompoundDrawables(null, null, right, null);

                mAllTv.setTextColor(getResources().getColor(R.color.yellow));
                mAllIv.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mAllTv.setTextColor(getResources().getColor(R.color.grey));
                mAllIv.setVisibility(View.INVISIBLE);
                mPriceTv.setTextColor(getResources().getColor(R.color.grey));
                mPriceIv.setVisibility(View.INVISIBLE);
                Drawable right = getResources().getDrawable(R.drawable.icon_goods_list_down_grey);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                mPriceTv.setCompoundDrawables(null, null, right, null);

                mSellTv.setTextColor(getResources().getColor(R.color.yellow));
                mSellIv.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                mAllTv.setTextColor(getResources().getColor(R.color.grey));
                mAllIv.setVisibility(View.INVISIBLE);
                mSellTv.setTextColor(getResources().getColor(R.color.grey));
                mSellIv.setVisibility(View.INVISIBLE);
                mPriceTv.setTextColor(getResources().getColor(R.color.yellow));
                mPriceIv.setVisibility(View.VISIBLE);
                Drawable right;
                // The active price arrow points down for desc and up for asc, matching mOrderValue
                // as set in onClick.
                if (mOrderValue.equals("desc")) {
                    right = getResources().getDrawable(R.drawable.icon_goods_list_down_yellow);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    mPriceTv.setCompoundDrawables(null, null, right, null);
                } else {
                    right = getResources().getDrawable(R.drawable.icon_goods_list_up_yellow);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    mPriceTv.setCompoundDrawables(null, null, right, null);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
