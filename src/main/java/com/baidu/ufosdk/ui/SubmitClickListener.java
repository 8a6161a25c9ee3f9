/*
 * A tap on the submit button goes through the same static submitFeedback as the keyboard's send
 * key.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    SubmitClickListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackViewPagerActivity.submitFeedback(activity);
    }
}
