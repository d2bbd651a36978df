/*
 * Gives callers a single IMainBinder that forwards event reporting, stored values, UI helpers and
 * download tracking to the main module's binder, once the Proxy superclass has bound it under the
 * id "main". Every method reads mBinder once per call. Void methods do nothing while it is null.
 * Getters for stored values return the caller's own default, other boolean queries return false,
 * the download status returns 0 and the download info returns null. A caller therefore cannot tell
 * an unbound module from a missing key or a failed check.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.driver.main.MainModule;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

public class MainProxy extends Proxy<IMainBinder> implements IMainBinder {

    @Override
    public String getModuleId() {
        // Must match the id the main module is registered under, because the Proxy constructor
        // binds with it.
        return "main";
    }

    @Override
    public String getModuleClzName() {
        return MainModule.class.getName();
    }

    @Override
    public void bEvent1(String event, Object map) {
        if (mBinder != null) mBinder.bEvent1(event, map);
    }

    @Override
    public void event(String eventId) {
        if (mBinder != null) mBinder.event(eventId);
    }


    @Override
    public void bEvent(boolean isReport, Map map, boolean async) {
        if (mBinder != null) mBinder.bEvent(isReport, map, async);
    }

    @Override
    public void bEventExt(boolean isReport, EventMapData map) {
        if (mBinder != null) mBinder.bEventExt(isReport, map);
    }

    @Override
    public void setSpString(String spName, String name, String value) {
        if (mBinder != null) mBinder.setSpString(spName, name, value);
    }

    @Override
    public String getSpString(String spName, String name, String defaultStr) {
        // Hands back defaultStr unchanged while unbound, so getSpString("a", "k", "x") yields "x"
        // before the module binds.
        return mBinder != null ? mBinder.getSpString(spName, name, defaultStr) : defaultStr;
    }

    @Override
    public void setSpBoolean(String spName, String name, boolean value) {
        if (mBinder != null) mBinder.setSpBoolean(spName, name, value);
    }

    @Override
    public boolean getSpBoolean(String spName, String name, boolean defaultB) {
        return mBinder != null ? mBinder.getSpBoolean(spName, name, defaultB) : defaultB;
    }

    @Override
    public int getSpInt(String spName, String name, int defaultInt) {
        return mBinder != null ? mBinder.getSpInt(spName, name, defaultInt) : defaultInt;
    }

    /**
     * A value written before binding is not stored anywhere and is lost.
     */
    @Override
    public void setSpInt(String spName, String name, int value) {
        if (mBinder != null) mBinder.setSpInt(spName, name, value);
    }

    @Override
    public void showToast(String msg) {
        if (mBinder != null) mBinder.showToast(msg);
    }

    @Override
    public boolean startActivityOrFragment(Activity activity, String downloadId, Bundle bundle) {
        // False here means the screen was not opened, and it is also the answer when no binder is
        // bound.
        return mBinder != null ? mBinder.startActivityOrFragment(activity, downloadId, bundle) : false;
    }

    @Override
    public boolean enableNight() {
        return mBinder != null ? mBinder.enableNight() : false;
    }

    @Override
    public boolean isWelcomeStop() {
        return mBinder != null ? mBinder.isWelcomeStop() : false;
    }

    @Override
    public boolean isApkInstalled(String packageName) {
        return mBinder != null ? mBinder.isApkInstalled(packageName) : false;
    }

    @Override
    public int getDownloadStatus(String url) {
        // Yields 0 while unbound, so a caller comparing against status codes should treat 0 as
        // unknown as well as whatever the binder means by it.
        return mBinder != null ? mBinder.getDownloadStatus(url) : 0;
    }

    @Override
    public void downloadApk(String url, String name, String packageName, String version, String fileName, String md5, boolean blocked, boolean forced) {
        // A download request made while unbound is dropped with no callback, so nothing will later
        // report status for that url.
        if (mBinder != null) mBinder.downloadApk(url, name, packageName, version, fileName, md5, blocked, forced);
    }

    @Override
    public void changeDownloadStatus(String url) {
        if (mBinder != null) mBinder.changeDownloadStatus(url);
    }

    @Override
    public DownloadInfo getDownloadInfo(String url) {
        // Callers must null-check the result, since null comes back both when unbound and whenever
        // the binder has none.
        return mBinder != null ? mBinder.getDownloadInfo(url) : null;
    }

    @Override
    public void showDialog(String title, String message, IDefaultFooterListener footerListener, Object obj) {
        // While unbound the dialog is not shown, so footerListener is never called.
        if (mBinder != null) mBinder.showDialog(title, message, footerListener, obj);
    }



}
