/*
 * Keeps the app, device and client ids as shared static state and wraps every server call. request
 * encrypts a parameter map, posts it as a single form field and decodes the Base64 JSON answer.
 * fetchClientId must succeed before calls that send clientid, because that id is empty until then.
 */
package dxsu.config;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import dxsu.crypto.ParamEncryptor;
import dxsu.net.HttpClientHolder;
import dxsu.util.Base64Utils;
import dxsu.util.DensityUtils;
import dxsu.util.Logger;

/**
 * Who this app and device are to the feedback server, and the calls that ask it.
 */
public class UfoSession {

    /** Set by the host app. */
    public static String appId = "";
    /**
     * Filled from ANDROID_ID by fetchClientId; it stays as set when that id is null.
     */
    public static String devId = "";
    /** Empty until the server has given one. */
    public static String clientId = "";
    public static long lastSendTime = 0;
    /** The application context, kept by the first client-id fetch. */
    public static Context appContext;

    /**
     * Asks the server for a client id for this app and device. Returns whether there is one now.
     * Blocks on the network.
     */
    public static boolean fetchClientId(Context context) {
        appContext = context.getApplicationContext();
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID keeps the previous devId rather than clearing it.
        if (androidId != null) {
            devId = androidId;
        }
        Map map = new HashMap();
        map.put("appid", appId);
        map.put("devid", devId);
        JSONObject obj = request("getclientid", map);
        if (obj != null) {
            // A failed call leaves any earlier clientId in place, while optString gives an empty
            // id when the field is missing.
            clientId = obj.optString("clientid");
        }
        return clientId.length() != 0;
    }

    /**
     * Posts the encrypted map as ACTION and returns the decoded answer, or null when the call
     * fails or the server answers with an errno other than 0. Blocks on the network.
     */
    public static JSONObject request(String action, Map map) {
        try {
            HttpPost post = new HttpPost(UfoConfig.serverUrl + "?m=Index&a=" + action);
            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // The whole parameter map travels as one field: AES-encrypted form text, then Base64
            // without line breaks.
            nvp.add(new BasicNameValuePair("sdk_encrypt", Base64Utils.encode(ParamEncryptor.encrypt(map))));
            post.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
            HttpEntity entity = HttpClientHolder.getClient().execute(post).getEntity();
            // The response body is itself Base64 text wrapping the JSON.
            JSONObject obj = new JSONObject(Base64Utils.decode(DensityUtils.readStream(entity.getContent())));
            Logger.d(action + " response is " + obj);
            // getInt throws when errno is missing, which lands in the catch and returns null like
            // any other failure.
            return obj.getInt("errno") == 0 ? obj : null;
        } catch (Exception ex) {
            Logger.e(action + " fail.", ex);
            return null;
        }
    }
}
