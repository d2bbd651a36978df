/*
 * Forwards every account query and action to whichever account binder is bound, so callers can use
 * a single object before and after the module loads. The binding itself happens in the Proxy
 * superclass constructor, keyed by the id returned here. Each method checks mBinder first; while
 * it is null, string queries yield null, boolean checks yield false and logout or loadAccount do
 * nothing.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.driver.account.AccountModule;
import com.torbedor.iReader.module.idriver.account.IAccountBinder;

public class AccountProxy extends Proxy<IAccountBinder> implements IAccountBinder {

    @Override
    public String getModuleId() {
        // The Proxy constructor passes this id to ModuleManager.bindModule, so it must match the
        // id the account module is registered under.
        return "account";
    }

    @Override
    public String getModuleClzName() {
        return AccountModule.class.getName();
    }

    @Override
    public String getUserID() {
        // Null means both that no binder is bound and whatever the binder itself returns, so
        // callers cannot tell the two apart.
        return mBinder != null ? mBinder.getUserID() : null;
    }

    @Override
    public String getUserName() {
        return mBinder != null ? mBinder.getUserName() : null;
    }

    @Override
    public String getZyeid() {
        return mBinder != null ? mBinder.getZyeid() : null;
    }

    @Override
    public String getUserType() {
        return mBinder != null ? mBinder.getUserType() : null;
    }

    @Override
    public String getNickName() {
        return mBinder != null ? mBinder.getNickName() : null;
    }

    @Override
    public String getUserPhone() {
        return mBinder != null ? mBinder.getUserPhone() : null;
    }

    @Override
    public String getUserAvatar() {
        return mBinder != null ? mBinder.getUserAvatar() : null;
    }

    @Override
    public String getUserSSID() {
        return mBinder != null ? mBinder.getUserSSID() : null;
    }

    @Override
    public String getAuthInfo(String param) {
        return mBinder != null ? mBinder.getAuthInfo(param) : null;
    }

    @Override
    public String getAuthUID(String suuid) {
        return mBinder != null ? mBinder.getAuthUID(suuid) : null;
    }

    @Override
    public boolean hasToken() {
        // While unbound every boolean check reports false, so the user looks as if they have no
        // token, no account and no real-name check.
        return mBinder != null ? mBinder.hasToken() : false;
    }

    @Override
    public String getRecryptString(String str) {
        return mBinder != null ? mBinder.getRecryptString(str) : null;
    }

    @Override
    public boolean hasAccount() {
        return mBinder != null ? mBinder.hasAccount() : false;
    }

    @Override
    public boolean checkRealName() {
        return mBinder != null ? mBinder.checkRealName() : false;
    }

    @Override
    public boolean hasZyEid() {
        return mBinder != null ? mBinder.hasZyEid() : false;
    }

    @Override
    public boolean hasAccountFirstLoad() {
        return mBinder != null ? mBinder.hasAccountFirstLoad() : false;
    }

    @Override
    public void logout() {
        // The call is dropped without any signal while unbound, so a logout made before binding
        // has no effect later.
        if (mBinder != null) mBinder.logout();
    }

    @Override
    public void loadAccount() {
        if (mBinder != null) mBinder.loadAccount();
    }
}
