/*
 * NetModule starts requests through three transports: HttpTask for string or byte replies,
 * FileDownloader for files and HttpRequest for form posts. Each request is tracked under a fresh
 * id in mChannels. An entry is added before its request starts and removed when its listener fires
 * or when cancelHttpChannel takes it, so the map holds only channels still open. A null listener
 * is allowed, and the result is then dropped.
 */
package com.torbedor.iReader.module.driver.net;

import android.os.Bundle;

import com.torbedor.iReader.account.SignHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;
import com.torbedor.net.FileDownloader;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResultListener;
import com.torbedor.net.HttpTask;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The net module over com.torbedor.net. Each request returns a channel id (&gt; 0) that
 * cancelHttpChannel stops; its result reaches the IHttpListener on the worker thread.
 */
public class NetModule implements INetBinder {

    /**
     * One counter serves every kind of request, so ids from getUrlFile, onPost and task do not
     * collide with each other.
     */
    private final AtomicInteger mNextId = new AtomicInteger();
    private final Map<Integer, HttpEventSource> mChannels = new ConcurrentHashMap<>();

    /** postData null is a GET, else a POST of it; methodType is not needed for that. */
    @Override
    public int getUrlString(String url, byte[] postData, int methodType, IHttpListener listener) {
        return task(url, postData, false, listener);
    }

    @Override
    public int getUrlByteArray(String url, byte[] postData, IHttpListener listener) {
        return task(url, postData, true, listener);
    }

    @Override
    public int getUrlFile(String url, String savePath, IHttpListener listener) {
        int id = mNextId.incrementAndGet();
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(forward(id, listener));
        // The channel is registered before download starts, so a cancel issued right after this
        // returns finds it.
        mChannels.put(id, downloader);
        downloader.download(url, savePath);
        return id;
    }

    @Override
    public int onPost(String url, Map<String, String> args, final IHttpListener listener) {
        final int id = mNextId.incrementAndGet();
        HttpRequest request = new HttpRequest(new HttpResultListener() {
            @Override
            public void onResult(int event, Object obj) {
                // onPost reports through its own HttpResultListener rather than forward, but frees
                // its id the same way.
                mChannels.remove(id);
                if (listener != null) listener.onHttpEvent(event, obj);
            }
        });
        mChannels.put(id, request);
        request.send(url, args);
        return id;
    }

    @Override
    public void cancelHttpChannel(int channelId) {
        // remove makes cancel a no-op for an unknown id, or for one whose result has already
        // arrived.
        HttpEventSource channel = mChannels.remove(channelId);
        if (channel != null) channel.cancel();
    }

    @Override
    public void addSignParam(Map<String, String> hashMap) {
        SignHelper.addSignParam(hashMap);
    }

    @Override
    public String appendURLParamNoSign(String url) {
        return URL.appendURLParamNoSign(url);
    }

    @Override
    public String getPhpBaseUrl() {
        return URL.URL_BASE_PHP;
    }

    private int task(String url, byte[] postData, boolean asBytes, IHttpListener listener) {
        int id = mNextId.incrementAndGet();
        HttpTask task = new HttpTask(forward(id, listener));
        mChannels.put(id, task);
        // asBytes picks the reply type: true gives getUrlByteArray callers a byte[], false gives a
        // String.
        task.request(url, postData, asBytes);
        return id;
    }

    private OnHttpEventListener forward(final int id, final IHttpListener listener) {
        return new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource task, int what, Object obj) {
                // The id is freed before the listener runs, so a cancel made from inside the
                // listener finds nothing to stop.
                mChannels.remove(id);
                if (listener != null) listener.onHttpEvent(what, obj);
            }
        };
    }

    /** This module takes no transact commands. */
    @Override
    public Bundle transact(Bundle info, Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int what, Object obj, Callback callback) {
        return null;
    }
}
