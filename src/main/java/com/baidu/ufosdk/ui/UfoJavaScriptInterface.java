/*
 * Bridge from the FAQ page's script to the form page.
 */
package com.baidu.ufosdk.ui;

import android.webkit.WebView;

/** What the web page may call as window.ufo.METHOD(args), through JsChromeClient. */
class UfoJavaScriptInterface {

    /** Opens the form for feedback on the page's FAQ entry. */
    public static void feedback(WebView webView, String faqId) {
        // This throws ClassCastException unless the WebView was created with that activity as its
        // context.
        FeedbackViewPagerActivity activity = (FeedbackViewPagerActivity) webView.getContext();
        // Saved so that a later successful submit drops the draft kept under this FAQ id.
        activity.faqId = faqId;
        activity.viewPager.setCurrentItem(1);
    }
}
