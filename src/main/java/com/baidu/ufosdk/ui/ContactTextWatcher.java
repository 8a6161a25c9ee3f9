/*
 * Saves every edit of the contact field to the activity's shared preferences editor under
 * contactWay.
 */
package com.baidu.ufosdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the typed contact for the next visit. */
class ContactTextWatcher implements TextWatcher {

    private final FeedbackViewPagerActivity activity;

    ContactTextWatcher(FeedbackViewPagerActivity activity) {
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
        // This only puts the value into the editor; it is stored once something commits, as
        // FeedbackHandler's success path does.
        activity.prefsEditor.putString("contactWay", s.toString());
    }
}
