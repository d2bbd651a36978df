package com.torbedor.net;

/**
 * Base of the channels used by the sign code: it calls the listener's AbsHttpChannel form of
 * onHttpEvent.
 */
public abstract class AbsHttpChannel implements HttpEventSource {

    protected volatile OnHttpEventListener mListener;

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        mListener = listener;
    }

    protected void fire(int event, Object obj) {
        OnHttpEventListener l = mListener;
        if (l != null) l.onHttpEvent(this, event, obj);
    }
}
