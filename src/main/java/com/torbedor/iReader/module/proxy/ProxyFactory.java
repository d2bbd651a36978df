package com.torbedor.iReader.module.proxy;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {

    private static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;

    /**
     * Returns one cached instance per class. The class needs a public no-argument constructor. If
     * construction fails, null is returned, nothing is cached, and the next call tries again.
     */
    public static synchronized <T extends Proxy> T createProxy(Class<T> clazz) {
        if (sCacheClzProxy == null) {
            sCacheClzProxy = new ConcurrentHashMap<>();
        }
        Proxy tagetP = sCacheClzProxy.get(clazz);

        if (tagetP == null) {
            try {
                tagetP = clazz.getConstructor().newInstance();
                sCacheClzProxy.put(clazz, tagetP);
            } catch (Exception e) {
                e.printStackTrace();
                tagetP = null;
            }
        }

        return (T) tagetP;
    }
}
