/*
 * Account interface a binder offers on top of IBinder: lookups about the signed-in user,
 * login-state checks, and logout and load actions. AccountModule implements it over the Account
 * singleton.
 */
package com.torbedor.iReader.module.idriver.account;

import com.torbedor.iReader.module.idriver.IBinder;

/** The account module. */
public interface IAccountBinder extends IBinder {

    String getUserID();

    String getUserName();

    String getZyeid();

    String getUserType();

    String getNickName();

    String getUserPhone();

    String getUserAvatar();

    String getUserSSID();

    String getAuthInfo(String param);

    String getAuthUID(String suuid);

    boolean hasToken();

    String getRecryptString(String str);

    boolean hasAccount();

    boolean checkRealName();

    boolean hasZyEid();

    boolean hasAccountFirstLoad();

    void logout();

    void loadAccount();
}
