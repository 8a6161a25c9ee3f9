/*
 * Routes the title bar's back button through the activity's own back-key handler.
 */
package com.baidu.ufosdk.ui;

import android.view.KeyEvent;
import android.view.View;

/** The title bar's back button does what the back key does. */
class BackClickListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    BackClickListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // There is no real key event here, so null is passed, and onKeyDown has to cope with that.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
