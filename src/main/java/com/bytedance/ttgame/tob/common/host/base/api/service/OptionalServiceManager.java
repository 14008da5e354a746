package com.bytedance.ttgame.tob.common.host.base.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Looks up a service that may be missing from the build and reports the outcome to a callback
 * instead of returning null.
 */
public class OptionalServiceManager {

    public interface ServiceTarget<T extends IService> {
        Class<T> get();
    }

    public interface ServiceCallback<T extends IService> {
        void onSuccess(T service);

        void onFailed(Throwable t);
    }

    public static <T extends IService> void getService(ServiceTarget<T> target, ServiceCallback<T> callback) {
        T service;
        try {
            service = ServiceManager.getService(target.get());
        } catch (Throwable t) {
            callback.onFailed(t);
            return;
        }
        if (service == null) {
            callback.onFailed(new ClassNotFoundException("no service for " + target.get().getName()));
        } else {
            callback.onSuccess(service);
        }
    }
}
