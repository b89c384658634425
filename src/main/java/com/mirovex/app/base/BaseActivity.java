package com.mirovex.app.base;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类，可放置support fragment
 */
public class BaseActivity extends FragmentActivity {
}
