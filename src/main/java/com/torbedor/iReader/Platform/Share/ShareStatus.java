package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.text.TextUtils;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;

/**
 * The status of a new-style share: a success calls the current screen's OnShareSuccessListener, a
 * cancel is only logged, any other status is shown as a toast.
 */
public class ShareStatus implements ShareStatusCallback {

    public ShareStatus() {
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        LOG.I("share", "status " + status + " " + msg);
        if (status == 0) {
            Activity activity = APP.getCurrActivity();
            if (activity instanceof ActivityBase) {
                OnShareSuccessListener listener = ((ActivityBase) activity).getOnShareListener();
                if (listener != null) {
                    listener.onShareSuccess();
                }
            }
        } else if (status != 8) {
            if (TextUtils.isEmpty(msg)) {
                APP.showToast(R.string.share_fail);
            } else {
                APP.showToast(msg);
            }
        }
    }

    @Override
    public void onShareResult(int result) {
        LOG.I("share", "result " + result);
        Share.getInstance().setSharedStatus(result);
    }
}
