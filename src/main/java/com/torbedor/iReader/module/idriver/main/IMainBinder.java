/*
 * Declares the contract the main module's binder fulfils: event reporting, string, boolean and int
 * values read and written by store name and key, launching a screen, toasts, dialogs, checks on
 * installed packages, and download tracking. MainProxy implements it by forwarding each call to
 * the bound binder and answering with a fixed fallback when none is bound. The interface itself
 * fixes no call order and holds no state.
 */
package com.torbedor.iReader.module.idriver.main;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

public interface IMainBinder extends IBinder {

    /**
     * 上报事件
     *
     * @param isReport
     * @param map
     * @param async
     */
    public void bEvent(boolean isReport, Map map, boolean async);

    /**
     * Unlike bEvent, this takes a typed EventMapData and has no async flag.
     */
    public void bEventExt(boolean isReport, EventMapData map);

    public void bEvent1(String event, Object map);

    public void event(String eventId);


    /**
     * 存储
     */
    void setSpString(String spName, String name, String value);

    /**
     * Each getter takes a fallback of the value's own type, and MainProxy hands that fallback
     * straight back while no binder is bound.
     */
    String getSpString(String spName, String name, String defaultStr);

    void setSpBoolean(String spName, String name, boolean value);

    boolean getSpBoolean(String spName, String name, boolean defaultB);

    void setSpInt(String spName, String name, int value);

    int getSpInt(String spName, String name, int defaultInt);

    /**
     * 是否启动页停止过，启动
     *
     * @return
     */
    public boolean isWelcomeStop();

    /**
     * 判断是否开启夜间模式
     *
     * @return
     */
    public boolean enableNight();

    /**
     * 开启界面
     *
     * @param activity
     * @param downloadId
     * @param bundle
     */
    public boolean startActivityOrFragment(Activity activity, String downloadId, Bundle bundle);

    /**
     * 显示toast
     *
     * @param msg
     */
    public void showToast(String msg);


    /**
     * 是否已经安装
     *
     * @param packageName
     * @return
     */
    public boolean isApkInstalled(String packageName);

    /**
     * 下载状态
     *
     * @param url
     * @return
     */
    public int getDownloadStatus(String url);


    /**
     * The download methods below, like getDownloadStatus, each name a download only by its url
     * string, so the same url has to be passed to all of them.
     */
    @VersionCode(770)
    void downloadApk(String url, String name, String packageName, String version, String fileName, String md5, boolean blocked, boolean forced);

    @VersionCode(770)
    void changeDownloadStatus(String url);

    @VersionCode(770)
    DownloadInfo getDownloadInfo(String url);


    /**
     * ui组件
     *
     * @param title
     * @param message
     * @param footerListener
     * @param obj
     */
    void showDialog(String title, String message, IDefaultFooterListener footerListener, Object obj);


}
