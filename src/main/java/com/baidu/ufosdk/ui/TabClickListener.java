/*
 * Each tab holds its page index; a tap turns the pager there, and FeedbackPageChangeListener then
 * moves the indicator and recolours the tabs.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

/** Turns to the tab's page. */
class TabClickListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;
    private final int page;

    TabClickListener(FeedbackViewPagerActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(page);
    }
}
