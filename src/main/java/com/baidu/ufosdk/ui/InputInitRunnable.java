/*
 * Runs on a worker thread: it waits 300 ms, then asks the input method, on the main thread, to
 * show the keyboard for the message box.
 */
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Shows the keyboard for the message box once the screen has settled. */
class InputInitRunnable implements Runnable {

    private final FeedbackViewPagerActivity activity;

    InputInitRunnable(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException ex) {
            // An interrupt skips showing the keyboard entirely.
            return;
        }
        // InputMethodManager is called on the UI thread, not on the sleeping worker.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(activity.messageInput, 0);
            }
        });
    }
}
