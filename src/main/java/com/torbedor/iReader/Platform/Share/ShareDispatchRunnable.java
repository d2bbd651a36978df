/*
 * Picks the ShareHandler for the request's channel, stores it in Share.shareHandler, attaches the
 * status listener and starts the share. A request with channel NONE is rejected with status 7 and
 * a message asking the user to pick a share type.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

class ShareDispatchRunnable implements Runnable {
    final IShareStatus status;
    final boolean withTitle;
    final Activity activity;
    final MessageReq req;
    final Share share;

    ShareDispatchRunnable(Share share, MessageReq messageReq, IShareStatus iShareStatus, Activity activity, boolean flag) {
        super();
        this.share = share;
        this.req = messageReq;
        this.status = iShareStatus;
        this.activity = activity;
        this.withTitle = flag;
    }

    @Override
    public void run() {
        if (this.req.mEnum == ShareEnum.NONE) {
            if (this.status != null) {
                this.status.onShareStatus(this.req, 7, "请选择分享的类型");
            }
        } else {
            // QQ and QQ_ZONE use one handler class, as do WEIXIN and WEIXIN_FRIEND; any channel
            // not listed returns without starting a share.
            switch (this.req.mEnum) {
                case QQ:
                case QQ_ZONE:
                    this.share.shareHandler = new QQShareHandler(this.activity, this.req);
                    break;
                case WEIXIN:
                    this.share.shareHandler = new WeixinShareHandler(this.activity, this.req);
                    break;
                case WEIXIN_FRIEND:
                    // For WEIXIN_FRIEND, when the flag is set the summary replaces the title
                    // before the handler is built from the request.
                    if (this.withTitle) {
                        this.req.setTitle(this.req.mSummary);
                    }
                    this.share.shareHandler = new WeixinShareHandler(this.activity, this.req);
                    break;
                case WEIBO:
                    this.share.shareHandler = new WeiboShareHandler(this.activity, this.req);
                    break;
                case OTHER:
                    this.share.shareHandler = new OtherShareHandler(this.activity, this.req);
                    break;
                case NOTE:
                    this.share.shareHandler = new NoteShareHandler(this.activity, this.req);
                    break;
                default:
                    return;
            }
            // Set before startShare so the handler can report status from the start.
            this.share.shareHandler.setStatusListener(this.status);
            // A note request sent to any channel other than NOTE has its edit box hidden; both
            // paths then start the share.
            if (!(this.req instanceof MessageReqNote) || this.req.mEnum == ShareEnum.NOTE) {
                this.share.startShare();
                return;
            }
            this.req.isHideEdit = true;
            this.share.startShare();
        }
    }
}
