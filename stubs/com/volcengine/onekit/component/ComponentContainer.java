// Stand-in for the OneKit component container: instances by the interfaces they are registered for.
package com.volcengine.onekit.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentContainer {
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    public void set(Object component, Class<?>[] types) {
        for (Class<?> type : types) {
            components.put(type, component);
        }
    }
}
