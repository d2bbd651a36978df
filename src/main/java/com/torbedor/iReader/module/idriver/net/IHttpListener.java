package com.torbedor.iReader.module.idriver.net;

/**
 * Result of an INetBinder request, on the worker thread: 0 error, 5 reply (String, or byte[] for
 * getUrlByteArray), 7 saved file path.
 */
public interface IHttpListener {

    void onHttpEvent(int event, Object obj);
}
