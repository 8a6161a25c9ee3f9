/*
 * Handles the no-network prompt's reload button. While offline it stays put and shows a toast;
 * otherwise it restores the web views and starts loading again.
 */
package com.baidu.ufosdk.ui;

import android.view.View;
import android.widget.Toast;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;
import dxsu.device.NetworkUtils;

/** Loads the web page again once online, fetching the client id first if there is none. */
class ReloadClickListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    ReloadClickListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String state = NetworkUtils.getConnectionState(activity.getApplicationContext());
        // These match the two strings NetworkUtils.getConnectionState returns when offline or when
        // the state can't be read.
        if (state.contains("NONE") || state.contains("UNKNOWN")) {
            Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("18"), Toast.LENGTH_LONG).show();
            return;
        }
        activity.noNetworkLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webLoadingView.setVisibility(View.VISIBLE);
        // Without a client id, the fetch thread calls notifyAppReady itself on success; with one,
        // it is called directly here.
        if (UfoSession.clientId.length() == 0) {
            new Thread(new ResumeClientIdRunnable(activity)).start();
        } else {
            activity.notifyAppReady();
        }
    }
}
