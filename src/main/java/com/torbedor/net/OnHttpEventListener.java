package com.torbedor.net;

/**
 * Events: 0 error, 5 reply text, 7 download done (obj = saved path), 10 headers. Channels
 * (AbsHttpChannel) call the first form, FileDownloader and HttpTask the second; a listener overrides
 * the one its source calls. Both are called on the worker thread.
 */
public interface OnHttpEventListener {

    default void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
    }

    default void onHttpEvent(HttpEventSource task, int what, Object obj) {
    }
}
