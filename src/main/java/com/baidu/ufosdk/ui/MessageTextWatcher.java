/*
 * Keeps the activity's character count and its counter label in step with the message box after
 * each edit.
 */
package com.baidu.ufosdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

import dxsu.config.UfoConfig;

/** Counts what is typed in the message box. */
class MessageTextWatcher implements TextWatcher {

    private final FeedbackViewPagerActivity activity;

    MessageTextWatcher(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This counts chars, not bytes, and includes spaces, so typing 12 characters shows 12/500
        // with the default maxContentLength.
        activity.counter = s.length();
        activity.counterText.setText(activity.counter + "/" + UfoConfig.maxContentLength);
    }
}
