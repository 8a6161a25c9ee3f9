/*
 * Static helpers the feedback screen builds its views with. They keep no state of their own, but
 * createLoadingView and setLoadingText must agree that the label is the loading box's second
 * child. The text checks use String.matches, so each pattern has to cover the whole string.
 */
package dxsu.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dxsu.config.UfoConfig;
import dxsu.device.NetworkUtils;

public class DensityUtils {

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 12 dp at density
     * 1.5 gives 18.5 and so 18, and 3 dp gives 5.0 and so 5.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList takes the first row that matches, and the empty row matches everything,
        // so it has to come last. Pressed beats focused, and the negated enabled attribute shows
        // the unable colour only when neither of those is set.
        int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_focused}, {-android.R.attr.state_enabled}, {}};
        return new ColorStateList(states, new int[]{pressed, focused, unable, normal});
    }

    /** A box with a spinner and the text beside it. */
    public static RelativeLayout createLoadingView(Context context, String text) {
        RelativeLayout layout = new RelativeLayout(context);
        int padding = dip2px(context, 12.0F);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        ProgressBar spinner = new ProgressBar(context);
        // The label's RIGHT_OF rule points at id 1. Adding the spinner first also makes the label
        // child 1, which setLoadingText depends on.
        spinner.setId(1);
        layout.addView(spinner, new RelativeLayout.LayoutParams(dip2px(context, 32.0F), dip2px(context, 32.0F)));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = padding;
        layout.addView(label, params);
        return layout;
    }

    public static void setLoadingText(RelativeLayout loadingView, String text) {
        ((TextView) loadingView.getChildAt(1)).setText(text);
    }

    /** The no-network text when offline, else the load-failed text. */
    public static void setNoNetworkText(Context context, TextView textView) {
        String state = NetworkUtils.getConnectionState(context);
        boolean offline = state.contains("NONE") || state.contains("UNKNOWN");
        textView.setText((CharSequence) UfoConfig.stringTable.get(offline ? "18" : "19"));
    }

    public static boolean isEmail(String text) {
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhoneNumber(String text) {
        // An eleven-digit number starting with 1 also matches isQQ, so the caller's order of
        // checks decides how such a contact is read.
        return text.matches("(\\+?86)?1\\d{10}");
    }

    public static boolean isQQ(String text) {
        return text.matches("[1-9]\\d{4,10}");
    }

    /** Reads the stream to its end as UTF-8 text, and closes it even when reading fails. */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int read; (read = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } finally {
            stream.close();
        }
        return out.toString("UTF-8");
    }
}
