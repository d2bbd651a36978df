package com.torbedor.iReader.module.driver.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.account.IAccountBinder;

/**
 * The account module over Account. The user name is the user's id and logging in is its token;
 * what this app keeps no data for (phone, ssid, auth, zyeid, real name) answers null or false.
 */
public class AccountModule implements IAccountBinder {

    private static Account account() {
        return Account.getInstance();
    }

    private static String orNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    @Override
    public String getUserID() {
        return orNull(account().getUserName());
    }

    @Override
    public String getUserName() {
        return account().getUserName();
    }

    @Override
    public String getZyeid() {
        return null;
    }

    @Override
    public String getUserType() {
        return null;
    }

    @Override
    public String getNickName() {
        return account().getNickName();
    }

    @Override
    public String getUserPhone() {
        return null;
    }

    @Override
    public String getUserAvatar() {
        return account().getAvatarUrl();
    }

    @Override
    public String getUserSSID() {
        return null;
    }

    @Override
    public String getAuthInfo(String param) {
        return null;
    }

    @Override
    public String getAuthUID(String suuid) {
        return null;
    }

    @Override
    public boolean hasToken() {
        return hasAccount();
    }

    @Override
    public String getRecryptString(String str) {
        return null;
    }

    @Override
    public boolean hasAccount() {
        return !TextUtils.isEmpty(account().getUserName());
    }

    @Override
    public boolean checkRealName() {
        return false;
    }

    @Override
    public boolean hasZyEid() {
        return false;
    }

    /** Account loads its stored data when it is first made, so the first load is always done. */
    @Override
    public boolean hasAccountFirstLoad() {
        return true;
    }

    @Override
    public void logout() {
        account().logout();
    }

    @Override
    public void loadAccount() {
        account();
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
