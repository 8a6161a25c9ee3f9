/*
 * Starts the periodic new-reply check. A fresh Timer polls getnewmsg on its own thread and posts
 * the count to the activity's handler. TaskHolder keeps the timer so that ExitTask can cancel it.
 */
package com.baidu.ufosdk.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import dxsu.config.UfoSession;
import dxsu.util.TaskHolder;

/** Asks the server for new replies now and every minute, until the screen closes. */
class ResumeRefreshRunnable implements Runnable {

    private final FeedbackViewPagerActivity activity;

    ResumeRefreshRunnable(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cancelling the earlier timer means repeated resumes keep a single poller rather than one
        // per resume.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        activity.timer = new Timer();
        TaskHolder.current = activity.timer;
        TaskHolder.callback = activity.handler;
        // With a delay of 0 and a period of 60000 ms, the first poll runs at once and then once
        // per minute.
        activity.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("appid", UfoSession.appId);
                map.put("clientid", UfoSession.clientId);
                JSONObject obj = UfoSession.request("getnewmsg", map);
                // A failed call or a cleared callback sends nothing, and the flag keeps its
                // current state.
                if (obj != null && TaskHolder.callback != null) {
                    TaskHolder.callback.obtainMessage(FeedbackHandler.NEW_REPLIES, obj.optInt("newmsg"), 0).sendToTarget();
                }
            }
        }, 0, 60000);
    }
}
