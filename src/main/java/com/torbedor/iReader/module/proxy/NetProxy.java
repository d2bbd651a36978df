/*
 * Forwards HTTP requests, request cancellation, signing and URL decoration to the net binder bound
 * under "net". The int returned by each request method is the value passed back to
 * cancelHttpChannel, and while unbound every request returns 0 without reaching the listener. Also
 * holds CacheMode, which turns a caching choice into an integer request type.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.driver.net.NetModule;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;

import java.util.Map;

public class NetProxy extends Proxy<INetBinder> implements INetBinder {

    @Override
    public String getModuleId() {
        return "net";
    }

    @Override
    public String getModuleClzName() {
        return NetModule.class.getName();
    }

    @Override
    public int getUrlString(String url, byte[] post, int method, IHttpListener listener) {
        // No request is sent while unbound, so listener gets no callback and the caller only sees
        // the 0 id.
        return mBinder != null ? mBinder.getUrlString(url, post, method, listener) : 0;
    }

    @Override
    public int getUrlByteArray(String url, byte[] post, IHttpListener listener) {
        return mBinder != null ? mBinder.getUrlByteArray(url, post, listener) : 0;
    }

    @Override
    public int getUrlFile(String url, String path, IHttpListener listener) {
        return mBinder != null ? mBinder.getUrlFile(url, path, listener) : 0;
    }

    @Override
    public int onPost(String url, Map<String, String> params, IHttpListener listener) {
        return mBinder != null ? mBinder.onPost(url, params, listener) : 0;
    }

    @Override
    public void cancelHttpChannel(int channelId) {
        if (mBinder != null) mBinder.cancelHttpChannel(channelId);
    }

    @Override
    public void addSignParam(Map<String, String> hashmap) {
        // The map is passed through for the binder to add to; while unbound it is left exactly as
        // given.
        if (mBinder != null) mBinder.addSignParam(hashmap);
    }

    @Override
    public String appendURLParamNoSign(String url) {
        // Returns null while unbound, not the url unchanged, so callers must not build a request
        // from the result without a check.
        return mBinder != null ? mBinder.appendURLParamNoSign(url) : null;
    }

    @Override
    public String getPhpBaseUrl() {
        // Falls back to an empty string rather than null, so string concatenation still works but
        // yields a relative path.
        return mBinder != null ? mBinder.getPhpBaseUrl() : "";
    }

    public enum CacheMode {
        /**
         * 先缓存后联网
         */
        CACHE_THEN_NET,

        CACHE_ELSE_NET,//有缓存取缓存，无缓存联网获取

        /**
         * 仅仅读取缓存
         */
        CACHE_ONLE,
        /**
         * 仅仅请求服务器
         */
        NET_ONLY;

        /**
         * Starts from 11 and lets the switch overwrite it; CACHE_THEN_NET has an empty case, so it
         * keeps 11. For example, NET_ONLY sets type to 10 and returns 10, CACHE_ONLE returns 1 and
         * CACHE_ELSE_NET returns 13.
         */
        public int getRequestType() {
            int type = 11;
            switch ( this ) {
                case CACHE_THEN_NET:
                    break;
                case CACHE_ONLE:
                    type = 1;
                    break;
                case NET_ONLY:
                    type = 10;
                    break;
                case CACHE_ELSE_NET:
                    type = 13;
                    break;
            }
            return type;
        }
    }
}
