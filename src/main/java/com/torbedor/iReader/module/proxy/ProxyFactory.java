/*
 * Keeps one proxy per class for the whole process, building each lazily through reflection on
 * first request.
 */
package com.torbedor.iReader.module.proxy;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {

    private static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;

    public static synchronized <T extends Proxy> T createProxy(Class<T> clazz) {
        if (sCacheClzProxy == null) {
            sCacheClzProxy = new ConcurrentHashMap<>();
        }
        Proxy proxy = sCacheClzProxy.get(clazz);

        if (proxy == null) {
            try {
                // Needs a public no-argument constructor; on any failure the exception is printed,
                // nothing is cached and null is returned, so a later call tries again.
                proxy = clazz.getConstructor().newInstance();
                sCacheClzProxy.put(clazz, proxy);
            } catch (Exception e) {
                e.printStackTrace();
                proxy = null;
            }
        }

        return (T) proxy;
    }
}
