/*
 * Switches the FAQ area between its loading, page and no-network states as the WebView reports
 * progress; ReloadClickListener sets them back for another try.
 */
package com.baidu.ufosdk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dxsu.util.DensityUtils;

/** Hides the web page's loading view once loaded; shows the no-network prompt on an error. */
class FeedbackWebViewClient extends WebViewClient {

    private final FeedbackViewPagerActivity activity;

    FeedbackWebViewClient(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.webLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The prompt text is set each time, before the layout is shown, and both the web view and
        // its loading view are hidden so only the prompt is left.
        DensityUtils.setNoNetworkText(activity.getApplicationContext(), activity.noNetworkText);
        activity.noNetworkLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.webLoadingView.setVisibility(View.GONE);
    }
}
