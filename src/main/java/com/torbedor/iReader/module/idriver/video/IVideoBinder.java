/*
 * Adds to IBinder one call that builds a video view for a context.
 */
package com.torbedor.iReader.module.idriver.video;

import android.content.Context;

import com.torbedor.iReader.module.idriver.IBinder;

/** The video plug-in module. */
public interface IVideoBinder extends IBinder {

    IVideoView getVideoView(Context context);
}
