/*
 * Keeps three strings in SPHelper under fixed keys and reads them back on every call, so the
 * singleton holds no state of its own. login writes all three keys and logout blanks all three, so
 * the three always change together.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;

/** The logged-in account, kept in SPHelper; "" fields when logged out. */
public class Account {
    private static final String KEY_USER = "account_user_name";
    private static final String KEY_NICK = "account_nick_name";
    private static final String KEY_AVATAR = "account_avatar_url";
    private static final Account sInstance = new Account();

    public static Account getInstance() {
        return sInstance;
    }

    public String getUserName() {
        return SPHelper.getInstance().getString(KEY_USER, "");
    }

    public String getNickName() {
        return SPHelper.getInstance().getString(KEY_NICK, "");
    }

    public String getAvatarUrl() {
        return SPHelper.getInstance().getString(KEY_AVATAR, "");
    }

    /** Makes userName the logged-in user (nick name = user name, the default avatar). */
    public void login(String userName) {
        SPHelper sp = SPHelper.getInstance();
        sp.setString(KEY_USER, userName);
        sp.setString(KEY_NICK, userName);
        // Every login gets the same avatar path under the server base, replacing any earlier one.
        sp.setString(KEY_AVATAR, URL.URL_BASE + "/img/avatar.png");
    }

    public void logout() {
        SPHelper sp = SPHelper.getInstance();
        sp.setString(KEY_USER, "");
        sp.setString(KEY_NICK, "");
        sp.setString(KEY_AVATAR, "");
    }
}
