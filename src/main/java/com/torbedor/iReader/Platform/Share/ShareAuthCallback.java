/*
 * Handles the end of authorization for a QQShareHandler: once the handler reports itself
 * authorized, the share goes on; otherwise the user is told it failed.
 */
package com.torbedor.iReader.Platform.Share;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.account.IAuthorizeCallback;
import com.torbedor.iReader.app.APP;

class ShareAuthCallback implements IAuthorizeCallback
{
    final QQShareHandler owner;

    @Override
    public void onEnd()
    {

    }

    @Override
    public void onStart()
    {

    }

    ShareAuthCallback(QQShareHandler handler)
    {
        owner = handler;
    }

    @Override
    public void onComplete(boolean success, int resultCode)
    {
        // Unauthorized after a failed attempt gives a toast. Unauthorized despite a reported
        // success goes through notifyStatus with code 2 instead.
        if (!owner.isAuthorized() && !success)
        {
            APP.showToast(R.string.authorize_failure);
        }
        else if (owner.isAuthorized())
        {
            // isHideEdit on the handler's request skips the edit dialog and shares at once.
            if (!owner.messageReq.isHideEdit)
                owner.showEditDialog();
            else
                owner.doShare();
        }
        else
        {
            owner.notifyStatus(2, owner.context.getString(R.string.authorize_failure));
        }
    }
}
