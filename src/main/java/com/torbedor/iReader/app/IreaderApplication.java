package com.torbedor.iReader.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.driver.account.AccountModule;
import com.torbedor.iReader.module.driver.main.MainModule;
import com.torbedor.iReader.module.driver.net.NetModule;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.tools.LOG;

/**
 * The application: sets up APP, registers the modules once and passes each connectivity change on
 * as the app's own net change broadcast. The ad module is named by class name only (as AdProxy
 * names it), so it is loaded by reflection.
 */
public class IreaderApplication extends Application {
    static final String ACTION_NET_CHANGE = "com.torbedor.iReader.net.change";
    private static final String AD_MODULE = "com.torbedor.iReader.module.driver.ad.AdModule";
    private static IreaderApplication sInstance;
    /** The host application's shared Resources. */
    public Resources mResources;
    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mResources = getResources();
        mHandler = new Handler(Looper.getMainLooper());
        APP.init(this);
        ModuleManager manager = ModuleManager.instance();
        manager.registerModule("account", new AccountModule());
        manager.registerModule("main", new MainModule());
        manager.registerModule("net", new NetModule());
        try {
            manager.registerModule("pluginwebdiff_ad", (IBinder) Class.forName(AD_MODULE).newInstance());
        } catch (Exception e) {
            LOG.E("IreaderApplication", "ad module: " + e);
        }
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendBroadcast(new Intent(ACTION_NET_CHANGE).setPackage(getPackageName()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs r on the main thread. */
    public void post(Runnable r) {
        mHandler.post(r);
    }
}
