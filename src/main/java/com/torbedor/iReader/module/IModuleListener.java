package com.torbedor.iReader.module;

/** Told by ModuleManager when the module it bound to registers or goes away. */
public interface IModuleListener {

    void onBinded(Object obj);

    void onUnbinded(int errCode, String msg);
}
