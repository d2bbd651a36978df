/*
 * Base for per-channel share handlers: subclasses implement canShare, doShare and release, and
 * call onShareSuccess or onShareFailed when the share ends. Both outcomes record a status on the
 * Share singleton, notify the status listener and recycle Share; success also reports the share to
 * the server. context, statusListener and request are read by the callbacks in this package and
 * are nulled by clearReferences, so nothing that needs them may run after it.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParamsHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpRequest;

import java.util.Map;

abstract class ShareHandler {
    protected Context context;
    protected IShareStatus statusListener;
    protected MessageReq request;

    public abstract boolean canShare();

    public abstract void doShare();

    protected ShareHandler(Context context, MessageReq request) {
        super();
        this.context = context;
        this.request = request;
    }

    public void setStatusListener(IShareStatus listener) {
        this.statusListener = listener;
    }

    /**
     * Order matters: the listener sees status 0 before reportToServer reads request and context
     * and then clears them.
     */
    protected void onShareSuccess() {
        Share.getInstance().setSharedStatus(0);
        if (this.statusListener != null) {
            this.statusListener.onShareStatus(this.request, 0, "");
        }
        this.reportToServer();
        Share.getInstance().recycle();
    }

    /**
     * Unlike success, nothing is reported to the server, and references are cleared right after
     * recycle.
     */
    public void onShareFailed(int share_status, String msg) {
        Share.getInstance().setSharedStatus(share_status);
        if (this.statusListener != null) {
            this.statusListener.onShareStatus(this.request, share_status, msg);
        }
        Share.getInstance().recycle();
        this.clearReferences();
    }

    public abstract void release();

    /**
     * context must still be set and must be an Activity, since it is cast to post the cancel
     * report on the UI thread.
     */
    public void cancel() {
        Runnable r = new ShareCancelRunnable(this);
        ((Activity) this.context).runOnUiThread(r);
    }

    /**
     * Sends the same report as reportToServer, but keeps the references and ignores the server's
     * answer.
     */
    protected void reportShareResult() {
        String user_name = Account.getInstance().getUserName();
        String open_id = "";

        // The open id comes from the account bound to the share's channel: qq for QQ and QQ_ZONE,
        // weibo for WEIBO, weixin for WEIXIN and WEIXIN_FRIEND; any other channel sends an empty
        // open id.
        if (this.request.mEnum == ShareEnum.QQ || this.request.mEnum == ShareEnum.QQ_ZONE) {
            open_id = ThirdAuthorHelper.getOpenId(context, "qq");
        } else if (this.request.mEnum == ShareEnum.WEIBO) {
            open_id = ThirdAuthorHelper.getOpenId(context, "weibo");
        } else if (this.request.mEnum == ShareEnum.WEIXIN || this.request.mEnum == ShareEnum.WEIXIN_FRIEND) {
            open_id = ThirdAuthorHelper.getOpenId(context, "weixin");
        }

        Map<String, String> map = this.request.getAttractMap(user_name, open_id);
        AccountParamsHelper.appendParams(map);
        HttpRequest reportRequest = new HttpRequest(new ShareResultNoOpListener(this));
        reportRequest.send(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), map);
    }

    /**
     * WEIXIN_FRIEND shares are not reported at all.
     */
    protected void reportToServer() {
        if (this.request == null) {
            LOG.I("share", "onCallBackServer fail");
        } else if (this.request.mEnum != ShareEnum.WEIXIN_FRIEND) {
            String user_name = Account.getInstance().getUserName();
            String open_id = "";

            if (this.request.mEnum == ShareEnum.QQ || this.request.mEnum == ShareEnum.QQ_ZONE) {
                open_id = ThirdAuthorHelper.getOpenId(context, "qq");
            } else if (this.request.mEnum == ShareEnum.WEIBO) {
                open_id = ThirdAuthorHelper.getOpenId(context, "weibo");
            } else if (this.request.mEnum == ShareEnum.WEIXIN || this.request.mEnum == ShareEnum.WEIXIN_FRIEND) {
                open_id = ThirdAuthorHelper.getOpenId(context, "weixin");
            }

            Map<String, String> map = this.request.getAttractMap(user_name, open_id);
            AccountParamsHelper.appendParams(map);
            // Cleared before the request is sent, because request, context and the listener are no
            // longer read once the parameter map is built; ShareResultCallback clears them again
            // on event 0.
            this.clearReferences();
            HttpRequest reportRequest = new HttpRequest(new ShareResultCallback(this));
            reportRequest.send(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), map);
        }
    }

    /**
     * Only this handler's references are dropped; the Share singleton is untouched.
     */
    protected void clearReferences() {
        this.request = null;
        this.context = null;
        this.statusListener = null;
    }
}
