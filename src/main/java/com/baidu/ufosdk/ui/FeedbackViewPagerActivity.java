/*
 * An Activity that builds its whole UI in code: a title bar, two tabs and a ViewPager whose pages
 * are a WebView page and a feedback form. The form keeps picked pictures as byte arrays in
 * picturesList, whose last element is an add-icon slot; onActivityResult fills a slot and
 * refreshThumbnails redraws the row. submitFeedback validates the input and starts SubmitRunnable
 * on a worker thread, while postFeedback sends an encrypted form post and reports back through
 * handler messages. Drafts are saved to the "UfoSharePreference" preferences in onPause and
 * restored in onResume, and actions that need UfoSession.clientId start a runnable to obtain it
 * when it is empty.
 */
package com.baidu.ufosdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhiqupk.ul.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;
import dxsu.crypto.ParamEncryptor;
import dxsu.device.AppInfo;
import dxsu.device.LogCollector;
import dxsu.device.NetworkUtils;
import dxsu.device.ScreenInfo;
import dxsu.device.StorageInfo;
import dxsu.net.HttpClientHolder;
import dxsu.util.Base64Utils;
import dxsu.util.DensityUtils;
import dxsu.util.DrawableLoader;
import dxsu.util.ImageCompressor;
import dxsu.util.Logger;
import dxsu.util.OsUtils;
import dxsu.util.PermissionUtils;
import dxsu.util.PrefHelper;
import dxsu.util.ResourceUtils;
import dxsu.util.TaskHolder;
import dxsu.web.JsChromeClient;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FeedbackViewPagerActivity extends Activity {

    /**
     * Only forwarded as the "url" extra when openFeedbackList starts FeedbackListActivity.
     */
    private String url = "";
    private String extra = "";
    /**
     * Read from the "feedback_channel" intent extra in onCreate, copied into
     * UfoConfig.feedbackChannel, and forwarded by openFeedbackList.
     */
    private int feedbackChannel = 0;
    /**
     * Holds the ViewPager's pages: webPage at index 0 and formPage at index 1. onCreate hands it
     * to FeedbackPagerAdapter.
     */
    private List pageList;

    /**
     * Created hidden in onCreate. submitFeedback shows it when a send starts, and toggleLoading
     * hides it on back.
     */
    View loadingView;    // loading view shown on the form page

    private RelativeLayout formPage;    /* feedback form page */
    private RelativeLayout rootLayout;    /* root of all views */
    LinearLayout noNetworkLayout;    /* no-network prompt on the web page */

    /**
     * Bar or bitmap under the two tabs. Its start position is set in onCreate, and halfWidth is
     * computed alongside it.
     */
    ImageView tabIndicator;
    EditText messageInput, contactInput;
    private Button submitButton, reloadButton;
    private ImageView backButton;
    private TextView titleText;
    private Button rightActionButton;
    TextView noNetworkText, newMsgFlag;
    LinearLayout thumbnailContainer;
    TextView counterText;

    ViewPager viewPager;
    TextView leftTab, rightTab;

    WebView webView;
    View webLoadingView;
    private RelativeLayout webPage;
    Timer timer;
    /**
     * faqId is "" when the intent has no "faq_id". When non-empty it is sent as faq_id and used as
     * the draft key in place of msgId. msgId falls back to "newMessage" when the extra is null or
     * empty.
     */
    String faqId = "", msgId;
    /**
     * halfWidth is set in onCreate to half the screen width in pixels, for example 540 on a
     * 1080-pixel-wide display.
     */
    int halfWidth = 0, counter = 0, pendingPosition = -1;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * onPause stores the message draft only while this is true, and onResume sets it back to true
     * each time.
     */
    Boolean saveDraft = true;
    /**
     * Each element is a byte array: picture bytes, with icon bytes from ResourceUtils as the last
     * element. clearPictures and onActivityResult keep that icon at the end, and refreshThumbnails
     * decodes every element, the icon included.
     */
    List picturesList;
    /**
     * submitting blocks a second submit while one is running. In this class it is set by
     * submitFeedback and cleared by toggleLoading and onResume. backPressed is set on the back
     * key, and pickingImage is cleared when a pick result arrives.
     */
    boolean submitting = false, backPressed = false, pickingImage = false, retryRequested = false;
    /**
     * Makes the pick counter in PrefHelper go up at most once per activity instance, however many
     * results arrive.
     */
    private boolean usageCounted = false;

    /**
     * Receives message codes 2, 12, 13 and 14 from this class. Message 2 comes from
     * notifyAppReady, and postFeedback sends 12, 13 or 14 depending on the outcome.
     */
    Handler handler = new FeedbackHandler(this);

    /**
     * Looks up the "orientation" column of the content row behind the uri, which onActivityResult
     * passes to ImageCompressor.compress. A null uri, a null cursor, a null column value or any
     * exception gives 0.
     */
    private int getImageOrientation(Uri uri) {
        int orientation = 0;
        if (uri != null) {
            try {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; a uri that points to one media item yields a
                    // single row.
                    cursor.moveToFirst();
                    String value = cursor.getString(cursor.getColumnIndex("orientation"));
                    cursor.close();
                    orientation = value == null ? 0 : Integer.parseInt(value);
                }
            } catch (Exception e) {
                // orientation stays 0 when it cannot be read
            }
        }
        return orientation;
    }

    /**
     * Scales so the short side equals size, then cuts a centred size x size square.
     * Returns null for a null bitmap, a non-positive size, or a failed scale or crop.
     */
    private static Bitmap cropToSquare(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((width <= size) || (height <= size)) {
            // not larger than the target on both sides: left as it is
            return bitmap;
        }

        // Worked example: a 200x100 bitmap with target 45 gives longSide = 200, shortSide = 100
        // and scaledLong = 45 * 200 / 100 = 90. It is scaled to 90x45 so the short side equals the
        // target, then a 45x45 square is cut at (22, 0).
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // Integer division truncates. For example, a 150x100 bitmap with target 45 gives 45 * 150
        // / 100 = 67, so it is scaled to 67x45.
        int scaledLong = size * longSide / shortSide;
        int scaledWidth;
        int scaledHeight;
        if (width > height) {
            scaledWidth = scaledLong;
            scaledHeight = size;
        } else {
            scaledWidth = size;
            scaledHeight = scaledLong;
        }
        Bitmap scaled;
        try {
            // The last argument turns on filtering, which smooths the downscale.
            scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        } catch (Exception e) {
            return null;
        }

        // Offsets centre the square on the long side. The short-side offset is always 0, because
        // that side was scaled to exactly size.
        int left = (scaledWidth - size) / 2;
        // Continuing the 100x150 portrait case with target 45: scaled to 45x67, left = 0 and top =
        // (67 - 45) / 2 = 11.
        int top = (scaledHeight - size) / 2;
        try {
            Bitmap square = Bitmap.createBitmap(scaled, left, top, size, size);
            // The intermediate scaled bitmap is released once the square has been cut from it, so
            // only the square is returned.
            scaled.recycle();
            return square;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the picture row from scratch, one 48dp item per picturesList element. Every element
     * but the last becomes a thumbnail plus a delete button, both tagged with the element's index,
     * so DeletePictureListener can tell which slot was tapped. The last becomes the add button
     * with AddPictureListener. A null entry, an undecodable entry or an OutOfMemoryError returns
     * from the whole method, so no item after it, the add button included, is added.
     */
    final void refreshThumbnails() {
        // Clearing first matters because the method is called after each change to picturesList;
        // without it, items would pile up in the container.
        thumbnailContainer.removeAllViews();
        for (int i = 0; i < picturesList.size(); i++) {
            RelativeLayout item = new RelativeLayout(this);
            if (i != picturesList.size() - 1) {
                // picked picture with a delete button
                ThumbnailImageView pictureView = new ThumbnailImageView(this);
                // The tag holds the slot index in picturesList that this thumbnail shows.
                pictureView.setTag(Integer.valueOf(i));
                pictureView.setBackgroundDrawable(null);
                pictureView.setPadding(0, 0, 0, 0);
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pictureView.setMaxHeight(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                pictureView.setMinimumHeight(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                pictureView.setMaxWidth(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                pictureView.setMinimumWidth(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 48.0F), DensityUtils.dip2px(getApplicationContext(), 48.0F));
                item.addView(pictureView, pictureParams);
                Bitmap bitmap;
                try {
                    byte[] picture = (byte[]) picturesList.get(i);
                    if (picture == null) {
                        return;
                    }
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    if (bitmap == null) {
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    // After an OutOfMemoryError a collection is requested and the rebuild stops at
                    // this item.
                    System.gc();
                    return;
                }
                // The view shows the decoded bitmap, fitted by CENTER_CROP into 48dp; the crop
                // call only decides whether the bitmap is set at all.
                if (cropToSquare(bitmap, DensityUtils.dip2px(getApplicationContext(), 45.0F)) != null) {
                    pictureView.setImageBitmap(bitmap);
                }
                ImageButton deleteButton = new ImageButton(this);
                // Carries the same index as the thumbnail, so a delete acts on the matching slot
                // in picturesList.
                deleteButton.setTag(Integer.valueOf(i));
                deleteButton.setBackgroundDrawable(null);
                // The 9dp left and bottom padding pushes the icon toward the top-right of the 24dp
                // button, over the thumbnail's corner.
                deleteButton.setPadding(DensityUtils.dip2px(getApplicationContext(), 9.0F), 0, 0, DensityUtils.dip2px(getApplicationContext(), 9.0F));
                deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
                deleteButton.setImageBitmap(ResourceUtils.getBitmap(getApplicationContext(), "ufo_delete_little_icon.png"));
                RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 24.0F), DensityUtils.dip2px(getApplicationContext(), 24.0F));
                // The delete button sits in the thumbnail's top-right corner.
                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                deleteParams.setMargins(0, 0, 0, 0);
                item.addView(deleteButton, deleteParams);
                deleteButton.setOnClickListener(new DeletePictureListener(this));
            } else {
                // last item: the add-picture button
                ImageView addButton = new ImageView(this);
                // The add button's tag is the last index, which is the slot a new pick fills.
                addButton.setTag(Integer.valueOf(i));
                addButton.setBackgroundDrawable(null);
                addButton.setPadding(0, 0, 0, 0);
                addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addButton.setMaxHeight(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                addButton.setMinimumHeight(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                addButton.setMaxWidth(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                addButton.setMinimumWidth(DensityUtils.dip2px(getApplicationContext(), 48.0F));
                RelativeLayout.LayoutParams addButtonParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 48.0F), DensityUtils.dip2px(getApplicationContext(), 48.0F));
                item.addView(addButton, addButtonParams);


                Bitmap icon;
                try {
                    // The add icon is stored as bytes in picturesList, so it is decoded the same
                    // way as a picture.
                    icon = BitmapFactory.decodeByteArray((byte[]) picturesList.get(i), 0, ((byte[]) picturesList.get(i)).length);
                    if (icon == null) {
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    return;
                }
                if (cropToSquare(icon, DensityUtils.dip2px(getApplicationContext(), 45.0F)) != null) {
                    addButton.setImageBitmap(icon);
                }
                addButton.setOnClickListener(new AddPictureListener(this));
            }
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 48.0F), DensityUtils.dip2px(getApplicationContext(), 48.0F));
            // The first thumbnail gets a 6dp left margin and the others 10dp.
            if (i == 0)
                itemParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 6.0F), 0, 0, 0);
            else
                itemParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 10.0F), 0, 0, 0);
            // Bottom gravity lines the 48dp items up along the bottom of the horizontal container.
            itemParams.gravity = Gravity.BOTTOM;
            thumbnailContainer.addView(item, itemParams);
        }
    }

    /**
     * Posts message 2 only when a client id is already known; with an empty id nothing is sent.
     */
    final void notifyAppReady() {
        if (UfoSession.clientId.length() != 0) {
            handler.obtainMessage(2, null).sendToTarget();
        }
    }

    /**
     * Back-key handling: when the submit spinner is showing, it is hidden and submitting is
     * cleared, so the form can be sent again. Otherwise ExitTask runs.
     */
    final void toggleLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            submitting = false;
        } else {
            new ExitTask(this).execute();
        }
    }

    /**
     * Empties the row and the list, then puts back a single add-picture icon, so picturesList
     * again ends in an icon slot before the redraw.
     */
    static void clearPictures(FeedbackViewPagerActivity activity) {
        activity.thumbnailContainer.removeAllViews();
        // removeAll with the list itself as argument removes every element, leaving the list
        // empty.
        activity.picturesList.removeAll(activity.picturesList);
        activity.picturesList.add(ResourceUtils.getAddPictureIcon(activity));
        activity.refreshThumbnails();
    }

    /**
     * Runs the checks in order and shows a toast only for the first one that fails, so one tap
     * gives one message. Nothing happens while a submit is already running.
     */
    static void submitFeedback(FeedbackViewPagerActivity activity) {
        if (!activity.submitting) {
            // Lengths are measured after trim(). A 31-character contact is refused, and so is a
            // message of 3 characters such as "abc".
            if (activity.contactInput.getText().toString().trim().length() > 30) {
                Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("32"), Toast.LENGTH_LONG).show();
            } else if (activity.messageInput.getText().toString().trim().length() < 4) {
                Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("12"), Toast.LENGTH_LONG).show();
            } else if (activity.messageInput.getText().toString().trim().length() > UfoConfig.maxContentLength) {
                Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("16"), Toast.LENGTH_LONG).show();
            } else if (!NetworkUtils.getConnectionState(activity.getApplicationContext()).contains("UNKNOWN")
                    && !NetworkUtils.getConnectionState(activity.getApplicationContext()).contains("NONE")) {
                // With no client id yet, a runnable is started to get one and no feedback is sent
                // in this call.
                if (UfoSession.clientId.length() == 0) {
                    Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("18"), Toast.LENGTH_LONG).show();
                    new Thread(new SubmitClientIdRunnable(activity)).start();
                } else {
                    // The soft keyboard is hidden only when a focused view with a window token
                    // exists; otherwise the call is skipped.
                    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The spinner and the submitting flag are set on the main thread before the
                    // worker starts, so a second tap finds submitting already true.
                    activity.loadingView.setVisibility(View.VISIBLE);
                    activity.submitting = true;
                    new Thread(new SubmitRunnable(activity)).start();
                }
            } else {
                Toast.makeText(activity, (CharSequence) UfoConfig.stringTable.get("18"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void openFeedbackList() {
        // Without a client id the list cannot be opened. A toast is shown, and a fetch thread is
        // started only when the connection state is neither UNKNOWN nor NONE.
        if (UfoSession.clientId.length() == 0) {
            Toast.makeText(getApplicationContext(), (CharSequence) UfoConfig.stringTable.get("18"), Toast.LENGTH_LONG).show();
            String state = NetworkUtils.getConnectionState(getApplicationContext());
            boolean unknown = state.contains("UNKNOWN");
            boolean none = state.contains("NONE");
            if (!unknown && !none)
                new Thread(new ListClientIdRunnable(this)).start();
        } else {
            Intent intent = new Intent();
            // NEW_TASK is added to the flags, and the three extras carry this screen's url,
            // channel and extra values to FeedbackListActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("feedback_channel", feedbackChannel);
            intent.putExtra("extra", extra);
            intent.setClass(this, FeedbackListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * user post feedback to the server
     *
     * @param context    Context
     * @param clientId   String
     * @param id         String
     * @param content    String
     * @param contactWay String
     * @param pictures   String
     * @param handler    Handler
     */
    public final boolean postFeedback(Context context, String clientId, String id, String content, String contactWay, String pictures, Handler handler) {
        // The action is chosen by query parameters appended to UfoConfig.serverUrl; all field
        // values travel in the POST body.
        String postUrl = UfoConfig.serverUrl + "?m=Index&a=postmsg";
        Logger.d("url is " + postUrl);
        // Collects every field in one map, which is encrypted as a whole further down.
        Map map = new HashMap();
        map.put("clientid", clientId);
        map.put("appid", UfoSession.appId);
        map.put("devid", UfoSession.devId);
        map.put("id", id);
        map.put("content", content);
        int contactType;
        // The first matching check wins, so a value that passes isEmail is sent as email even if a
        // later check would also match.
        if (DensityUtils.isEmail(contactWay))
            contactType = 1;
        else if (DensityUtils.isPhoneNumber(contactWay))
            contactType = 2;
        else if (DensityUtils.isQQ(contactWay))
            contactType = 3;
        else
            contactType = 0;
        Logger.d("contactWay is " + contactWay);
        // Each kind goes in its own field. A value that matches no check, an empty one included,
        // is sent as contact_way.
        if (contactType == 0) {
            map.put("contact_way", contactWay);
        } else {
            if (contactType == 1) {
                Logger.d("contactWay is email");
                map.put("email", contactWay);
            } else if (contactType == 2) {
                Logger.d("contactWay is tel");
                map.put("tel", contactWay);
            } else {
                Logger.d("contactWay is qq");
                map.put("qq", contactWay);
            }
        }
        map.put("brand", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("sdkvn", "1.6.2");
        map.put("os", "android");
        map.put("appvn", AppInfo.getVersionName());
        map.put("freespace", String.valueOf(StorageInfo.getFreeSpace()));
        map.put("uid", UfoConfig.userId);
        map.put("osvn", Build.VERSION.RELEASE);
        map.put("extra", UfoConfig.extraData);
        map.put("extend_feedback_channel", UfoConfig.feedbackChannel);
        map.put("osvc", String.valueOf(OsUtils.getSdkInt()));
        map.put("referer", UfoConfig.referer);
        map.put("baiducuid", UfoConfig.baiduCuid);
        // faq_id is present only for feedback tied to a FAQ entry, that is, when faqId is
        // non-empty.
        if (!TextUtils.isEmpty(faqId))
            map.put("faq_id", faqId);
        map.put("phonetime", String.valueOf(System.currentTimeMillis()));
        // Without the ACCESS_NETWORK_STATE permission the network type is not queried and "N/A" is
        // sent.
        if (PermissionUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            map.put("nettype", NetworkUtils.getNetworkType(context));
        } else {
            map.put("nettype", "N/A");
        }
        map.put("screenSize", ScreenInfo.getScreenSize(context));
        // Log output is attached only when UfoConfig.logcatEnabled is true.
        if (UfoConfig.logcatEnabled) {
            map.put("logcat", LogCollector.collect());
        }
        if (!TextUtils.isEmpty(UfoConfig.ipLocation)) {
            map.put("ip_location", UfoConfig.ipLocation);
        }
        // The whole map is encrypted and Base64-encoded into the single "sdk_encrypt" form field.
        // The pictures are sent beside it in the "screenshot" field.
        String param = Base64Utils.encode(ParamEncryptor.encrypt(map));
        try {
            HttpPost post = new HttpPost(postUrl);
            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("sdk_encrypt", param));
            nvp.add(new BasicNameValuePair("screenshot", pictures));
            post.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
            // The request runs on the calling thread and blocks until the response arrives, so
            // this method must not be called on the main thread.
            HttpResponse response = HttpClientHolder.getClient().execute(post);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream stream = entity.getContent();
                // The response body is Base64-decoded before being parsed as JSON.
                String result = Base64Utils.decode(DensityUtils.readStream(stream));
                stream.close();
                JSONObject obj = new JSONObject(result);
                Logger.d("response is " + obj.toString());
                // A non-zero errno, a missing entity or a non-Integer errno ends in false. A
                // ClassCastException is a RuntimeException, so it is caught below.
                if (((Integer) obj.get("errno")) == 0) {
                    UfoSession.lastSendTime = System.currentTimeMillis();
                    // The send time is kept both in UfoSession and in the "UfoSharePreference"
                    // preferences.
                    SharedPreferences lastSendPrefs = context.getSharedPreferences("UfoSharePreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = lastSendPrefs.edit();
                    editor.putLong("Ufolastsendtime", UfoSession.lastSendTime);
                    editor.commit();
                    // A new message gets message 14 with the server-assigned id as a string; a
                    // reply to an existing message gets message 12.
                    if (id.contains("newMessage")) {
                        handler.obtainMessage(14, String.valueOf(obj.get("id"))).sendToTarget();
                    } else {
                        handler.obtainMessage(12).sendToTarget();
                    }
                    // This is the only path that returns true; every other outcome falls through
                    // to return false.
                    return true;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.e("sendRecord fail.", ex);
        } catch (ClientProtocolException ex) {
            Logger.e("sendRecord fail.", ex);
        } catch (IOException ex) {
            Logger.e("sendRecord fail.", ex);
            // A Toast needs a Looper on the calling thread, and this path runs on a worker thread.
            // Message 13 is sent before loop() starts processing this thread's queue. The loop
            // quits once the long toast has had its 3.5 s, so this method still returns.
            Looper.prepare();
            Toast.makeText(context, (CharSequence) UfoConfig.stringTable.get("18"), Toast.LENGTH_LONG).show();
            handler.obtainMessage(13).sendToTarget();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops this thread's looper 4000 ms after it started, which lets loop()
                    // return.
                    Looper.myLooper().quit();
                }
            }, 4000);
            Looper.loop();
        } catch (JSONException ex) {
            Logger.e("sendRecord fail.", ex);
        } catch (RuntimeException ex) {
            Logger.e("sendRecord fail.", ex);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Counts at most one pick per activity instance, whatever the result of the pick.
        if (!usageCounted) {
            PrefHelper prefHelper = new PrefHelper(this);
            prefHelper.setPickCount(prefHelper.getPickCount() + 1);
            usageCounted = true;
        }

        // Cleared for every result, including a cancelled pick with no data.
        pickingImage = false;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                byte[] buf = null;
                try {
                    InputStream iStream = getContentResolver().openInputStream(uri);
                    // The source is read only when available() reports under 8 MiB (1024 * 1024 *
                    // 8); larger sources are closed unread.
                    if (iStream.available() < 1024 * 1024 * 8) {
                        byte[] temp = new byte[1024];
                        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                        // The loop starts with read = 0, so its first write is empty. After that
                        // it appends each chunk of up to 1024 bytes until read() returns -1.
                        for (int read = 0; -1 != read; read = iStream.read(temp)) {
                            oStream.write(temp, 0, read);
                        }
                        buf = oStream.toByteArray();
                        oStream.close();
                        iStream.close();
                    } else {
                        iStream.close();
                        Toast.makeText(this, (CharSequence) UfoConfig.stringTable.get("21"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (buf == null) {
                        Toast.makeText(this, (CharSequence) UfoConfig.stringTable.get("21"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Compression is given the orientation from the media store, and the result
                    // replaces the raw bytes.
                    buf = ImageCompressor.compress(buf, getImageOrientation(uri));
                    if (buf == null) {
                        Toast.makeText(this, (CharSequence) UfoConfig.stringTable.get("21"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The compressed size limit is 1 MiB. For example, 1,200,000 bytes exceeds
                    // 1,048,576 and is refused, which leaves picturesList unchanged.
                    if (buf.length > 1024 * 1024) {
                        Toast.makeText(this, (CharSequence) UfoConfig.stringTable.get("21"), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception exception) {
                    System.out.println(exception.getMessage());
                    Toast.makeText(this, (CharSequence) UfoConfig.stringTable.get("21"), Toast.LENGTH_LONG).show();
                    return;
                }
                // requestCode is used as the slot index, so it must be smaller than
                // picturesList.size() or set() throws.
                picturesList.set(requestCode, buf);
                // When the add slot itself was filled, a new add icon is appended so the list
                // still ends in one. Example: [icon] becomes [picture, icon].
                if (requestCode == picturesList.size() - 1) {
                    picturesList.add(ResourceUtils.getAddMoreIcon(this));
                }
                refreshThumbnails();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        prefs = getSharedPreferences("UfoSharePreference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The two intent extras are normalised so later code never sees null: faqId becomes "",
        // and msgId becomes "newMessage" when null or empty.
        faqId = getIntent().getStringExtra("faq_id");
        msgId = getIntent().getStringExtra("msgid");
        if (msgId == null) {
            msgId = "newMessage";
        } else if (msgId.length() == 0) {
            msgId = "newMessage";
        }
        if (faqId == null) {
            faqId = "";
        }
        // ADD_PIC_FLAG is reset to true on every create.
        prefsEditor.putBoolean("ADD_PIC_FLAG", true);
        prefsEditor.commit();
        feedbackChannel = getIntent().getIntExtra("feedback_channel", 0);
        // postFeedback reads the channel from UfoConfig, so it is copied there as well as kept in
        // the field.
        UfoConfig.feedbackChannel = feedbackChannel;

        rootLayout = new RelativeLayout(this);
        // Ids are set before views are added because later addRule(BELOW, ...) calls position
        // siblings by these ids. Each id must be unique within its parent.
        rootLayout.setId(R.dimen.space_collapsed_header_height);
        RelativeLayout top = new RelativeLayout(this);
        top.setId(R.string.common_state_off);

        rootLayout.setBackgroundColor(UfoConfig.rootBackgroundColor);

        // The back area is a horizontal row of icon and label, with a pressed-state background; a
        // click goes to BackClickListener.
        LinearLayout leftButton = new LinearLayout(this);
        leftButton.setOrientation(LinearLayout.HORIZONTAL);
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        leftButton.setBackgroundDrawable(ResourceUtils.getStateDrawable(getApplicationContext(), null, "ufo_back_layout_press.png"));
        LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 18.0F), DensityUtils.dip2px(getApplicationContext(), 50.0F));
        backIconParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 8.0F), 0, 0, 0);
        backButton = new ImageView(this);
        backButton.setId(R.dimen.space_listview_footer_height);
        backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backButton.setBackgroundDrawable(new BitmapDrawable(ResourceUtils.getBitmap(getApplicationContext(), "ufo_back_icon.png")));
        leftButton.addView(backButton, backIconParams);
        TextView backLabel = new TextView(this);
        backLabel.setText(UfoConfig.backText);
        backLabel.setTextSize(UfoConfig.backTextSize);
        backLabel.setTextColor(UfoConfig.backTextColor);
        backLabel.setGravity(Gravity.CENTER_VERTICAL);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, the values used for layout sizes throughout
        // this method.
        LinearLayout.LayoutParams backLabelParams = new LinearLayout.LayoutParams(-2, -2);
        backLabelParams.setMargins(0, 0, DensityUtils.dip2px(getApplicationContext(), 8.0F), 0);
        leftButton.addView(backLabel, backLabelParams);
        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(-2, -2);
        leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        top.addView(leftButton, leftButtonParams);

        titleText = new TextView(this);

        titleText.setId(R.dimen.space_subitem_height);
        titleText.setText((CharSequence) UfoConfig.stringTable.get("7"));
        titleText.setTextColor(UfoConfig.titleTextColor);
        titleText.setTextSize(UfoConfig.titleTextSize);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -1);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(titleText, titleParams);
        rightActionButton = new Button(this);
        rightActionButton.setText((CharSequence) UfoConfig.stringTable.get("17"));
        rightActionButton.setId(R.string.common_apply);
        rightActionButton.setTextColor(UfoConfig.rightButtonTextColor);
        rightActionButton.setTextSize(UfoConfig.rightButtonTextSize);
        rightActionButton.setGravity(Gravity.CENTER);
        rightActionButton.setTextColor(DensityUtils.createColorStateList(UfoConfig.rightButtonTextColor, UfoConfig.accentColor, UfoConfig.rightButtonTextColor, UfoConfig.rightButtonTextColor));
        rightActionButton.setBackgroundColor(16777215);
        rightActionButton.setPadding(DensityUtils.dip2px(getApplicationContext(), 8.0F), 0, DensityUtils.dip2px(getApplicationContext(), 8.0F), 0);
        RelativeLayout.LayoutParams rightActionParams = new RelativeLayout.LayoutParams(-2, -2);
        rightActionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightActionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightActionParams.setMargins(0, 0, DensityUtils.dip2px(getApplicationContext(), 11.0F), 0);
        top.addView(rightActionButton, rightActionParams);
        // A 9dp badge at the top right of the title bar, created hidden.
        newMsgFlag = new TextView(this);
        RelativeLayout.LayoutParams newMsgFlagParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 9.0F), DensityUtils.dip2px(getApplicationContext(), 9.0F));
        newMsgFlag.setTextColor(Color.WHITE);
        newMsgFlag.setBackgroundDrawable(new BitmapDrawable(ResourceUtils.getBitmap(getApplicationContext(), "ufo_newmsg_flag.png")));
        newMsgFlag.setGravity(Gravity.CENTER);
        newMsgFlag.setVisibility(View.GONE);
        newMsgFlagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newMsgFlagParams.setMargins(0, DensityUtils.dip2px(getApplicationContext(), 13.0F), DensityUtils.dip2px(getApplicationContext(), 14.0F), 0);
        top.addView(newMsgFlag, newMsgFlagParams);

        // If the bar background cannot be loaded, the exception is printed and the bar keeps no
        // background image.
        try {
            top.setBackgroundDrawable(new BitmapDrawable(ResourceUtils.getBitmap(getApplicationContext(), "ufo_nav_bg.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(getApplicationContext(), 50.0F));

        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(top, topParams);

        // A 1-pixel divider between the title bar and the tab header.
        View divider1 = new View(this);
        divider1.setId(R.string.common_system_setting);
        divider1.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams divider1Params = new RelativeLayout.LayoutParams(-1, 1);
        divider1Params.addRule(RelativeLayout.BELOW, top.getId());
        rootLayout.addView(divider1, divider1Params);

        // Two tabs of equal weight share the bar. Their click listeners are created with 0 and 1,
        // the same indexes as webPage and formPage in pageList.
        LinearLayout tabBar = new LinearLayout(this);    //tab bar
        tabBar.setId(R.string.common_tip_new);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        leftTab = new TextView(this);
        leftTab.setText((CharSequence) UfoConfig.stringTable.get("8"));
        leftTab.setTextSize(UfoConfig.tabTextSize);
        leftTab.setTextColor(UfoConfig.tabTextColor);
        leftTab.setBackgroundColor(UfoConfig.tabBackgroundColor);
        leftTab.setGravity(Gravity.CENTER);
        // One params object, with weight 1, is shared by both tabs, so each takes half the width.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, -1);
        tabParams.weight = 1.0F;
        tabBar.addView(leftTab, tabParams);
        rightTab = new TextView(this);
        rightTab.setText((CharSequence) UfoConfig.stringTable.get("10"));
        rightTab.setTextSize(UfoConfig.tabTextSize);
        rightTab.setTextColor(UfoConfig.accentColor);
        rightTab.setBackgroundColor(UfoConfig.tabBackgroundColor);
        rightTab.setGravity(Gravity.CENTER);
        tabBar.addView(rightTab, tabParams);
        LinearLayout tabHeader = new LinearLayout(this);
        tabHeader.setId(R.string.common_toast_tips);
        tabHeader.setOrientation(LinearLayout.VERTICAL);
        tabHeader.setBackgroundColor(UfoConfig.tabBackgroundColor);
        tabHeader.addView(tabBar, new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(getApplicationContext(), 37.0F)));
        RelativeLayout indicatorRow = new RelativeLayout(this);
        indicatorRow.setId(R.string.common_dialog_title_tip);
        View indicatorRowLine = new View(this);
        indicatorRowLine.setId(133201936);
        indicatorRowLine.setBackgroundColor(-2763307);
        RelativeLayout.LayoutParams indicatorRowLineParams = new RelativeLayout.LayoutParams(-1, 1);
        indicatorRowLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorRow.addView(indicatorRowLine, indicatorRowLineParams);
        tabIndicator = new ImageView(this);
        tabIndicator.setId(R.string.common_pick_hint);
        tabIndicator.setScaleType(ImageView.ScaleType.MATRIX);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen width in pixels is needed both for the indicator size and for halfWidth.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Bitmap indicatorBitmap = ResourceUtils.getBitmap(getApplicationContext(), "ufo_tab_checked.png");
        int indicatorWidth = indicatorBitmap.getWidth();
        int indicatorHeight = indicatorBitmap.getHeight();
        int screenWidth = displayMetrics.widthPixels;
        halfWidth = screenWidth / 2;
        tabIndicator.setBackgroundDrawable(new BitmapDrawable(indicatorBitmap));
        RelativeLayout.LayoutParams indicatorParams;
        // Style 0 draws a 1dp bar half the screen wide. Any other style uses the bitmap's own
        // size, centred under the left tab with margin screenWidth / 4 - indicatorWidth / 2.
        // Example: 1080 / 4 - 60 / 2 = 240 for a 60-pixel bitmap.
        if (UfoConfig.tabIndicatorStyle == 0) {
            indicatorParams = new RelativeLayout.LayoutParams(screenWidth / 2, DensityUtils.dip2px(getApplicationContext(), 1.0F));
        } else {
            indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            indicatorParams.setMargins(screenWidth / 4 - indicatorWidth / 2, 0, 0, 0);
        }
        indicatorRow.addView(tabIndicator, indicatorParams);
        // The indicator row is as tall as the indicator bitmap, indicatorHeight pixels.
        RelativeLayout.LayoutParams indicatorRowParams = new RelativeLayout.LayoutParams(-1, indicatorHeight);
        indicatorRowParams.addRule(RelativeLayout.BELOW, tabBar.getId());
        tabHeader.addView(indicatorRow, indicatorRowParams);
        RelativeLayout.LayoutParams tabHeaderParams = new RelativeLayout.LayoutParams(-1, -2);
        tabHeaderParams.addRule(RelativeLayout.BELOW, divider1.getId());
        rootLayout.addView(tabHeader, tabHeaderParams);
        // The pager fills the space below the tab header, where it shows the web page or the form.
        this.viewPager = new ViewPager(this);
        this.viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(-1, -1);
        viewPagerParams.addRule(RelativeLayout.BELOW, tabHeader.getId());
        this.rootLayout.addView(this.viewPager, viewPagerParams);

        leftButton.setOnClickListener(new BackClickListener(this));
        rightActionButton.setOnClickListener(new RightActionClickListener(this));
        leftTab.setOnClickListener(new TabClickListener(this, 0));
        rightTab.setOnClickListener(new TabClickListener(this, 1));
        // The web page stacks three layers in one RelativeLayout: the no-network prompt, the
        // WebView container, and a centred loading view.
        webPage = new RelativeLayout(this);
        RelativeLayout.LayoutParams webPageParams = new RelativeLayout.LayoutParams(-1, -1);
        webPage.setLayoutParams(webPageParams);

        // Hidden at creation; the offline branch further down may show it.
        noNetworkLayout = new LinearLayout(this);
        noNetworkLayout.setOrientation(LinearLayout.VERTICAL);
        noNetworkLayout.setGravity(Gravity.CENTER);
        noNetworkLayout.setVisibility(View.GONE);
        ImageView noNetworkImage = new ImageView(this);
        LinearLayout.LayoutParams noNetworkImageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 115.0F), DensityUtils.dip2px(getApplicationContext(), 101.0F));
        try {
            noNetworkImage.setBackgroundDrawable(DrawableLoader.getDrawable(getApplicationContext(), "ufo_no_netwrok.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        noNetworkLayout.addView(noNetworkImage, noNetworkImageParams);

        noNetworkText = new TextView(this);
        noNetworkText.setPadding(DensityUtils.dip2px(getApplicationContext(), 10.0F), DensityUtils.dip2px(getApplicationContext(), 18.0F), DensityUtils.dip2px(getApplicationContext(), 10.0F), DensityUtils.dip2px(getApplicationContext(), 11.0F));
        noNetworkText.setTextSize(UfoConfig.noNetworkTextSize);
        noNetworkText.setTextColor(-10066330);
        LinearLayout.LayoutParams noNetworkTextParams = new LinearLayout.LayoutParams(-2, -2);
        DensityUtils.setNoNetworkText(getApplicationContext(), noNetworkText);
        noNetworkLayout.addView(noNetworkText, noNetworkTextParams);
        reloadButton = new Button(this);
        reloadButton.setText((CharSequence) UfoConfig.stringTable.get("22"));
        reloadButton.setTextSize(UfoConfig.reloadTextSize);
        reloadButton.setTextColor(-13421773);
        try {
            reloadButton.setBackgroundDrawable(ResourceUtils.getStateDrawable(getApplicationContext(), "ufo_reload_btn_defult.9.png", "ufo_reload_btn_press.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams reloadButtonParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 122.0F), DensityUtils.dip2px(getApplicationContext(), 40.0F));
        noNetworkLayout.addView(reloadButton, reloadButtonParams);
        RelativeLayout.LayoutParams noNetworkParams = new RelativeLayout.LayoutParams(-2, -2);
        noNetworkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webPage.addView(noNetworkLayout, noNetworkParams);
        // The reload button is wired to ReloadClickListener.
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        LinearLayout webViewContainer = new LinearLayout(this);
        webViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        webViewContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(-1, -1);
        webView = new WebView(this);
        // setLayerType exists from API 11.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webViewContainer.addView(webView, webViewParams);
        RelativeLayout.LayoutParams webViewContainerParams = new RelativeLayout.LayoutParams(-1, -1);
        webPage.addView(webViewContainer, webViewContainerParams);
        webLoadingView = DensityUtils.createLoadingView(this, (String) UfoConfig.stringTable.get("13"));
        RelativeLayout.LayoutParams webLoadingParams = new RelativeLayout.LayoutParams(-2, -2);
        webLoadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webPage.addView(webLoadingView, webLoadingParams);
        // JavaScript is enabled, and three JavaScript interface names are removed from the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // When offline, caching is turned off and the loading view is hidden. The no-network
        // prompt replaces the WebView only while CHECK_WEBVIEW is still true.
        if (NetworkUtils.getConnectionState(getApplicationContext()).contains("UNKNOWN")
                || NetworkUtils.getConnectionState(getApplicationContext()).contains("NONE")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (prefs.getBoolean("CHECK_WEBVIEW", true)) {// page never opened while online
                DensityUtils.setNoNetworkText(getApplicationContext(), noNetworkText);
                noNetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            webLoadingView.setVisibility(View.GONE);
        } else {
            // The first online start sets CHECK_WEBVIEW to false for good, so later offline starts
            // keep the WebView visible. Online loads prefer the cache.
            prefsEditor.putBoolean("CHECK_WEBVIEW", false);
            prefsEditor.commit();
            noNetworkLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setAppCacheMaxSize(8388608L);
        // cachePath and cacheDir must name the same directory. Both append "UfoCacheFile" to the
        // files path without a separator.
        String cachePath = getApplicationContext().getFilesDir().getAbsolutePath() + "UfoCacheFile";
        File cacheDir = new File(getFilesDir().getAbsolutePath() + "UfoCacheFile");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // Both the database path and the app cache path point to the directory created just above.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(cachePath);
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        // The chrome client receives the name "ufo" and the UfoJavaScriptInterface class.
        webView.setWebChromeClient(new JsChromeClient("ufo", UfoJavaScriptInterface.class));
        // picturesList has to exist before the "shot" extra is stored and refreshThumbnails runs.
        picturesList = new ArrayList();

        formPage = new RelativeLayout(this);
        formPage.setId(R.dimen.space_collapsed_fast_header_height);
        RelativeLayout messageArea = new RelativeLayout(this);
        messageArea.setId(R.dimen.trash_common_page_padding);

        RelativeLayout inputView = new RelativeLayout(this);    /* input view */
        inputView.setId(R.dimen.trash_scan_loading_list_height);

        RelativeLayout contactRow = new RelativeLayout(this);
        contactRow.setId(133201931);
        thumbnailContainer = new LinearLayout(this);
        thumbnailContainer.setOrientation(LinearLayout.HORIZONTAL);
        thumbnailContainer.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 8.0F), 0, DensityUtils.dip2px(getApplicationContext(), 8.0F));
        thumbnailContainer.setId(R.dimen.trash_view_item_padding);

        // A non-empty "shot" extra gives [shot, add-more icon]; otherwise the list starts as
        // [add-picture icon].
        byte[] shot = getIntent().getByteArrayExtra("shot");
        if (shot != null && shot.length > 0) {
            picturesList.add(shot);
            picturesList.add(ResourceUtils.getAddMoreIcon(this));
        } else {
            picturesList.add(ResourceUtils.getAddPictureIcon(this));
        }
        refreshThumbnails();
        // The picture row is 229x64dp and pinned to the bottom of the message area.
        RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(), 229.0F), DensityUtils.dip2px(getApplicationContext(), 64.0F));
        thumbnailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageArea.addView(thumbnailContainer, thumbnailParams);
        inputView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams formPageParams = new RelativeLayout.LayoutParams(-1, -1);
        this.formPage.setLayoutParams(formPageParams);
        counterText = new TextView(this);
        counterText.setId(R.dimen.space_item_title_text_size);
        counterText.setTextSize(UfoConfig.counterTextSize);
        counterText.setTextColor(-5131855);
        counterText.setGravity(Gravity.BOTTOM);
        counterText.setPadding(0, 0, DensityUtils.dip2px(getApplicationContext(), 6.0F), DensityUtils.dip2px(getApplicationContext(), 5.0F));
        RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(-2, DensityUtils.dip2px(getApplicationContext(), 30.0F));
        counterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        counterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        messageArea.addView(counterText, counterParams);
        // The message input takes focus at creation, and its send action is handled by
        // MessageEditorActionListener.
        this.messageInput = new EditText(this);
        this.messageInput.setFocusable(true);
        this.messageInput.setFocusableInTouchMode(true);
        this.messageInput.requestFocus();
        this.messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.messageInput.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        this.messageInput.setSingleLine(false);
        this.messageInput.setOnEditorActionListener(new MessageEditorActionListener(this));
        // InputInitRunnable runs on its own thread, started while the input is being configured.
        new Thread(new InputInitRunnable(this)).start();
        this.messageInput.setId(133201929);
        // An empty UfoConfig.inputHint falls back to string "6" from the string table; onResume
        // repeats this choice.
        if ("".equals(UfoConfig.inputHint)) {
            messageInput.setHint((CharSequence) UfoConfig.stringTable.get("6"));
        } else {
            this.messageInput.setHint(UfoConfig.inputHint);
        }
        this.messageInput.setHintTextColor(-5131855);
        this.messageInput.setLineSpacing(7.0F, 1.0F);
        this.messageInput.setTextSize(UfoConfig.inputTextSize);
        this.messageInput.setCursorVisible(true);
        this.messageInput.setGravity(Gravity.TOP);
        this.messageInput.setTextColor(-13421773);
        this.messageInput.setPadding(0, 0, 0, 0);
        this.messageInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        RelativeLayout.LayoutParams messageInputParams = new RelativeLayout.LayoutParams(-1, -1);
        messageInputParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 6.0F), DensityUtils.dip2px(getApplicationContext(), 4.0F), DensityUtils.dip2px(getApplicationContext(), 6.0F), 0);
        // The message input stays above the thumbnail row, so the thumbnail container needs its
        // id set first.
        messageInputParams.addRule(RelativeLayout.ABOVE, thumbnailContainer.getId());
        messageArea.addView(this.messageInput, messageInputParams);
        RelativeLayout.LayoutParams messageAreaParams = new RelativeLayout.LayoutParams(-1, -1);
        messageAreaParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 8.0F), DensityUtils.dip2px(getApplicationContext(), 10.0F), DensityUtils.dip2px(getApplicationContext(), 8.0F), DensityUtils.dip2px(getApplicationContext(), 2.0F));
        inputView.addView(messageArea, messageAreaParams);
        // The white input block has a fixed height of 174dp, with the message area inside it.
        RelativeLayout.LayoutParams inputViewParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(getApplicationContext(), 174.0F));
        this.formPage.addView(inputView, inputViewParams);
        View inputDivider = new View(this);
        inputDivider.setId(133201937);
        inputDivider.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams inputDividerParams = new RelativeLayout.LayoutParams(-1, 1);
        inputDividerParams.addRule(RelativeLayout.BELOW, inputView.getId());
        this.formPage.addView(inputDivider, inputDividerParams);
        contactRow.setBackgroundColor(Color.WHITE);
        View contactTopLine = new View(this);
        contactTopLine.setId(133201938);
        contactTopLine.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams contactTopLineParams = new RelativeLayout.LayoutParams(-1, 1);
        contactTopLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contactRow.addView(contactTopLine, contactTopLineParams);
        // The contact field is single-line, and its send action goes to
        // ContactEditorActionListener.
        this.contactInput = new EditText(this);
        this.contactInput.setFocusable(true);
        this.contactInput.setFocusableInTouchMode(true);
        this.contactInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.contactInput.setSingleLine(true);
        this.contactInput.setOnEditorActionListener(new ContactEditorActionListener(this));
        this.contactInput.setId(133201930);
        this.contactInput.setHint("选填：请输入您的邮箱/手机/QQ");
        this.contactInput.setHintTextColor(-5131855);
        this.contactInput.setLineSpacing(7.0F, 1.0F);
        this.contactInput.setTextSize(UfoConfig.inputTextSize);
        this.contactInput.setCursorVisible(true);
        this.contactInput.setGravity(Gravity.TOP);
        this.contactInput.setTextColor(-13421773);
        this.contactInput.setPadding(0, 0, 0, 0);
        this.contactInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        RelativeLayout.LayoutParams contactInputParams = new RelativeLayout.LayoutParams(-1, -2);
        contactInputParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 6.0F), DensityUtils.dip2px(getApplicationContext(), 20.0F), DensityUtils.dip2px(getApplicationContext(), 6.0F), 0);
        contactInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contactRow.addView(this.contactInput, contactInputParams);
        View contactBottomLine = new View(this);
        contactBottomLine.setId(133201939);
        contactBottomLine.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams contactBottomLineParams = new RelativeLayout.LayoutParams(-1, 1);
        contactBottomLineParams.addRule(RelativeLayout.BELOW, this.contactInput.getId());
        contactRow.addView(contactBottomLine, contactBottomLineParams);
        RelativeLayout.LayoutParams contactRowParams = new RelativeLayout.LayoutParams(-1, -2);
        // The contact row is hidden when UfoConfig.contactVisible is false, but it stays in the
        // layout as the anchor of the submit area below.
        if (!UfoConfig.contactVisible) {
            contactRow.setVisibility(View.GONE);
        }
        contactRowParams.setMargins(0, DensityUtils.dip2px(getApplicationContext(), 10.0F), 0, 0);
        contactRowParams.addRule(RelativeLayout.BELOW, inputDivider.getId());
        this.formPage.addView(contactRow, contactRowParams);

        // The submit button is 48dp tall, placed below the contact row with 14dp side margins.
        LinearLayout submitArea = new LinearLayout(this);
        submitArea.setOrientation(LinearLayout.VERTICAL);
        submitButton = new Button(this);
        submitButton.setId(R.dimen.space_header_height);
        submitButton.setText((CharSequence) UfoConfig.stringTable.get("24"));
        submitButton.setTextSize(UfoConfig.submitTextSize);
        submitButton.setPadding(0, 0, 0, 0);
        submitButton.setTextColor(UfoConfig.submitTextColor);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(getApplicationContext(), 48.0F));
        submitArea.addView(submitButton, submitButtonParams);

        RelativeLayout.LayoutParams submitAreaParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(getApplicationContext(), 48.0F));
        submitAreaParams.setMargins(DensityUtils.dip2px(getApplicationContext(), 14.0F), DensityUtils.dip2px(getApplicationContext(), 15.0F), DensityUtils.dip2px(getApplicationContext(), 14.0F), 0);
        submitAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        submitAreaParams.addRule(RelativeLayout.BELOW, contactRow.getId());
        this.formPage.addView(submitArea, submitAreaParams);
        // The sending spinner sits centred over the form and starts hidden.
        loadingView = DensityUtils.createLoadingView(this, (String) UfoConfig.stringTable.get("25"));
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-2, -2);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        formPage.addView(loadingView, loadingParams);
        loadingView.setVisibility(View.GONE);

        try {
            submitButton.setBackgroundDrawable(ResourceUtils.getStateDrawable(getApplicationContext(), "ufo_feedback_btn_defult.9.png", "ufo_feedback_btn_press.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The submit click goes to SubmitClickListener, and each input gets its own text watcher.
        submitButton.setOnClickListener(new SubmitClickListener(this));
        this.messageInput.addTextChangedListener(new MessageTextWatcher(this));
        this.contactInput.addTextChangedListener(new ContactTextWatcher(this));
        // The tree is attached only after every view and rule has been set up.
        setContentView(rootLayout);

        pageList = new ArrayList();
        pageList.add(webPage);
        pageList.add(formPage);

        viewPager.setAdapter(new FeedbackPagerAdapter(this, pageList));
        viewPager.setOnPageChangeListener(new FeedbackPageChangeListener(this));
        // The "currentview" extra picks the first page without animation. The default 0 opens the
        // web page.
        int currentView = getIntent().getIntExtra("currentview", 0);
        viewPager.setCurrentItem(currentView, false);
        // notifyAppReady runs the same client id check itself, so message 2 is sent only when an
        // id exists.
        if (UfoSession.clientId.length() != 0) {
            notifyAppReady();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TaskHolder.current != null) {
            TaskHolder.current.cancel();
        }
        TaskHolder.callback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//keycode_back
            backPressed = true;
            toggleLoading();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefsEditor.putString("contactWay", contactInput.getText().toString());
        if (this.saveDraft) {
            if (!TextUtils.isEmpty(this.faqId)) {
                prefsEditor.putString(this.faqId, this.messageInput.getText().toString());
            } else {
                prefsEditor.putString(this.msgId, this.messageInput.getText().toString());
            }
        }
        // commit() writes synchronously, so the draft is on disk before the pause returns.
        prefsEditor.commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PrefHelper prefHelper = new PrefHelper(this);
        prefHelper.setResumeCount(prefHelper.getResumeCount() + 1);

        if (UfoConfig.resumeCallback != null) {
            UfoConfig.resumeCallback.onResumed();
        }
        titleText.setText((CharSequence) UfoConfig.stringTable.get("7"));
        rightActionButton.setText((CharSequence) UfoConfig.stringTable.get("17"));
        submitButton.setText((CharSequence) UfoConfig.stringTable.get("24"));
        if ("".equals(UfoConfig.inputHint)) {
            messageInput.setHint((CharSequence) UfoConfig.stringTable.get("6"));
        } else {
            messageInput.setHint(UfoConfig.inputHint);
        }
        rightTab.setText((CharSequence) UfoConfig.stringTable.get("10"));
        leftTab.setText((CharSequence) UfoConfig.stringTable.get("8"));
        DensityUtils.setNoNetworkText(getApplicationContext(), noNetworkText);
        reloadButton.setText((CharSequence) UfoConfig.stringTable.get("22"));
        DensityUtils.setLoadingText((RelativeLayout) webLoadingView, (String) UfoConfig.stringTable.get("13"));
        DensityUtils.setLoadingText((RelativeLayout) loadingView, (String) UfoConfig.stringTable.get("25"));
        rightActionButton.setTextSize(UfoConfig.rightButtonTextSize);
        // Any send left marked as running is reset, and draft saving is turned back on.
        submitting = false;
        saveDraft = true;
        if (msgId == null) {
            msgId = "newMessage";
        } else if (msgId.length() == 0) {
            msgId = "newMessage";
        }
        String presaved;
        // The draft key matches the one onPause used. With faqId "" and msgId "newMessage", the
        // text saved under "newMessage" is restored.
        if (!TextUtils.isEmpty(faqId)) {
            presaved = prefs.getString(faqId, "");
            messageInput.setText(presaved);
        } else {
            presaved = prefs.getString(msgId, "");
            messageInput.setText(presaved);
        }
        // Places the cursor after the restored text.
        messageInput.setSelection(presaved.length());
        contactInput.setText(prefs.getString("contactWay", ""));
        // Restarts the WebView's timers for this resume.
        webView.resumeTimers();
        // With no client id, a thread is started to fetch one; otherwise a refresh thread runs.
        if (UfoSession.clientId.length() == 0)
            new Thread(new ResumeClientIdRunnable(this)).start();
        else {
            new Thread(new ResumeRefreshRunnable(this)).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
