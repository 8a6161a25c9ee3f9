/*
 * Runs as a Robolectric test in native graphics mode, so drawing yields real pixels. Config goes
 * into the static UfoSession and UfoConfig fields before the activity is built, because setup()
 * already runs the resume that starts network work. The loop then pumps the main looper until the
 * WebView has a URL.
 */
package com.baidu.ufosdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;
import ufostub.FeedbackStubServer;

/**
 * The start: does the host app's part. It starts the feedback server's stand-in, points the
 * screen at it, opens the feedback screen on its form, writes target/feedback-screen.png and
 * prints what the screen shows. Not part of the test run; README.md says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackScreenStart {

    @Test
    public void start() throws Exception {
        FeedbackStubServer stub = new FeedbackStubServer(0);
        UfoSession.appId = "demo-app";
        UfoConfig.serverUrl = stub.url();
        // A currentview extra of 1 selects the second page, the form.
        FeedbackViewPagerActivity activity = Robolectric.buildActivity(FeedbackViewPagerActivity.class,
                new Intent().putExtra("currentview", 1)).setup().get();
        // Each round runs work posted from background threads, then sleeps so those threads can
        // progress. The 500-round cap keeps a silent server from hanging the run; after it the
        // shot is taken anyway.
        for (int i = 0; i < 500 && shadowOf(activity.webView).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out again at the window's size places views that changed during the
        // wait before they are drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/feedback-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("feedback screen written to target/feedback-screen.png; it shows:");
        print(activity.findViewById(android.R.id.content), "  ");
        stub.stop();
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child of a hidden group.
        if (!view.isShown()) {
            return;
        }
        // EditText extends TextView, so it is tested first to print its hint; empty TextViews
        // print nothing.
        if (view instanceof EditText) {
            System.out.println(indent + "input: \"" + ((EditText) view).getHint() + "\"");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
