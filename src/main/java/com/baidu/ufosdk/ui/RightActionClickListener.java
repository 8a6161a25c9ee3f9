/*
 * Hides the new-reply flag before opening the list, so the flag shows again only after a later
 * poll counts more than zero.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

/** Opens the user's feedback list, which shows the new replies. */
class RightActionClickListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    RightActionClickListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newMsgFlag.setVisibility(View.GONE);
        activity.openFeedbackList();
    }
}
