package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for JsBridge (not served): a WebView whose page and Java code call each other's
 * handlers by name.
 * <p>
 * Protocol. Both sides exchange JSON messages of two kinds:
 * <ul>
 * <li>a call: {@code {"handlerName": name, "data": text, "callbackId": id}}; callbackId only when
 * an answer is wanted, no handlerName (or one nobody registered) means the default handler;</li>
 * <li>an answer: {@code {"responseId": callbackId, "responseData": text}}.</li>
 * </ul>
 * Page to Java: the page loads {@code yy://return/_fetchQueue/<URL-encoded JSON array of
 * messages>}; {@link BridgeWebViewClient#shouldOverrideUrlLoading} catches it and each message is
 * handled at once (nothing needs to be fetched first). Java to page:
 * {@code loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('<message>');")}, the
 * message's JSON written as a JS single-quoted string: {@code \\ \' \n \r \u2028 \u2029} escaped,
 * and '%' as {@code \u0025} (a javascript: URL is percent-decoded). A data value that is not a
 * string reaches the handler as its JSON text; missing data as "".
 * The page side is {@link #SCRIPT}, injected when a page has finished loading: it defines
 * {@code window.WebViewJavascriptBridge} with {@code callHandler(name, data, cb)},
 * {@code registerHandler(name, fn(data, reply))}, {@code send(data, cb)}, {@code init(fn)} (its
 * default handler) and {@code _handleMessageFromNative}, then fires the document event
 * {@code WebViewJavascriptBridgeReady}.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    static final String SCHEME = "yy://";
    static final String QUEUE_PREFIX = SCHEME + "return/_fetchQueue/";
    static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    /** The page side of the bridge (contains no '%', no line breaks). */
    static final String SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},queue=[],uid=0,defaultHandler=null,pending=false;"
            + "function flush(){pending=false;if(!queue.length){return;}"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + QUEUE_PREFIX + "'+encodeURIComponent(JSON.stringify(queue));queue=[];"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode.removeChild(f);},1000);}"
            + "function post(m){queue.push(m);if(!pending){pending=true;setTimeout(flush,0);}}"
            + "function call(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
            + "if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){call(n,d,cb);},"
            + "send:function(d,cb){call(null,d,cb);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(c){c(m.responseData);}return;}"
            + "var id=m.callbackId,reply=function(d){if(id){post({responseId:id,responseData:d});}};"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;if(h){h(m.data,reply);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private long mUniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** A later handler of the same name replaces the earlier one. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /** Takes the calls without a handler name or with a name nobody registered. */
    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** Calls the page's handler {@code handlerName}; its answer goes to {@code callBack}. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendMessage(handlerName, data, callBack);
    }

    /** Sends data to the page's default handler. */
    public void send(String data) {
        sendMessage(null, data, null);
    }

    private void sendMessage(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId;
                synchronized (mCallbacks) {
                    callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + SystemClock.uptimeMillis();
                    mCallbacks.put(callbackId, callBack);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message);
    }

    /** Hands one message to the page, on the main thread. */
    private void dispatch(JSONObject message) {
        final String js = TO_PAGE + escape(message.toString()) + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            mMainHandler.post(() -> loadUrl(js));
        }
    }

    /** Writes text as the inside of a JS single-quoted string that survives a javascript: URL. */
    static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    void injectScript() {
        loadUrl("javascript:" + SCRIPT);
    }

    /** True when url is one of the bridge's; its messages are then handled. */
    boolean handleUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        if (url.startsWith(QUEUE_PREFIX)) {
            try {
                handleQueue(URLDecoder.decode(url.substring(QUEUE_PREFIX.length()), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.w(TAG, "bad bridge url: " + url, e);
            }
        }
        return true;
    }

    private void handleQueue(String json) {
        JSONArray queue;
        try {
            queue = new JSONArray(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge queue: " + json, e);
            return;
        }
        for (int i = 0; i < queue.length(); i++) {
            JSONObject message = queue.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = text(message, "responseId");
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction callBack;
            synchronized (mCallbacks) {
                callBack = mCallbacks.remove(responseId);
            }
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        final String callbackId = text(message, "callbackId");
        CallBackFunction answer = data -> {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            dispatch(response);
        };
        String name = text(message, "handlerName");
        BridgeHandler handler = name == null ? null : mHandlers.get(name);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler != null) {
            String data = text(message, "data");
            handler.handler(data == null ? "" : data, answer);
        }
    }

    /** A member as text (JSON text for objects and arrays), or null when absent or null. */
    private static String text(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
