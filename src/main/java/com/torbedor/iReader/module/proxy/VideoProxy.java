/*
 * Forwards video-view creation to the binder bound under "pluginwebdiff_video", and returns null
 * while none is bound.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;

import com.torbedor.iReader.module.idriver.video.IVideoBinder;
import com.torbedor.iReader.module.idriver.video.IVideoView;

public class VideoProxy extends Proxy<IVideoBinder> implements IVideoBinder {

    @Override
    public String getModuleId() {
        return "pluginwebdiff_video";
    }

    @Override
    public String getModuleClzName() {
        // Returns null, unlike the other proxies, which name a module class.
        return null;
    }

    @Override
    public IVideoView getVideoView(Context context) {
        return mBinder != null ? mBinder.getVideoView(context): null;
    }
}
