/*
 * MainModule answers the main module's calls by passing them to the app's own services. Events go
 * to BEvent or Util, and each preference call opens the named SharedPreferences file again.
 * Dialogs are built on the main thread against whichever activity is current when the posted work
 * runs. APK downloads share two maps: mDownloads keeps a DownloadInfo for every url asked for,
 * even after it ends, while mRunning holds a FileDownloader only while its run can still be
 * cancelled. downloadApk and changeDownloadStatus create or cancel runs through start, whose
 * listener writes the final status.
 */
package com.torbedor.iReader.module.driver.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.FileDownloader;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main module over the app's own classes: BEvent events, the preference files (an empty
 * spName is SPHelper's file), toasts, a dialog on the main thread, and APK downloads through
 * FileDownloader whose DownloadInfo is kept by url.
 */
public class MainModule implements IMainBinder {

    /**
     * This is the preference file used when spName is null or empty.
     */
    private static final String SP_DEFAULT = "ireader_sp";

    /**
     * Status lookups read from this map. A new downloadApk replaces an entry, and this class never
     * removes one.
     */
    private final Map<String, DownloadInfo> mDownloads = new ConcurrentHashMap<>();
    /**
     * Both maps are concurrent because download listeners may write to them from a thread other
     * than the callers'.
     */
    private final Map<String, FileDownloader> mRunning = new ConcurrentHashMap<>();

    @Override
    public void bEvent(boolean isReport, Map map, boolean async) {
        BEvent.clickEvent(map, isReport, null);
    }

    @Override
    public void bEventExt(boolean isReport, EventMapData map) {
        if (map != null) Util.clickEvent(map);
    }

    @Override
    public void bEvent1(String event, Object map) {
        // A Map is passed on as string pairs; anything else, null included, records the bare
        // event.
        if (map instanceof Map) BEvent.event(event, (Map<String, String>) map);
        else BEvent.event(event);
    }

    @Override
    public void event(String eventId) {
        BEvent.event(eventId);
    }

    private static SharedPreferences sp(String spName) {
        return APP.getAppContext().getSharedPreferences(TextUtils.isEmpty(spName) ? SP_DEFAULT : spName, Context.MODE_PRIVATE);
    }

    @Override
    public void setSpString(String spName, String name, String value) {
        // Writes use apply, so a get right after a set in this process already sees the new value
        // while the disk write finishes later.
        sp(spName).edit().putString(name, value).apply();
    }

    @Override
    public String getSpString(String spName, String name, String defaultStr) {
        return sp(spName).getString(name, defaultStr);
    }

    @Override
    public void setSpBoolean(String spName, String name, boolean value) {
        sp(spName).edit().putBoolean(name, value).apply();
    }

    @Override
    public boolean getSpBoolean(String spName, String name, boolean defaultB) {
        return sp(spName).getBoolean(name, defaultB);
    }

    @Override
    public void setSpInt(String spName, String name, int value) {
        sp(spName).edit().putInt(name, value).apply();
    }

    @Override
    public int getSpInt(String spName, String name, int defaultInt) {
        return sp(spName).getInt(name, defaultInt);
    }

    /** The app has no welcome screen: the start is over once an activity is showing. */
    @Override
    public boolean isWelcomeStop() {
        return APP.getCurrActivity() != null;
    }

    @Override
    public boolean enableNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /** downloadId names an Activity class of the app, else a uri opened with ACTION_VIEW. */
    @Override
    public boolean startActivityOrFragment(Activity activity, String downloadId, Bundle bundle) {
        // Nothing is started when there is no activity or no id.
        if (activity == null || TextUtils.isEmpty(downloadId)) return false;
        Intent intent;
        try {
            // Class.forName decides the kind of intent. A loadable class name becomes an explicit
            // intent for that class, and any other string is parsed as a uri for ACTION_VIEW.
            intent = new Intent(activity, Class.forName(downloadId));
        } catch (ClassNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadId));
        }
        if (bundle != null) intent.putExtras(bundle);
        try {
            // A launch with no matching activity, or one that is refused, throws; that is reported
            // as false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void showToast(String msg) {
        APP.showToast(msg);
    }

    @Override
    public boolean isApkInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            return APP.getAppContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getDownloadStatus(String url) {
        DownloadInfo info = url == null ? null : mDownloads.get(url);
        // STATUS_NONE is returned for a null url or a url never passed to downloadApk.
        return info == null ? DownloadInfo.STATUS_NONE : info.status;
    }

    /**
     * Starts the download to the cache dir unless it runs or is done already (forced starts it
     * again). An md5, when given, must match the file. blocked is not needed here.
     */
    @Override
    public void downloadApk(String url, String name, String packageName, String version, String fileName, String md5, boolean blocked, boolean forced) {
        if (TextUtils.isEmpty(url)) return;
        DownloadInfo info = mDownloads.get(url);
        // Without forced, a run in progress is left alone, and so is a DONE run whose file is
        // still on disk. A DONE entry whose file was deleted downloads again.
        if (info != null && !forced && (info.status == DownloadInfo.STATUS_DOWNLOADING
                || info.status == DownloadInfo.STATUS_DONE && new File(info.savePath).isFile())) {
            return;
        }
        // A forced restart cancels the old downloader first, so two runs do not write the same
        // savePath.
        FileDownloader running = mRunning.remove(url);
        if (running != null) running.cancel();
        info = new DownloadInfo();
        info.url = url;
        info.name = name;
        info.packageName = packageName;
        info.version = version;
        info.md5 = md5;
        // Without a fileName, the file is the url's MD5 plus .apk, so each url always maps to the
        // same path.
        info.savePath = PATH.getCacheDir() + (TextUtils.isEmpty(fileName) ? MD5.getMD5(url) + ".apk" : fileName);
        // A fresh DownloadInfo replaces the old entry, so a caller holding the earlier object from
        // getDownloadInfo no longer sees its status change.
        mDownloads.put(url, info);
        start(info);
    }

    /** Pauses a running download; resumes (starts again) a paused or failed one. */
    @Override
    public void changeDownloadStatus(String url) {
        DownloadInfo info = url == null ? null : mDownloads.get(url);
        if (info == null) return;
        if (info.status == DownloadInfo.STATUS_DOWNLOADING) {
            FileDownloader running = mRunning.remove(url);
            if (running != null) running.cancel();
            info.status = DownloadInfo.STATUS_PAUSED;
        } else if (info.status == DownloadInfo.STATUS_PAUSED || info.status == DownloadInfo.STATUS_FAILED) {
            // Only PAUSED and FAILED runs restart, with the same info and path; NONE and DONE are
            // ignored.
            start(info);
        }
    }

    @Override
    public DownloadInfo getDownloadInfo(String url) {
        return url == null ? null : mDownloads.get(url);
    }

    private void start(final DownloadInfo info) {
        final FileDownloader downloader = new FileDownloader();
        downloader.setListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource task, int what, Object obj) {
                // The run is over whatever the outcome, so it leaves mRunning before the status is
                // set.
                mRunning.remove(info.url);
                // Success needs event 7 and, when an md5 was given, a case-insensitive match with
                // the file's digest. fileMd5 returns null on a read error, which fails the match
                // and marks the run FAILED.
                boolean ok = what == 7 && (TextUtils.isEmpty(info.md5) || info.md5.equalsIgnoreCase(fileMd5(info.savePath)));
                info.status = ok ? DownloadInfo.STATUS_DONE : DownloadInfo.STATUS_FAILED;
            }
        });
        // Status and mRunning are set before the download begins, so a callback that comes back at
        // once overwrites them instead of being overwritten.
        info.status = DownloadInfo.STATUS_DOWNLOADING;
        mRunning.put(info.url, downloader);
        downloader.download(info.url, info.savePath);
    }

    private static String fileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                // The file is read in 8 KiB chunks, so a large APK is never held whole in memory.
                for (int n; (n = in.read(buf)) != -1; ) digest.update(buf, 0, n);
            } finally {
                in.close();
            }
            // Signum 1 keeps the digest positive, and %032x pads leading zeros. A digest whose
            // first byte is 0x0a gives "0a..." rather than "a...", the 32 characters an md5 string
            // has.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any failure, such as a missing file, gives null.
            return null;
        }
    }

    /**
     * An AlertDialog on the current activity with an OK button that tells footerListener, when
     * given, BUTTON_POSITIVE and obj; nothing when no activity is showing.
     */
    @Override
    public void showDialog(final String title, final String message, final IDefaultFooterListener footerListener, final Object obj) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the runnable runs, not when showDialog was called, and
                // a finishing activity is skipped.
                Activity activity = APP.getCurrActivity();
                if (activity == null || activity.isFinishing()) return;
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, footerListener == null ? null : new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is BUTTON_POSITIVE here, since only the positive button
                                // carries this listener.
                                footerListener.onEvent(which, obj);
                            }
                        }).show();
            }
        });
    }

    private static void onMain(Runnable r) {
        // On the main thread the dialog is built before showDialog returns. Any other thread posts
        // the work to a new Handler on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** This module takes no transact commands. */
    @Override
    public Bundle transact(Bundle info, Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int what, Object obj, Callback callback) {
        return null;
    }
}
