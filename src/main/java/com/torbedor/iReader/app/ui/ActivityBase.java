package com.torbedor.iReader.app.ui;

import android.app.Activity;

import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;

/** Base of the app's activities; keeps the listener told of a successful share. */
public class ActivityBase extends Activity {
    private OnShareSuccessListener mOnShareListener;

    public void setOnShareListener(OnShareSuccessListener listener) {
        mOnShareListener = listener;
    }

    public OnShareSuccessListener getOnShareListener() {
        return mOnShareListener;
    }
}
