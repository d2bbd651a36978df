// Stand-in for the ad plug-in (an outside SDK): it shows no ad and its switch is off.
package com.torbedor.iReader.module.driver.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.ISplashView;

/** Registered under "pluginwebdiff_ad" by class name, as AdProxy names it. */
public class AdModule implements IAdBinder {

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        return null;
    }

    @Override
    public void loadAdStrategy(String json) {
    }

    @Override
    public boolean showAd(String adId) {
        return false;
    }

    @Override
    public boolean isSwitchOn() {
        return false;
    }

    @Override
    public void onEventMsg(int id, String msg) {
    }

    @Override
    public Bundle transact(Bundle info, Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int what, Object obj, Callback callback) {
        return null;
    }
}
