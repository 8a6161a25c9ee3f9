/*
 * Submits the form when the keyboard's send action fires in the message box, and passes any other
 * action on.
 */
package com.baidu.ufosdk.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's send key submits the feedback. */
class MessageEditorActionListener implements TextView.OnEditorActionListener {

    private final FeedbackViewPagerActivity activity;

    MessageEditorActionListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            // Returning false leaves other actions to the default handling, such as moving focus.
            return false;
        }
        FeedbackViewPagerActivity.submitFeedback(activity);
        return true;
    }
}
