package com.cmread.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the CMRead SDK, which no registry serves. The order page calls the JavaScript
 * bridge "CMReadSDK" with an action name and its data as JSON; the bridge hands them to the
 * callback. Registration is a sign-in service and is not rebuilt: it always answers registered.
 * The system property cmread.order.url points the order page at a server; by default this machine.
 */
public class CMRead {

    public static final String BRIDGE_NAME = "CMReadSDK";
    private static final CMRead INSTANCE = new CMRead();

    public static CMRead getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The stand-in has no account store or keys to set up.
    }

    public boolean register() {
        return true;
    }

    public String getOrderUrl() {
        return System.getProperty("cmread.order.url", "http://localhost:8091/order");
    }

    public void addJavascriptInterface(WebView webView, ClientCallbackImpl callback,
            WebViewClient client) {
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new JsBridge(callback), BRIDGE_NAME);
    }

    public static class JsBridge {
        private final ClientCallbackImpl callback;

        JsBridge(ClientCallbackImpl callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public String callBack(String action, String json) throws JSONException {
            HashMap<String, String> data = new HashMap<String, String>();
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, object.getString(key));
            }
            return callback.onCallBack(ClientCallbackImpl.JSActions.valueOf(action), data);
        }
    }
}
