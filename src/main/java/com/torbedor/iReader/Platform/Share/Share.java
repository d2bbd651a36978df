package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.FileDownloader;
import com.torbedor.net.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The share singleton: the share targets (the asset SHARE_TYPES_FILE), the dispatch of a request to
 * its channel's handler, and the share-URL request of the web share command.
 */
public class Share {
    static final String SHARE_TYPES_FILE = "share_types.json";
    private static Share instance;

    ShareHandler shareHandler;
    /** The last result: 0 success, else the failure code; -1 before any share. */
    int sharedStatus = -1;
    private List<ShareSortItem> shareTypes;

    public static synchronized Share getInstance() {
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    /** The share targets, read once from the assets and sorted by their sort value. */
    public synchronized List<ShareSortItem> getShareTypes() {
        if (shareTypes == null) {
            List<ShareSortItem> list = new ArrayList<ShareSortItem>();
            try {
                InputStream in = APP.getAppContext().getAssets().open(SHARE_TYPES_FILE);
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ShareSortItem item = new ShareSortItem();
                    item.type = obj.optString(ShareUtil.SHARE_TYPE_TYPE, "");
                    item.title = obj.optString(ShareUtil.SHARE_TYPE_NAME, "");
                    item.order = obj.optInt(ShareUtil.SHARE_TYPE_SORT, 0);
                    String icon = obj.optString(ShareUtil.SHARE_TYPE_ICONURL, "");
                    item.iconUrl = TextUtils.isEmpty(icon) ? "" : URL.URL_BASE + icon;
                    list.add(item);
                }
            } catch (Exception e) {
                LOG.E("share", "share types: " + e.getMessage());
            }
            Collections.sort(list, new ShareItemComparator(this));
            shareTypes = list;
        }
        return shareTypes;
    }

    public void onShare(Activity activity, ShareEnum se, MessageReq req, IShareStatus status) {
        onShare(activity, se, req, status, false);
    }

    /**
     * Sets the channel, downloads a remote image of an image request first (the download's
     * listener calls onShare again with the local file), then dispatches on the UI thread.
     */
    public void onShare(Activity activity, ShareEnum se, MessageReq req, IShareStatus status, boolean withTitle) {
        if (activity == null || req == null) {
            LOG.I("share", "no activity or request");
            return;
        }
        req.mEnum = se;
        String image = req.mImageURL;
        if (req instanceof MessageReqImage && image != null
                && (image.startsWith("http://") || image.startsWith("https://"))) {
            String path = PATH.getCacheDir() + "share_" + image.hashCode();
            ShareImageDownloadListener listener = new ShareImageDownloadListener(this, path, (MessageReqImage) req, activity, status);
            APP.showProgressDialog("");
            FileDownloader downloader = new FileDownloader();
            downloader.setListener(listener);
            downloader.download(image, path);
            return;
        }
        activity.runOnUiThread(new ShareDispatchRunnable(this, req, status, activity, withTitle));
    }

    void startShare() {
        if (shareHandler != null && shareHandler.canShare()) {
            shareHandler.doShare();
        }
    }

    public void recycle() {
        if (shareHandler != null) {
            ShareHandler handler = shareHandler;
            shareHandler = null;
            handler.release();
        }
    }

    public void setSharedStatus(int status) {
        sharedStatus = status;
    }

    /** Asks the server for the share command of url under a cancelable progress dialog. */
    void requestShareUrl(String url) {
        HttpTask task = new HttpTask(new ShareRequestListener(this));
        APP.showProgressDialog("", new ShareCancelCallback(this, task), null);
        task.get(url);
    }

    /** True when the target app's package is installed. */
    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A send intent for pkg (null: any app) with the note, title, summary (not a card's: its picture
     * shows what may go out) and link as text and the image (else the request's local image) as
     * EXTRA_STREAM when there is one.
     */
    static Intent buildIntent(MessageReq req, String pkg, String note, String image) {
        Set<String> parts = new LinkedHashSet<String>();
        for (String s : new String[]{note, req.mTitle, req instanceof MessageReqNote ? null : req.mSummary, req.shareUrl()}) {
            if (!TextUtils.isEmpty(s)) {
                parts.add(s);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, req.mTitle == null ? "" : req.mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", parts));
        if (TextUtils.isEmpty(image) || !FILE.isExist(image)) {
            image = req.localImage();
        }
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    /** Starts the target app with the intent; failure 1 when nothing takes it. */
    static void handOff(ShareHandler handler, Intent intent) {
        try {
            handler.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            handler.onShareFailed(1, e.getMessage());
            return;
        }
        // The target app gives no result back here, so the hand-off counts as the share's success.
        handler.onShareSuccess();
    }
}
