package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/** Base of the module binders. */
public interface IBinder {

    Bundle transact(Bundle info, Callback callback);

    Object transactObject(int what, Object obj, Callback callback);
}
