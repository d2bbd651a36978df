package com.torbedor.net;

/**
 * GET (5 with the text) or download (7 with the saved path) on a worker thread; 0 on failure.
 */
public class NetRequest {

    private volatile NetListener mListener;
    private volatile HttpCall mCall = new HttpCall();

    /** Starts afresh: a request this object still runs is canceled and reports nothing. */
    public void prepare() {
        mCall.cancel();
        mCall = new HttpCall();
    }

    public void setListener(NetListener listener) {
        mListener = listener;
    }

    public void request(String url) {
        run(url, null);
    }

    public void download(String url, String savePath) {
        run(url, savePath);
    }

    private void run(final String url, final String savePath) {
        final HttpCall call = mCall;
        HttpCall.start("NetRequest", new Runnable() {
            @Override
            public void run() {
                int event = savePath == null ? HttpCall.EVENT_TEXT : HttpCall.EVENT_FILE;
                Object obj = savePath;
                try {
                    if (savePath == null) obj = call.text(url, null, 0);
                    else call.save(url, savePath);
                } catch (Exception e) {
                    HttpCall.log(url, e);
                    event = HttpCall.EVENT_ERROR;
                    obj = null;
                }
                NetListener l = mListener;
                if (l != null && !call.canceled()) l.onHttpEvent(event, obj);
            }
        });
    }
}
