package com.torbedor.net;

/** NetRequest's result: 0 error, 5 reply text, 7 saved file path. */
public interface NetListener {

    void onHttpEvent(int event, Object obj);
}
