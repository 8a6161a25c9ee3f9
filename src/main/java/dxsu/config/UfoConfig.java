/*
 * Holds the screen's settings as mutable static fields that the UI and session code read directly,
 * so a change applies to whatever reads it next. The string table maps numeric keys to the texts
 * the screens show. For example, 11 is the submit success toast, 9 the reply prefix, 18 the
 * offline message and 20 the empty-list row.
 */
package dxsu.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the feedback screen. The host app may change any of them before it opens the screen.
 */
public class UfoConfig {

    /** Called by the host app's code each time the feedback screen resumes. */
    public interface ResumeCallback {
        void onResumed();
    }

    /** The feedback server's address; each request appends "?m=Index&a=ACTION" to it. */
    public static String serverUrl = "https://ufosdk.baidu.com/";

    /** UI texts by key. */
    public static Map stringTable = new HashMap();

    static {
        // Keys are strings, not ints, so callers look them up with literals such as "11", and a
        // missing key yields null.
        stringTable.put("6", "请输入您的问题或建议");
        stringTable.put("7", "意见反馈");
        stringTable.put("8", "常见问题");
        stringTable.put("9", "回复：");
        stringTable.put("10", "我要反馈");
        stringTable.put("11", "提交成功，感谢您的反馈");
        stringTable.put("12", "反馈内容不能少于4个字");
        stringTable.put("13", "正在加载...");
        stringTable.put("16", "反馈内容过长");
        stringTable.put("17", "我的反馈");
        stringTable.put("18", "网络不可用，请检查网络设置");
        stringTable.put("19", "加载失败，请重新加载");
        stringTable.put("20", "暂无反馈记录");
        stringTable.put("21", "图片过大或无法读取");
        stringTable.put("22", "重新加载");
        stringTable.put("24", "提交");
        stringTable.put("25", "正在提交...");
        stringTable.put("32", "联系方式不能超过30个字");
    }

    /**
     * Colours are ARGB ints, with 0xFF meaning opaque; accentColor is the selected tab's text
     * colour.
     */
    public static int accentColor = 0xFF3C8CFF;
    public static String backText = "返回";
    public static int backTextColor = 0xFF333333;
    public static float backTextSize = 16;
    public static String baiduCuid = "";
    public static boolean contactVisible = true;
    public static float counterTextSize = 12;
    public static String extraData = "";
    public static int feedbackChannel = 0;
    public static String inputHint = "";
    public static float inputTextSize = 15;
    public static String ipLocation = "";
    public static boolean logcatEnabled = false;
    /**
     * This is the counter label's limit, shown by MessageTextWatcher as count/500.
     */
    public static int maxContentLength = 500;
    public static float noNetworkTextSize = 14;
    public static String referer = "";
    public static float reloadTextSize = 14;
    /**
     * It is null by default, so anything calling onResumed must check it first.
     */
    public static ResumeCallback resumeCallback = null;
    public static int rightButtonTextColor = 0xFF333333;
    public static float rightButtonTextSize = 15;
    public static int rootBackgroundColor = 0xFFF2F2F2;
    public static int submitTextColor = 0xFFFFFFFF;
    public static float submitTextSize = 17;
    public static int tabBackgroundColor = 0xFFFFFFFF;
    public static int tabIndicatorStyle = 0;
    /**
     * Text colour of the unselected tab.
     */
    public static int tabTextColor = 0xFF666666;
    public static float tabTextSize = 15;
    public static int titleTextColor = 0xFF333333;
    public static float titleTextSize = 18;
    public static String userId = "";
}
