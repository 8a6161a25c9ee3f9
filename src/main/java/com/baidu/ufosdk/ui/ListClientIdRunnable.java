/*
 * Runs exactly the client-id fetch of ResumeClientIdRunnable; only the type differs.
 */
package com.baidu.ufosdk.ui;

/** The client-id fetch, started when opening the feedback list finds none. */
class ListClientIdRunnable extends ResumeClientIdRunnable {

    ListClientIdRunnable(FeedbackViewPagerActivity activity) {
        super(activity);
    }
}
