package com.torbedor.net;

/** HttpRequest's result: 5 with the reply text, or 0 with null on failure. */
public interface HttpResultListener {

    void onResult(int event, Object obj);
}
