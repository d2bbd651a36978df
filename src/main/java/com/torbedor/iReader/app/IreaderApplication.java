package com.torbedor.iReader.app;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.driver.account.AccountModule;
import com.torbedor.iReader.module.driver.main.MainModule;
import com.torbedor.iReader.module.driver.net.NetModule;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.tools.LOG;

/**
 * The application: sets up APP and registers the modules once. The ad module is named by class
 * name only (as AdProxy names it), so it is loaded by reflection.
 */
public class IreaderApplication extends Application {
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
    }

    /** Runs r on the main thread. */
    public void post(Runnable r) {
        mHandler.post(r);
    }
}
