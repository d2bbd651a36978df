package com.torbedor.net;

/**
 * A cancelable request on a worker thread: 5 with the reply (text, or bytes when asked), or 0.
 * Nothing is reported after cancel().
 */
public class HttpTask implements HttpEventSource {

    private final OnHttpEventListener mListener;
    private final HttpCall mCall = new HttpCall();

    public HttpTask(OnHttpEventListener listener) {
        mListener = listener;
    }

    public void get(String url) {
        request(url, null, false);
    }

    /** body null is a GET, else a form POST of body. */
    public void request(final String url, final byte[] body, final boolean asBytes) {
        HttpCall.start("HttpTask", new Runnable() {
            @Override
            public void run() {
                int event = HttpCall.EVENT_TEXT;
                Object reply = null;
                try {
                    reply = asBytes ? mCall.fetch(url, body, 0) : mCall.text(url, body, 0);
                } catch (Exception e) {
                    HttpCall.log(url, e);
                    event = HttpCall.EVENT_ERROR;
                }
                if (mListener != null && !mCall.canceled()) {
                    mListener.onHttpEvent(HttpTask.this, event, reply);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }
}
