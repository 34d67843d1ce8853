package com.drarivan.mili.ui.activity.home;

import android.app.TabActivity;

/**
 * 底部标签页的基类。TabActivity 提供 getTabHost()/getTabWidget()，其 TabHost 已用
 * LocalActivityManager 初始化，可用 Intent 作为标签内容。
 */
public class CompTabActivity extends TabActivity {
}
