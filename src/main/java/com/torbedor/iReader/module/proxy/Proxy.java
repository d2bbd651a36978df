/*
 * Base for the module proxies: on construction it registers a listener with ModuleManager for the
 * subclass's module id, then keeps the binder delivered to onBinded in mBinder until onUnbinded
 * clears it. Both transact methods forward to that binder and return null while none is held.
 */
package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.IModuleListener;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;

public abstract class Proxy<T extends IBinder> implements IBinder{
    Proxy() {
        // getModuleId runs here, before the subclass's constructor body and field initialisers, so
        // overrides must return a value that does not rely on instance fields.
        ModuleManager.instance().bindModule(getModuleId(), new IModuleListener() {
            @Override
            public void onBinded(Object obj) {
                // The object is cast without a check, so the module bound under this id must
                // implement T.
                mBinder = (T) obj;
            }

            @Override
            public void onUnbinded(int errCode, String msg) {
                mBinder = null;
            }
        });
    }

    public T getBinder(){
        return mBinder;
    }

    public abstract String getModuleId();

    public abstract String getModuleClzName();

    protected T mBinder;

    @Override
    public Bundle transact(Bundle info, Callback callback) {
        if (mBinder != null) return mBinder.transact(info, callback);
        return null;
    }

    @Override
    public Object transactObject( int what, Object obj, Callback callback) {
        if (mBinder != null) return mBinder.transactObject(what, obj, callback);
        return null;
    }

}
