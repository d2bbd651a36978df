/*
 * Sends a form POST off the caller's thread and reports the outcome at most once to an
 * HttpResultListener. send encodes the params first, then a worker runs the HttpCall and maps a
 * text reply to event 5 and any exception to event 0.
 */
package com.torbedor.net;

import java.util.Map;

/**
 * Form POST on a worker thread: onResult(5, text) or onResult(0, null).
 */
public class HttpRequest implements HttpEventSource {

    private final HttpResultListener mListener;
    private final HttpCall mCall = new HttpCall();

    public HttpRequest(HttpResultListener listener) {
        mListener = listener;
    }

    public void send(final String url, Map<String, String> params) {
        final byte[] body = HttpCall.form(params);
        HttpCall.start("HttpRequest", new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = mCall.text(url, body, 0);
                } catch (Exception e) {
                    HttpCall.log(url, e);
                }
                // An exception leaves text null, which selects event 0; a cancel during the call
                // suppresses the report entirely, even on success.
                if (mListener != null && !mCall.canceled()) {
                    mListener.onResult(text != null ? HttpCall.EVENT_TEXT : HttpCall.EVENT_ERROR, text);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }
}
