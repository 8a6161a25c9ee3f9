/*
 * Sends page prompts to Java methods by reflection. A prompt whose JSON names this bridge becomes
 * a WebView-plus-strings argument list, matched to a public static method by name and argument
 * count. Any other prompt goes to WebChromeClient's default handling.
 */
package dxsu.web;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

import dxsu.util.Logger;

/**
 * Lets a page call the public static methods of a class. The page calls
 * window.NAME.METHOD(args), which prompts with {"obj": NAME, "func": METHOD, "args": [...]};
 * the method gets the WebView and the args as strings, and its result answers the prompt.
 */
public class JsChromeClient extends WebChromeClient {

    private final String name;
    private final Class cls;

    public JsChromeClient(String name, Class cls) {
        this.name = name;
        this.cls = cls;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            if (!name.equals(call.getString("obj"))) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            JSONArray args = call.getJSONArray("args");
            Object[] values = new Object[args.length() + 1];
            values[0] = view;
            for (int i = 0; i < args.length(); i++) {
                values[i + 1] = args.getString(i);
            }
            // getMethods lists only public methods, inherited ones included, in no fixed order, so
            // among same-named overloads of equal count the one chosen is not fixed. Every
            // parameter after the first must accept a String.
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(call.getString("func"))
                        && Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == values.length) {
                    method.setAccessible(true);
                    Object ret = method.invoke(null, values);
                    // Confirming answers the page's prompt call. A null return, which is what a
                    // void method gives, becomes "".
                    result.confirm(ret == null ? "" : String.valueOf(ret));
                    return true;
                }
            }
        } catch (Exception ex) {
            // Bad JSON, a missing key or an exception from invoke ends here, and the prompt then
            // gets the default handling.
            Logger.e("prompt not handled: " + message, ex);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
