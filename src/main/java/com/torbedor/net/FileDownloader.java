/*
 * Runs a download to a file on a daemon thread and reports one event to the listener when it ends:
 * the saved path on success, or the error event with null. Nothing is reported once cancel() has
 * run.
 */
package com.torbedor.net;

/**
 * Downloads a url to a file on a worker thread: 7 with the saved path, or 0.
 */
public class FileDownloader implements HttpEventSource {

    private volatile OnHttpEventListener mListener;
    private final HttpCall mCall = new HttpCall();

    public void setListener(OnHttpEventListener listener) {
        mListener = listener;
    }

    public void download(final String url, final String savePath) {
        HttpCall.start("FileDownloader", new Runnable() {
            @Override
            public void run() {
                int event = HttpCall.EVENT_FILE;
                try {
                    mCall.save(url, savePath);
                } catch (Exception e) {
                    HttpCall.log(url, e);
                    event = HttpCall.EVENT_ERROR;
                }
                OnHttpEventListener l = mListener;
                // A canceled call still runs its thread to the end, but it no longer notifies the
                // listener.
                if (l != null && !mCall.canceled()) {
                    l.onHttpEvent(FileDownloader.this, event, event == HttpCall.EVENT_FILE ? savePath : null);
                }
            }
        });
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }
}
