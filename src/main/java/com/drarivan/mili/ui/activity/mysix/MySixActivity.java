/*
 * Profile home screen. It sizes the title area to a quarter of the window height and, on each
 * resume, switches between a logged-in view and a logged-out view. The logged-in view fills name,
 * level icon, score, coupon count and balance from shared preferences, then asks
 * accountLogic.getUserInfo for fresh data when a user_id is stored. A successful reply re-reads
 * the same preference keys. Taps on the entries open other screens by action string, most of them
 * only after verifyLogin() passes.
 */
package com.drarivan.mili.ui.activity.mysix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.ui.activity.base.XBaseActivity;

public class MySixActivity extends XBaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private RelativeLayout mUnLoginLayout;
    private TextView mLoginTv;
    private TextView mRegisterTv;
    private LinearLayout mBalanceLayout;
    private LinearLayout mCouponLayout;
    private LinearLayout mScoreLayout;
    private TextView mBalanceTv;
    private TextView mCouponTv;
    private TextView mScoreTv;
    private TextView mUserNameTv;
    private RelativeLayout mMyOrderLayout;
    private RelativeLayout mMyLikeLayout;
    private RelativeLayout mMyAddressLayout;
    /**
     * Called in onResume without a null check, so setAccountLogic must be called before the first
     * resume.
     */
    private IAccountLogic accountLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitleStyle("个人中心", true);
        setRightBtnText("设置", this);
        setContentView(R.layout.activity_my_six);

        mLoginTv = (TextView) findViewById(R.id.my_six_login_tv);
        mRegisterTv = (TextView) findViewById(R.id.my_six_register_tv);
        mTitleLayout = (RelativeLayout) findViewById(R.id.my_six_title_layout);
        // Integer division: a window height of 1920 gives 480, and 1918 gives 479.
        int height = XApplication.getApp().getmWindowHeight() / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mTitleLayout.setLayoutParams(params);
        mBalanceLayout = (LinearLayout) findViewById(R.id.my_six_balance_layout);
        mCouponLayout = (LinearLayout) findViewById(R.id.my_six_coupons_layout);
        mScoreLayout = (LinearLayout) findViewById(R.id.my_six_score_layout);
        mBalanceTv = (TextView) findViewById(R.id.my_six_balance_tv);
        mCouponTv = (TextView) findViewById(R.id.my_six_coupons_tv);
        mScoreTv = (TextView) findViewById(R.id.my_six_score_tv);
        mUserNameTv = (TextView) findViewById(R.id.my_six_username_tv);
        mUnLoginLayout = (RelativeLayout) findViewById(R.id.my_six_unlogin_layout);
        mMyOrderLayout = (RelativeLayout) findViewById(R.id.my_six_my_orders_layout);
        mMyLikeLayout = (RelativeLayout) findViewById(R.id.my_six_my_like_layout);
        mMyAddressLayout = (RelativeLayout) findViewById(R.id.my_six_my_address_layout);
        mLoginTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mMyOrderLayout.setOnClickListener(this);
        mMyLikeLayout.setOnClickListener(this);
        mMyAddressLayout.setOnClickListener(this);
        mBalanceLayout.setOnClickListener(this);
        mCouponLayout.setOnClickListener(this);
        mScoreLayout.setOnClickListener(this);
    }

    /**
     * Left empty because all values are loaded in onResume, which also runs each time the user
     * comes back to this screen.
     */
    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // -------------------标题布局-------------------
        // 判断是否登陆
        if (XApplication.getApp().isLogin()) {
            // INVISIBLE, not GONE, so the login block keeps its space in the title area.
            mUnLoginLayout.setVisibility(View.INVISIBLE);
            mUserNameTv.setVisibility(View.VISIBLE);
            mUserNameTv.setText(XSharePrefencesManager.get("username",""));
            // 设置用户等级
            setUserLv();

            // Cached values are shown at once and are replaced when the user-info reply arrives;
            // "coupon" is the count stored by MyBonusActivity.
            mScoreTv.setText(String.valueOf(XSharePrefencesManager.get("score",0)));
            mCouponTv.setText(XSharePrefencesManager.get("coupon",0) + "张");
            mBalanceTv.setText(XSharePrefencesManager.get("balance",""));

            // 请求刷新用户信息
            int user_id = XSharePrefencesManager.get("user_id",0);
            if (user_id != 0) {
                accountLogic.getUserInfo(user_id);
            }
        } else {
            // When logged out, the three value fields are cleared so no earlier user's figures
            // remain.
            mUnLoginLayout.setVisibility(View.VISIBLE);
            mUserNameTv.setVisibility(View.GONE);

            mScoreTv.setText("");
            mCouponTv.setText("");
            mBalanceTv.setText("");
        }
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            // 获取用户信息成功
            case 10000013 :
                // msg.obj is not read; the screen shows whatever is stored under these keys when
                // the message arrives.
                mUserNameTv.setText(XSharePrefencesManager.get("username",""));
                // 设置用户等级
                setUserLv();

                mScoreTv.setText(String.valueOf(XSharePrefencesManager.get("score",0)));
                mCouponTv.setText(XSharePrefencesManager.get("coupon",0) + "张");
                mBalanceTv.setText(XSharePrefencesManager.get("balance",""));
                break;

            default:
                break;
        }

    }

    /**
     * 根据用户积分,设置等级图片
     */
    private void setUserLv() {
        
        // The score comes from preferences with a default of 0, which maps to the level 1 icon.
        Drawable drawable= getUserLvImgDrawable(XSharePrefencesManager.get("score",0));    
        // 这一步必须要做,否则不会显示.    
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    
        // The level icon is drawn to the right of the username text.
        mUserNameTv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Worked values: 100 gives level 1, 101 and 2000 give level 2, 8001 gives level 4, and 60000
     * gives the level 5 icon. A negative score matches no branch, so resId stays 0 and null is
     * returned.
     */
    private Drawable getUserLvImgDrawable(int score) {
        int resId = 0;
        // 1级:0到100分
        if (score >=0 && score <= 100) {
            resId = R.drawable.icon_lv_1;
        }
        // 2级:101到2000分
        else if (score >=101 && score <= 2000){
            resId = R.drawable.icon_lv_2;
        }
        // 3级:2001到8000分
        else if (score >=2001 && score <= 8000){
            resId = R.drawable.icon_lv_3;
        }
        // 4级:8001到20000分
        else if (score >=8001 && score <= 20000){
            resId = R.drawable.icon_lv_4;
        }
        // 5级:20001到49999分
        else if (score >=20001 && score < 50000){
            resId = R.drawable.icon_lv_5;
        }
        // 50000及以上,沿用5级图片
        else if (score >= 50000){
            resId = R.drawable.icon_lv_5;
        }
        return resId!=0 ? getResources().getDrawable(resId) : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 登陆
            case R.id.my_six_login_tv:
                go2Activity("com.drarivan.activity.LOGIN");
                break;

            // 注册
            case R.id.my_six_register_tv:
                // Registration opens the same login action as the login text.
                go2Activity("com.drarivan.activity.LOGIN");
                break;

            // 余额
            case R.id.my_six_balance_layout:
                // Balance, coupons, orders, likes and address all open only when verifyLogin()
                // returns true.
                if (verifyLogin()) {
                    go2Activity("com.drarivan.activity.RECHARGE_BALANCE");
                }
                break;

            // 积分
            case R.id.my_six_score_layout:
                // Tapping the score block only runs the login check; no screen is opened from
                // here.
                verifyLogin();
                break;

            // 优惠券
            case R.id.my_six_coupons_layout:
                if (verifyLogin()) {
                    go2Activity("com.drarivan.activity.MY_BONUS");
                }
                break;

            // 我的订单
            case R.id.my_six_my_orders_layout:
                if (verifyLogin()) {
                    go2Activity("com.drarivan.activity.MY_ORDER");
                }
                break;

            // 我的关注
            case R.id.my_six_my_like_layout:
                if (verifyLogin()) {
                    go2Activity("com.drarivan.activity.MY_LIKE");
                }
                break;

            // 我的地址
            case R.id.my_six_my_address_layout:
                if (verifyLogin()) {
                    go2Activity("com.drarivan.activity.MY_ADDRESS");
                }
                break;

            // setting
            case R.id.title_bar_right_btn:
                // The title bar's right button is registered through setRightBtnText("设置", this),
                // and it opens settings without a login check.
                go2Activity("com.drarivan.activity.SETTINGS");
                break;

            default:
                break;
        }
    }

    public IAccountLogic getAccountLogic() {
        return accountLogic;
    }

    public void setAccountLogic(IAccountLogic accountLogic) {
        this.accountLogic = accountLogic;
    }


}
