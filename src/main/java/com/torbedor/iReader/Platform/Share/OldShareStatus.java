package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

/**
 * The status of an old web share command (ShareUtil.parserOldShare). Such a command names no
 * channel, so status 7 opens the share sheet for the request; other statuses are logged.
 */
public class OldShareStatus implements IShareStatus {

    public OldShareStatus() {
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        LOG.I("share", "old share status " + status + " " + msg);
        Activity activity = APP.getCurrActivity();
        if (status == 7 && req != null && activity != null) {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.share(req);
            dialog.show();
        }
    }
}
