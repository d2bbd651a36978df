package com.torbedor.iReader.module.idriver;

/** Callback type of IBinder.transact/transactObject. */
public interface Callback {
}
