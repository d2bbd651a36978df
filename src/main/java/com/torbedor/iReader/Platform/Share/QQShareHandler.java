package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.text.TextUtils;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorHelper;

/**
 * Shares to QQ or QZone by an intent to the QQ app, after QQ authorization (ShareAuthCallback) and,
 * unless the request hides it, the edit dialog (UIShareEdit) whose result is shared.
 */
class QQShareHandler extends ShareHandler implements IShareEdit {
    static final String PACKAGE = "com.tencent.mobileqq";

    MessageReq messageReq;
    private final String startUser;
    private final ShareAccountChangeCallback accountCallback;
    private UIShareEdit editDialog;
    private boolean edited;
    private String editText;
    private String editImage;

    QQShareHandler(Activity activity, MessageReq req) {
        super(activity, req);
        messageReq = req;
        startUser = Account.getInstance().getUserName();
        accountCallback = new ShareAccountChangeCallback(this);
    }

    /** Checks the QQ app, then asks for authorization; the share goes on in ShareAuthCallback. */
    @Override
    public boolean canShare() {
        if (!Share.isInstalled(context, PACKAGE)) {
            onShareFailed(3, "未安装QQ");
            return false;
        }
        ThirdAuthorHelper.authorize(context, "qq", new ShareAuthCallback(this));
        return false;
    }

    boolean isAuthorized() {
        return context != null && ThirdAuthorHelper.isAuthorized(context, "qq");
    }

    void showEditDialog() {
        MessageReq req = messageReq;
        String image = req.localImage();
        String other = req instanceof MessageReqBook ? ((MessageReqBook) req).mBookName
                : req instanceof MessageReqNote ? ((MessageReqNote) req).mBookName : "";
        editDialog = new UIShareEdit((Activity) context, 0, this,
                UIShareEdit.initBundle(req.mTitle, req.mContent, req.mSummary, image, other, "", image == null));
        editDialog.show();
    }

    @Override
    public void onEdit(String text, String screenImagePath) {
        edited = true;
        editText = text;
        editImage = TextUtils.isEmpty(screenImagePath) ? null : screenImagePath;
        doShare();
    }

    /** Sends to QQ, refused when the authorization switched to another account. */
    @Override
    public void doShare() {
        if (!accountCallback.onBeforeAccountChange(startUser, Account.getInstance().getUserName())) {
            notifyStatus(2, context.getString(R.string.authorize_failure));
            return;
        }
        Share.handOff(this, Share.buildIntent(request, PACKAGE, editText, editImage));
    }

    void notifyStatus(int status, String msg) {
        onShareFailed(status, msg);
    }

    /** Leaving the edit dialog without sharing (its back button recycles Share) is a cancel. */
    @Override
    public void release() {
        if (editDialog != null) {
            if (!edited && context != null) {
                cancel();
            }
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }
    }
}
