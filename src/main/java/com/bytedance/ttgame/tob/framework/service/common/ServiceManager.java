/*
 * Caches service instances in a concurrent map keyed by interface name, building each one under a
 * class-wide lock. It also keeps sticky lifecycle names and a context, so lifecycle services built
 * later are brought up to date when they are created.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance per service interface. The instance is built by the interface's
 * "__ServiceConfig" class (same package, same name plus the suffix) on first request; an interface
 * without one yields null.
 */
public class ServiceManager {

    private static final String CONFIG_SUFFIX = "__ServiceConfig";

    private static final Map<String, Object> sServices = new ConcurrentHashMap<>();
    /**
     * Guarded by the class lock. Holds each sticky lifecycle name once, in the order each was
     * first dispatched.
     */
    private static final List<String> sDispatched = new ArrayList<>();
    private static Context sLifecycleContext;

    @SuppressWarnings("unchecked")
    public static <T extends IService> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // Fast path without locking. The map is read again under the lock so that two racing
        // callers build only one instance.
        Object service = sServices.get(clazz.getName());
        if (service != null) {
            return (T) service;
        }
        synchronized (ServiceManager.class) {
            service = sServices.get(clazz.getName());
            if (service == null) {
                service = create(clazz);
                if (service == null) {
                    // A failed build is not cached, so the next request tries again.
                    return null;
                }
                sServices.put(clazz.getName(), service);
                if (service instanceof ILifecycleService && sLifecycleContext != null) {
                    // The replay uses the stored application context, not the context each
                    // dispatch passed in.
                    for (String lifecycle : sDispatched) {
                        ((ILifecycleService) service).onLifecycle(sLifecycleContext, lifecycle);
                    }
                }
            }
        }
        return (T) service;
    }

    private static Object create(Class<?> clazz) {
        try {
            // For IChannel, this loads
            // com.bytedance.ttgame.tob.common.plugin.api.IChannel__ServiceConfig through the
            // interface's class loader and builds it with its no-arg constructor.
            Class<?> configClass = Class.forName(clazz.getName() + CONFIG_SUFFIX, true, clazz.getClassLoader());
            IServiceConfig config = (IServiceConfig) configClass.newInstance();
            Object instance = config.newInstance();
            // Any Throwable, or an instance not of the requested type, yields null.
            return clazz.isInstance(instance) ? instance : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Sends a lifecycle name to every lifecycle service built so far. With sticky, services built
     * later receive it too when first requested.
     */
    public static void dispatchLifecycle(Context context, String lifecycle, boolean sticky) {
        List<Object> services;
        synchronized (ServiceManager.class) {
            // The context is stored only when a new sticky name is first added.
            if (sticky && !sDispatched.contains(lifecycle)) {
                sDispatched.add(lifecycle);
                sLifecycleContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            // Callbacks run outside the lock on this snapshot, so a service built after the
            // snapshot misses a non-sticky name.
            services = new ArrayList<>(sServices.values());
        }
        for (Object service : services) {
            if (service instanceof ILifecycleService) {
                ((ILifecycleService) service).onLifecycle(context, lifecycle);
            }
        }
    }
}
