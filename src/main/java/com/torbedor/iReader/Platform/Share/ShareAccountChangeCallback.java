/*
 * Account-change callback held by a QQShareHandler; it lets a switch go ahead only when nobody is
 * signed in or the next user is the current one, and it accepts every finished change.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.tools.StringUtil;

class ShareAccountChangeCallback implements IAccountChangeCallback
{
    final QQShareHandler owner;

    ShareAccountChangeCallback(QQShareHandler handler)
    {
        owner = handler;
    }

    @Override
    public boolean onBeforeAccountChange(String currentUser, String nextUser)
    {
        // For example, current "" allows the switch, "a" to "a" allows it, and "a" to "b" refuses
        // it.
        if (StringUtil.isNullOrEmpty(currentUser) || (!StringUtil.isNullOrEmpty(currentUser) && currentUser.equals(nextUser)))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String lastUser, String currentUser)
    {
        return true;
    }
}
