/*
 * Shows an ad image for two seconds on the way to the home screen, or goes straight home when no
 * image URL is given. The URL comes from the ads_img extra.
 */
package com.drarivan.mili.ui.activity.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.drarivan.mili.R;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.image.ImageLoader;

public class AdsActivity extends XBaseActivity {

    private ImageLoader mImageLoader;
    private ImageView mIv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        mIv = (ImageView) findViewById(R.id.activity_ads_iv);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mImageLoader = new ImageLoader(getBaseContext());

        // getExtras must return a bundle here, so the launching intent always needs extras.
        String imgUrl = getIntent().getExtras().getString("ads_img");
        if (TextUtils.isEmpty(imgUrl)) {
            go2Activity("com.drarivan.activity.HOME", true);
        } else {
            // bg_welcome is passed as the fallback image for the ad view.
            mImageLoader.loadImage(imgUrl, mIv, R.drawable.bg_welcome);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    go2Activity("com.drarivan.activity.HOME", true);
                }
            }, 2000);
        }
    }
}
