/*
 * Builds one DefaultHttpClient lazily and hands the same instance to every caller; its thread-safe
 * connection manager lets worker threads use it at the same time.
 */
package dxsu.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** The one HttpClient that all calls to the feedback server share, from any thread. */
public class HttpClientHolder {

    private static HttpClient client;

    /**
     * synchronized so that two threads calling for the first time never build two clients.
     */
    public static synchronized HttpClient getClient() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            // Connecting and each read wait at most 15000 ms, so a stalled server fails the call
            // instead of holding the worker indefinitely.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Port 443 is used for https and 80 for http when the URL names no port.
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return client;
    }
}
