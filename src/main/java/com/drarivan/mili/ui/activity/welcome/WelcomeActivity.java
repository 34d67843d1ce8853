/*
 * Splash screen that goes to the guide on first launch. On later launches it starts the update
 * service, requests an ad, then moves to the ad or home screen. The ad reply arrives in
 * handleStateMessage and sets isNetBack, which a two-second timer checks so a slow or missing
 * reply still ends on the home screen. accountLogic and marketLogic are set only through their
 * setters and must be in place before they are used.
 */
package com.drarivan.mili.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.logic.IMarketLogic;
import com.drarivan.mili.model.net.response.ResponseAds;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.update.UpdateDownloadService;

public class WelcomeActivity extends XBaseActivity {

    private IAccountLogic accountLogic;
    private IMarketLogic marketLogic;

    /**
     * Set once the guide route or an ad reply has been taken. The fallback timer opens the home
     * screen only while this is still false.
     */
    private boolean isNetBack = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // 自动登录
        boolean isAutoLogin = XSharePrefencesManager.get("is_auto_login", false);
        if (isAutoLogin) {
            accountLogic.autoLogin();
        }

        switchActivity();
    }

    /**
     * 检测是否是第一次进入应用,是的话跳转到引导页, 否则跳转到首页
     */
    private void switchActivity() {
        // Timeline: one second after onCreate the first-launch flag is read. On later launches the
        // ad request goes out, and home opens two seconds after that, three seconds in all, unless
        // a reply has set isNetBack.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                boolean isFirstIn = XSharePrefencesManager.get("is_first_in_app", true);
                if (isFirstIn) {
                    isNetBack = true;
                    go2Activity("com.drarivan.activity.GUIDE", true);
                } else {

                    // 版本检测更新
                    startService(new Intent(WelcomeActivity.this, UpdateDownloadService.class));

                    // 获取广告更新
                    marketLogic.getAds();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 广告请求未及时返回时直接进入首页
                            if (!isNetBack) {
                                go2Activity("com.drarivan.activity.HOME", true);
                            }
                        }
                    }, 2000);
                }

            }
        }, 1000);
    }

    @Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
            // Both reply branches set isNetBack first, so a timer that has not fired yet skips its
            // own jump to home.
            case 20000009:
                isNetBack = true;

                ResponseAds ads = (ResponseAds) msg.obj;
                // The ads screen opens only when the reply carries a non-empty image URL. A null
                // reply or blank image goes straight home.
                if (ads != null && !TextUtils.isEmpty(ads.getImg())) {
                    Bundle b = new Bundle();
                    b.putString("ads_img", ads.getImg());
                    go2Activity("com.drarivan.activity.ADS", b, true);
                } else {
                    go2Activity("com.drarivan.activity.HOME", true);
                }
                break;
            case 20000010:
                isNetBack = true;
                go2Activity("com.drarivan.activity.HOME", true);
                break;
        }
    }

    public IAccountLogic getAccountLogic() {
        return accountLogic;
    }

    public void setAccountLogic(IAccountLogic accountLogic) {
        this.accountLogic = accountLogic;
    }

    public IMarketLogic getMarketLogic() {
        return marketLogic;
    }

    public void setMarketLogic(IMarketLogic marketLogic) {
        this.marketLogic = marketLogic;
    }

}
