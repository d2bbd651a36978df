package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.HttpTask;
import com.torbedor.net.OnHttpEventListener;

import java.io.UnsupportedEncodingException;

/**
 * What the host offers plug-in code: toasts and a form POST.
 */
public class PluginRely {

    /** 0 failure (obj null), 5 the reply text; called on the worker thread. */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int type, Object obj, Object... objParam);
    }

    public static void showToast(String msg) {
        APP.showToast(msg);
    }

    public static void showToast(int resId) {
        APP.showToast(resId);
    }

    /**
     * POSTs postBody (an x-www-form-urlencoded string, sent as UTF-8) to url. useCache and extra
     * are not needed here: a POST reply is never cached.
     */
    public static void postUrlString(boolean useCache, String url, final IPluginHttpListener listener, Object extra, String postBody)
            throws UnsupportedEncodingException {
        byte[] body = (postBody == null ? "" : postBody).getBytes("UTF-8");
        new HttpTask(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource task, int what, Object obj) {
                if (listener != null) listener.onHttpEvent(what, what == 5 ? obj : null);
            }
        }).request(url, body, false);
    }
}
