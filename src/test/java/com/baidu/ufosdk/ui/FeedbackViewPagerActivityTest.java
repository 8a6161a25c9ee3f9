/*
 * Drives FeedbackViewPagerActivity through Robolectric against a FeedbackStubServer started fresh
 * for each test, and checks what was sent through the parameter maps in its requests list.
 * Configuration lives in static UfoConfig, UfoSession and TaskHolder fields, so setUp resets it
 * and tearDown cancels any leftover reply timer. Network work runs on background threads that post
 * back to the main looper, whose work runs only when a test idles it, so waitFor alternates idling
 * with short sleeps. Toasts are compared with stringTable entries, not literal text.
 */
package com.baidu.ufosdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.zhiqupk.ul.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import dxsu.config.UfoConfig;
import dxsu.config.UfoSession;
import dxsu.util.PrefHelper;
import dxsu.util.ResourceUtils;
import dxsu.util.TaskHolder;
import ufostub.FeedbackStubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackViewPagerActivityTest {

    private FeedbackStubServer stub;
    /**
     * The Robolectric application, used for the same system services and preferences the activity
     * sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with an empty request list, so posts() counts only this
        // test's sends.
        stub = new FeedbackStubServer(0);
        UfoConfig.serverUrl = stub.url();
        UfoConfig.resumeCallback = null;
        UfoSession.appId = "test-app";
        // An empty client id means none has been fetched yet; openForm and several tests wait for
        // the first resume to fill it.
        UfoSession.clientId = "";
    }

    @After
    public void tearDown() {
        // Most tests leave their activity alive, so a reply-check Timer still in the static slot
        // is cancelled here before the next test.
        if (TaskHolder.current != null) {
            TaskHolder.current.cancel();
        }
        stub.stop();
    }

    private ActivityController<FeedbackViewPagerActivity> open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the first resume's work
        // has begun when this returns.
        return Robolectric.buildActivity(FeedbackViewPagerActivity.class, intent).setup();
    }

    /** Opens the form and waits for the client id the first resume fetches. */
    private FeedbackViewPagerActivity openForm() throws Exception {
        FeedbackViewPagerActivity activity = open(new Intent().putExtra("currentview", 1)).get();
        waitFor(() -> UfoSession.clientId.length() > 0);
        return activity;
    }

    /**
     * The condition is checked before each round, so one that is already true returns at once.
     * Each round runs pending main-thread posts, then sleeps 10 ms, and the helper fails after ten
     * seconds of real time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int posts() {
        // Only requests whose a parameter is postmsg count, since other calls, such as the
        // client-id fetch, reach the same server.
        return (int) stub.requests.stream().filter(r -> "postmsg".equals(r.get("a"))).count();
    }

    private Map<String, String> lastRequest() {
        return stub.requests.get(stub.requests.size() - 1);
    }

    /** Types and taps submit, then waits until the stand-in has the post. */
    private Map<String, String> send(FeedbackViewPagerActivity activity, String message, String contact) throws Exception {
        // The count is taken before typing, so only a new post ends the wait. Waiting for
        // submitting to clear lets the activity finish handling the answer before callers assert.
        int before = posts();
        activity.messageInput.setText(message);
        activity.contactInput.setText(contact);
        activity.findViewById(R.dimen.space_header_height).performClick();
        waitFor(() -> posts() > before && !activity.submitting);
        return lastRequest();
    }

    /** No active network, and no server to reach. */
    private void goOffline() {
        // Both steps are needed: the activity checks connectivity before sending, and the stopped
        // server fails anything that still goes out.
        setNetwork(null);
        stub.stop();
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static byte[] jpeg(int width, int height) {
        // Encodes a blank bitmap of the given size; native graphics mode makes these real JPEG
        // bytes the activity can decode.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the thumbnail slot and answers the pick with the given content; null content can't be read. */
    private void pick(FeedbackViewPagerActivity activity, int slot, byte[] content) {
        ((ViewGroup) activity.thumbnailContainer.getChildAt(slot)).getChildAt(0).performClick();
        // The slot's first child opens the picker, and getNextStartedActivityForResult takes that
        // request off the queue so receiveResult can answer it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // nanoTime keeps each URI new, so one pick never sees the stream registered for another.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        if (content != null) {
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * openForm comes first, so the post carries the fetched client id.
     */
    @Test
    public void submitReachesServerThenSendsReplies() throws Exception {
        FeedbackViewPagerActivity activity = openForm();
        Map<String, String> sent = send(activity, "the app crashes on start", "user@example.com");
        assertEquals("the app crashes on start", sent.get("content"));
        assertEquals("user@example.com", sent.get("email"));
        assertEquals("test-app", sent.get("appid"));
        assertEquals(UfoSession.clientId, sent.get("clientid"));
        // A first message goes out with id newMessage. The server's answer sets msgId to 1, which
        // every later send carries as its id.
        assertEquals("newMessage", sent.get("id"));
        // The input clears when the answer is handled, not during send, hence the wait.
        waitFor(() -> activity.messageInput.length() == 0);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(UfoConfig.stringTable.get("11"), ShadowToast.getTextOfLatestToast());
        assertEquals("1", activity.msgId);

        sent = send(activity, "it still crashes", "13812345678");
        assertEquals("1", sent.get("id"));
        // 13812345678 also matches DensityUtils.isQQ, yet it must arrive as tel, while a six-digit
        // number arrives as qq.
        assertEquals("13812345678", sent.get("tel"));
        assertEquals("123456", send(activity, "third message", "123456").get("qq"));
    }

    @Test
    public void checksBeforeSendingStopTheSend() throws Exception {
        FeedbackViewPagerActivity activity = openForm();
        // Each row holds message, contact and the expected string-table key: a 31-character
        // contact, a three-letter message, and a 501-character message.
        String[][] cases = {{"long enough", "x".repeat(31), "32"}, {"abc", "", "12"}, {"x".repeat(501), "", "16"}};
        for (String[] c : cases) {
            activity.messageInput.setText(c[0]);
            activity.contactInput.setText(c[1]);
            activity.findViewById(R.dimen.space_header_height).performClick();
            // The toast is read without waiting, so these checks run on the click itself, before
            // any thread starts.
            assertEquals(UfoConfig.stringTable.get(c[2]), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.submitting);
        }
        goOffline();
        activity.messageInput.setText("long enough");
        activity.contactInput.setText("");
        activity.findViewById(R.dimen.space_header_height).performClick();
        assertEquals(UfoConfig.stringTable.get("18"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.submitting);
        // Zero posts across all four attempts shows that none of them reached the server.
        assertEquals(0, posts());
    }

    @Test
    public void failedSendsEndTheSubmit() throws Exception {
        FeedbackViewPagerActivity activity = openForm();
        // A client id the server never issued makes this post fail. The loading view shows at once
        // and hides when the thread ends, and the typed text is kept.
        UfoSession.clientId = "never-given";
        activity.messageInput.setText("hello there");
        activity.findViewById(R.dimen.space_header_height).performClick();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(() -> !activity.submitting);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("hello there", activity.messageInput.getText().toString());

        // an unreachable server shows the prompt, and the sending thread still ends
        stub.stop();
        ShadowToast.reset();
        // With the server stopped, SubmitRunnable runs on its own thread here, so the unreachable
        // path can be followed directly.
        Thread worker = new Thread(new SubmitRunnable(activity));
        worker.start();
        for (long end = System.currentTimeMillis() + 10000; worker.isAlive(); worker.join(10)) {
            assertTrue("sending thread never ended", System.currentTimeMillis() < end);
            // idleFor moves the main looper's clock a second per round, so delayed posts run too,
            // and join(10) bounds each round's real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // An unreachable server gives the same entry 18 that the offline check shows.
        assertEquals(UfoConfig.stringTable.get("18"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensOnFormAndTabsTurnPages() {
        byte[] shot = jpeg(40, 30);
        // The shot extra becomes the first picture as the very same array, and the container holds
        // it plus the trailing add slot.
        FeedbackViewPagerActivity activity = open(new Intent().putExtra("currentview", 1).putExtra("shot", shot)).get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertSame(shot, activity.picturesList.get(0));
        assertEquals(2, activity.thumbnailContainer.getChildCount());
        assertEquals(activity.halfWidth, activity.tabIndicator.getTranslationX(), 0);

        activity.leftTab.performClick();
        // The page change is posted, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(0, activity.tabIndicator.getTranslationX(), 0);
        assertEquals(UfoConfig.accentColor, activity.leftTab.getCurrentTextColor());
        assertEquals(UfoConfig.tabTextColor, activity.rightTab.getCurrentTextColor());
    }

    @Test
    public void backHidesLoadingThenCloses() throws Exception {
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        activity.loadingView.setVisibility(View.VISIBLE);
        // Marks a send in progress by hand, with no thread behind it.
        activity.submitting = true;
        // The first back press only cancels the visible loading state and reports the key handled;
        // the second one finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertFalse(activity.submitting);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        waitFor(activity::isFinishing);

        // Tapping the parent of this view also finishes a fresh activity.
        FeedbackViewPagerActivity other = open(new Intent()).get();
        ((View) other.findViewById(R.dimen.space_listview_footer_height).getParent()).performClick();
        waitFor(other::isFinishing);
    }

    @Test
    public void eachResumeCountsAndCallsTheHost() {
        int[] calls = {0};
        // setUp clears this callback, so a lambda from an earlier test never runs.
        UfoConfig.resumeCallback = () -> calls[0]++;
        open(new Intent()).pause().resume();
        // The resume inside setup() plus the explicit one make two, both in the callback and in
        // the stored counter.
        assertEquals(2, calls[0]);
        assertEquals(2, new PrefHelper(app).getResumeCount());
    }

    @Test
    public void firstResumeFetchesClientIdAndLoadsFaq() throws Exception {
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        waitFor(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        // The FAQ URL is built from serverUrl, the app id and the fetched client id, so the page
        // loads only after the id arrives.
        assertEquals(stub.url() + "?m=Index&a=faq&appid=test-app&clientid=" + UfoSession.clientId,
                shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("c1", UfoSession.clientId);
    }

    @Test
    public void offlinePromptThenReloadOnceOnline() throws Exception {
        goOffline();
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        // Offline at open, the prompt replaces the web view and shows entry 18.
        assertEquals(View.VISIBLE, activity.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(UfoConfig.stringTable.get("18"), activity.noNetworkText.getText().toString());
        // The reload control is the third child of the prompt layout.
        View reload = (View) activity.noNetworkLayout.getChildAt(2);
        reload.performClick();
        // While still offline, a reload tap only toasts and leaves the prompt up.
        assertEquals(UfoConfig.stringTable.get("18"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.noNetworkLayout.getVisibility());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The old server was stopped, so a new one starts and serverUrl is repointed to it.
        // tearDown stops this one through the reassigned field.
        stub = new FeedbackStubServer(0);
        UfoConfig.serverUrl = stub.url();
        reload.performClick();
        // The prompt hides on the tap itself, while the page loads later, hence the wait.
        assertEquals(View.GONE, activity.noNetworkLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        waitFor(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(stub.url() + "?m=Index&a=faq"));
    }

    @Test
    public void pageErrorShowsPrompt() {
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        // Calls the WebView client's error hook directly. With a network present, the prompt takes
        // entry 19 rather than 18.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "failed", stub.url());
        assertEquals(View.VISIBLE, activity.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(UfoConfig.stringTable.get("19"), activity.noNetworkText.getText().toString());
    }

    @Test
    public void pageFeedbackCallOpensFormForItsEntry() throws Exception {
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        waitFor(() -> UfoSession.clientId.length() > 0);
        String[] answer = {null};
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // The prompt names the bridge object ufo and its feedback method with one argument, which
        // JsChromeClient passes as the string after the WebView.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onJsPrompt(activity.webView, stub.url(),
                "{\"obj\":\"ufo\",\"func\":\"feedback\",\"args\":[\"3\"]}", "", result));
        assertEquals("", answer[0]);
        // faqId is set during the call, but the page switch is posted, hence the idle before
        // checking the page.
        assertEquals("3", activity.faqId);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The entry number rides along on the next post as faq_id.
        assertEquals("3", send(activity, "about entry three", "").get("faq_id"));
    }

    @Test
    public void typingCountsAndDraftsSurvive() throws Exception {
        ActivityController<FeedbackViewPagerActivity> first = open(new Intent().putExtra("faq_id", "1"));
        FeedbackViewPagerActivity activity = first.get();
        // The keyboard shows after opening, not during setup, hence the wait.
        waitFor(() -> shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        activity.messageInput.setText("draft one");
        // The counter shows typed length over the limit; "draft one" is nine characters.
        assertEquals("9/" + UfoConfig.maxContentLength, activity.counterText.getText().toString());
        activity.contactInput.setText("me@example.com");
        first.pause().stop().destroy();

        ActivityController<FeedbackViewPagerActivity> second = open(new Intent().putExtra("faq_id", "2"));
        // The message draft is kept per faq_id, so entry 2 starts empty, while the contact is
        // shared and carries over.
        assertEquals("", second.get().messageInput.getText().toString());
        assertEquals("me@example.com", second.get().contactInput.getText().toString());
        second.get().messageInput.setText("draft two");
        second.pause().resume();
        assertEquals("draft two", second.get().messageInput.getText().toString());
        second.pause().stop().destroy();

        // Reopening entry 1 brings back its own draft even though its activity was destroyed.
        assertEquals("draft one", open(new Intent().putExtra("faq_id", "1")).get().messageInput.getText().toString());
    }

    @Test
    public void sendKeySubmitsFromEitherField() {
        FeedbackViewPagerActivity activity = open(new Intent()).get();
        activity.messageInput.setText("ab");
        activity.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The send key runs the same checks as the submit tap; two letters give the same entry as
        // the three-letter case above.
        assertEquals(UfoConfig.stringTable.get("12"), ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the second assertion sees a new toast, not the first one.
        ShadowToast.reset();
        activity.contactInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(UfoConfig.stringTable.get("12"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAreAddedDeletedAndRejected() {
        FeedbackViewPagerActivity activity = open(new Intent().putExtra("currentview", 1)).get();
        ((ViewGroup) activity.thumbnailContainer.getChildAt(0)).getChildAt(0).performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals("image/*", request.getType());
        assertTrue(activity.pickingImage);
        // This request is never answered, so the flag is cleared by hand before pick() taps again.
        activity.pickingImage = false;

        pick(activity, 0, jpeg(200, 100));
        pick(activity, 1, jpeg(100, 200));
        // Two pictures plus the add slot; the filled slot now shows a ThumbnailImageView.
        assertEquals(3, activity.thumbnailContainer.getChildCount());
        assertTrue(((ViewGroup) activity.thumbnailContainer.getChildAt(0)).getChildAt(0) instanceof ThumbnailImageView);
        assertEquals(1, new PrefHelper(app).getPickCount());

        // Bytes that are not an image, an 8 MiB buffer and an unreadable URI are each refused with
        // entry 21, and the list stays at three.
        pick(activity, 2, "not an image".getBytes());
        assertEquals(UfoConfig.stringTable.get("21"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pick(activity, 2, new byte[8 * 1024 * 1024]);
        assertEquals(UfoConfig.stringTable.get("21"), ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.picturesList.size());
        ShadowToast.reset();
        pick(activity, 2, null);
        assertEquals(UfoConfig.stringTable.get("21"), ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.picturesList.size());

        // Child 1 of the first slot deletes it. Two taps remove both pictures and leave only the
        // add slot, whose bytes equal the add-picture icon's PNG.
        for (int left = 2; left >= 1; left--) {
            ((ViewGroup) activity.thumbnailContainer.getChildAt(0)).getChildAt(1).performClick();
            assertEquals(left, activity.thumbnailContainer.getChildCount());
        }
        assertArrayEquals(ResourceUtils.getAddPictureIcon(activity), (byte[]) activity.picturesList.get(0));
    }

    @Test
    public void picturesReachTheServer() throws Exception {
        FeedbackViewPagerActivity activity = openForm();
        pick(activity, 0, jpeg(300, 200));
        pick(activity, 1, jpeg(64, 64));
        Map<String, String> sent = send(activity, "see the pictures", "");
        // The server sees the count of two pictures under both the pictures and images parameters.
        assertEquals("2", sent.get("pictures"));
        assertEquals("2", sent.get("images"));
        // After a successful send only the add slot is left.
        assertEquals(1, activity.picturesList.size());
    }

    @Test
    public void replyShowsFlagAndTheList() throws Exception {
        ActivityController<FeedbackViewPagerActivity> controller = open(new Intent().putExtra("currentview", 1));
        FeedbackViewPagerActivity activity = controller.get();
        waitFor(() -> UfoSession.clientId.length() > 0);
        send(activity, "please help me", "");
        // Asks the server directly to attach the reply "fixed" to message 1.
        new URL(stub.url() + "?a=reply&id=1&content=fixed").openStream().readAllBytes();
        // Pausing and resuming makes the activity check again, and it finds the reply and shows
        // the flag.
        controller.pause().resume();
        waitFor(() -> activity.newMsgFlag.getVisibility() == View.VISIBLE);

        // Opening the list clears the flag and starts FeedbackListActivity, which is built here
        // from that intent.
        activity.findViewById(R.string.common_apply).performClick();
        assertEquals(View.GONE, activity.newMsgFlag.getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), started.getComponent().getClassName());
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, started).setup().get();
        waitFor(() -> list.listLayout.getChildCount() > 0);
        // A row shows the message, a newline, entry 9 and the reply text.
        assertEquals("please help me\n" + UfoConfig.stringTable.get("9") + "fixed", ((TextView) list.listLayout.getChildAt(0)).getText().toString());

        // The timer is kept before destroy. Timer.schedule throwing IllegalStateException
        // afterwards shows that destroy cancelled it.
        Timer timer = TaskHolder.current;
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void listWithoutClientIdFetchesOneAndEmptyListSaysSo() throws Exception {
        FeedbackViewPagerActivity activity = openForm();
        // With the id cleared, the list tap toasts entry 18 and fetches a new id.
        UfoSession.clientId = "";
        activity.findViewById(R.string.common_apply).performClick();
        assertEquals(UfoConfig.stringTable.get("18"), ShadowToast.getTextOfLatestToast());
        waitFor(() -> UfoSession.clientId.length() > 0);

        // Built without an intent. This test sent nothing, so the only row is entry 20.
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        waitFor(() -> list.listLayout.getChildCount() > 0);
        assertEquals(UfoConfig.stringTable.get("20"), ((TextView) list.listLayout.getChildAt(0)).getText().toString());
    }
}
