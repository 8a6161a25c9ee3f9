/*
 * Runs on a worker thread because fetchClientId blocks on the network.
 */
package com.baidu.ufosdk.ui;

import dxsu.config.UfoSession;

/** Fetches the client id, then lets the screen load what needs it. */
class ResumeClientIdRunnable implements Runnable {

    private final FeedbackViewPagerActivity activity;

    ResumeClientIdRunnable(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (UfoSession.fetchClientId(activity)) {
            // This is skipped when the server gave no id, so nothing that needs one is loaded.
            activity.notifyAppReady();
        }
    }
}
