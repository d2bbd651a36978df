/*
 * Forwards splash-view, strategy and ad-event calls to the ad binder once it is bound. Unlike most
 * proxies here, its yes/no queries fall back to true rather than false.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.ISplashView;

public class AdProxy extends Proxy<IAdBinder> implements IAdBinder {

    @Override
    public String getModuleId() {
        return "pluginwebdiff_ad";
    }

    @Override
    public String getModuleClzName() {
        // Given as a string literal, so this class references no ad module type.
        return "com.torbedor.iReader.module.driver.ad.AdModule";
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        return mBinder != null ? mBinder.getSplashView(context, handler) : null;
    }

    @Override
    public void loadAdStrategy(String json) {
        if (mBinder != null) mBinder.loadAdStrategy(json);
    }

    @Override
    public boolean showAd(String adId) {
        // While unbound both showAd and isSwitchOn answer true, so callers go ahead as though ads
        // were allowed.
        return mBinder != null ? mBinder.showAd(adId) : true;
    }

    @Override
    public boolean isSwitchOn() {
        return mBinder != null ? mBinder.isSwitchOn() : true;
    }

    @Override
    public void onEventMsg(int id, String msg) {
        if (mBinder != null) mBinder.onEventMsg(id, msg);
    }
}
