/*
 * Ad calls beyond IBinder: a splash view, a JSON ad strategy, and per-id show and on/off switch
 * checks.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.content.Context;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.IBinder;

/** The ad plug-in module. */
public interface IAdBinder extends IBinder {

    ISplashView getSplashView(Context context, Handler handler);

    void loadAdStrategy(String json);

    boolean showAd(String adId);

    boolean isSwitchOn();

    void onEventMsg(int id, String msg);
}
