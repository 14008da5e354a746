package com.bytedance.sdk.open.aweme.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the services the host registered, one per interface.
 */
public final class OpenServiceManager {
    private static final OpenServiceManager INST = new OpenServiceManager();

    private final Map<Class<?>, OpenService> services = new ConcurrentHashMap<>();

    private OpenServiceManager() {
    }

    public static OpenServiceManager getInst() {
        return INST;
    }

    /** A null service removes the one registered under the interface. */
    public <T extends OpenService> void registerService(Class<T> clazz, T service) {
        if (service == null) {
            services.remove(clazz);
        } else {
            services.put(clazz, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends OpenService> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }
}
