/*
 * Same fetch as ResumeClientIdRunnable, under a separate type for the submit path.
 */
package com.baidu.ufosdk.ui;

/** The client-id fetch, started when a submit finds none. */
class SubmitClientIdRunnable extends ResumeClientIdRunnable {

    SubmitClientIdRunnable(FeedbackViewPagerActivity activity) {
        super(activity);
    }
}
