/*
 * Snapshots the form on the main thread at construction, then posts it from a worker thread
 * through postFeedback. A false result is reported to the handler as a failed submit.
 */
package com.baidu.ufosdk.ui;

import dxsu.config.UfoSession;
import dxsu.util.Base64Utils;

/** Sends the form to the server, off the main thread. */
class SubmitRunnable implements Runnable {

    private final FeedbackViewPagerActivity activity;
    private final String message, contact, pictures;

    /** Made on the main thread: takes the form as it stands. */
    SubmitRunnable(FeedbackViewPagerActivity activity) {
        this.activity = activity;
        message = activity.messageInput.getText().toString().trim();
        contact = activity.contactInput.getText().toString().trim();
        StringBuilder joined = new StringBuilder();
        // every item but the last, the add icon, is a picked picture
        for (int i = 0; i < activity.picturesList.size() - 1; i++) {
            // Pictures are Base64 without line breaks, joined by semicolons, so two pictures give
            // A;B with no trailing separator.
            if (i > 0) {
                joined.append(';');
            }
            joined.append(Base64Utils.encode((byte[]) activity.picturesList.get(i)));
        }
        pictures = joined.toString();
    }

    @Override
    public void run() {
        if (!activity.postFeedback(activity.getApplicationContext(), UfoSession.clientId, activity.msgId,
                message, contact, pictures, activity.handler)) {
            // What 13 makes the handler hide the loading view and clear submitting, so the user
            // can send again.
            activity.handler.obtainMessage(13).sendToTarget();
        }
    }
}
