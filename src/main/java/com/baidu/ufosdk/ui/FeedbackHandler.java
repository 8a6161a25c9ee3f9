/*
 * Turns messages from the background work into screen changes on the thread that created it. What
 * 2 loads the FAQ page with appid and clientid, 12 and 14 reset the form after a sent feedback,
 * and 13 ends a failed submit. The new-reply count raises the flag.
 */
package com.baidu.ufosdk.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;

/** Carries the background work's results to the screen on the main thread. */
class FeedbackHandler extends Handler {

    /** What of the new-reply count, in arg1. */
    static final int NEW_REPLIES = 15;

    private final FeedbackViewPagerActivity activity;

    FeedbackHandler(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.webView.loadUrl(UfoConfig.serverUrl + "?m=Index&a=faq&appid=" + UfoSession.appId
                        + "&clientid=" + UfoSession.clientId);
                break;
            case 12:
            case 14:
                activity.loadingView.setVisibility(View.GONE);
                activity.submitting = false;
                activity.messageInput.setText("");
                FeedbackViewPagerActivity.clearPictures(activity);
                // Drops the saved draft, which is keyed by the FAQ id when the form came from an
                // FAQ entry and by msgId otherwise; commit also writes any pending contactWay.
                activity.prefsEditor.remove(TextUtils.isEmpty(activity.faqId) ? activity.msgId : activity.faqId).commit();
                if (msg.what == 14) {
                    // Keeps the id from the answer, and the next SubmitRunnable sends it as msgId.
                    activity.msgId = (String) msg.obj;
                }
                Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("11"), Toast.LENGTH_LONG).show();
                break;
            case 13:
                activity.loadingView.setVisibility(View.GONE);
                activity.submitting = false;
                break;
            case NEW_REPLIES:
                // Zero new replies leaves the flag as it is; only RightActionClickListener hides
                // it.
                if (msg.arg1 > 0) {
                    activity.newMsgFlag.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
