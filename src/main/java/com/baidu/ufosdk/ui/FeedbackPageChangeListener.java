/*
 * On each page change, slides the tab indicator, recolours the two tabs and hides the soft
 * keyboard. Only positions 0 and 1 ever receive the accent colour.
 */
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import dxsu.config.UfoConfig;

/** Moves the tab indicator under the selected page's tab and colours the tabs. */
class FeedbackPageChangeListener implements ViewPager.OnPageChangeListener {

    private final FeedbackViewPagerActivity activity;

    FeedbackPageChangeListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // halfWidth is used as one tab's width, so page 1 with a halfWidth of 360 shifts the
        // indicator 360 px right.
        activity.tabIndicator.setTranslationX(position * activity.halfWidth);
        activity.leftTab.setTextColor(position == 0 ? UfoConfig.accentColor : UfoConfig.tabTextColor);
        activity.rightTab.setTextColor(position == 1 ? UfoConfig.accentColor : UfoConfig.tabTextColor);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.viewPager.getWindowToken(), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
