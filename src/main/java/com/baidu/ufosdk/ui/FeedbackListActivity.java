/*
 * Shows the user's sent feedback in a scrolling column. onCreate builds the empty layout, and a
 * background thread asks the server for getmsglist. showList then adds one text row per entry,
 * back on the main thread. A failed call arrives as null and shows a single explanatory row
 * instead of the list.
 */
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;
import dxsu.util.DensityUtils;

/** The user's feedback: each message sent, with the reply to it. */
public class FeedbackListActivity extends Activity {

    LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(UfoConfig.rootBackgroundColor);
        scrollView.addView(listLayout);
        setContentView(scrollView);
        // The request blocks on the network, so it runs off the main thread; views are touched
        // only inside runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("appid", UfoSession.appId);
                map.put("clientid", UfoSession.clientId);
                final JSONObject obj = UfoSession.request("getmsglist", map);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showList(obj == null ? null : obj.optJSONArray("msglist"));
                    }
                });
            }
        }).start();
    }

    /** One row a message and its reply; a line that says why when there are none. */
    void showList(JSONArray msgList) {
        if (msgList == null || msgList.length() == 0) {
            // Null means the call failed, so key 18 is used, the same text ReloadClickListener
            // toasts when offline; an empty list takes key 20.
            addRow((String) UfoConfig.stringTable.get(msgList == null ? "18" : "20"));
        }
        for (int i = 0; msgList != null && i < msgList.length(); i++) {
            JSONObject msg = msgList.optJSONObject(i);
            String reply = msg.optString("reply");
            // A missing reply comes back empty from optString, and such a row shows the content
            // alone; otherwise the reply follows on a new line after key 9's prefix.
            addRow(msg.optString("content") + (reply.length() == 0 ? "" : "\n" + UfoConfig.stringTable.get("9") + reply));
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(this);
        int padding = DensityUtils.dip2px(this, 12.0F);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(Color.WHITE);
        row.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 1-pixel bottom margin lets the grey ScrollView background show as a divider between
        // the white rows.
        params.setMargins(0, 0, 0, 1);
        listLayout.addView(row, params);
    }
}
