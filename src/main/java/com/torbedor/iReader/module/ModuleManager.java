package com.torbedor.iReader.module;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps module binders by id. A bound listener is answered at once when its module is there, else
 * when it registers; it stays bound, so a module registered again (or replaced) is handed on too.
 */
public class ModuleManager {

    private static final ModuleManager sInstance = new ModuleManager();

    private final Map<String, IBinder> mModules = new HashMap<>();
    private final Map<String, List<IModuleListener>> mListeners = new HashMap<>();

    public static ModuleManager instance() {
        return sInstance;
    }

    public void bindModule(String moduleId, IModuleListener listener) {
        IBinder binder;
        synchronized (this) {
            listeners(moduleId).add(listener);
            binder = mModules.get(moduleId);
        }
        if (binder != null) listener.onBinded(binder);
    }

    public void registerModule(String moduleId, IBinder binder) {
        List<IModuleListener> list;
        synchronized (this) {
            mModules.put(moduleId, binder);
            list = new ArrayList<>(listeners(moduleId));
        }
        for (IModuleListener l : list) l.onBinded(binder);
    }

    /** Bound listeners get onUnbinded(0, moduleId). */
    public void unregisterModule(String moduleId) {
        List<IModuleListener> list;
        synchronized (this) {
            if (mModules.remove(moduleId) == null) return;
            list = new ArrayList<>(listeners(moduleId));
        }
        for (IModuleListener l : list) l.onUnbinded(0, moduleId);
    }

    public synchronized IBinder getModule(String moduleId) {
        return mModules.get(moduleId);
    }

    private List<IModuleListener> listeners(String moduleId) {
        List<IModuleListener> list = mListeners.get(moduleId);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(moduleId, list);
        }
        return list;
    }
}
