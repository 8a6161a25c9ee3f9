/*
 * Cancels the shared new-reply timer on a background thread, then finishes the activity on the
 * main thread once that is done.
 */
package com.baidu.ufosdk.ui;

import android.os.AsyncTask;

import dxsu.util.TaskHolder;

/** Stops the new-reply check, then closes the screen. */
class ExitTask extends AsyncTask<Void, Void, Void> {

    private final FeedbackViewPagerActivity activity;

    ExitTask(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This is null when no refresh has started, and then there is nothing to stop.
        if (TaskHolder.current != null) {
            TaskHolder.current.cancel();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.finish();
    }
}
