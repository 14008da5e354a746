/*
 * Builds java.lang.reflect.Proxy instances exposing every interface the original object's class
 * implements, directly, through superclasses or through superinterfaces, and routes each call to
 * the given InvocationHandler. newProxy gathers interfaces via getAllInterfaces and
 * collectInterfaces, then defines the proxy in the original class's loader.
 */
package sdk.common.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 代理工具
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    /**
     * 构造动态代理
     *
     * @param origin 原始
     * @param invocationHandler handler
     * @return 自定义代理
     */
    public static Object newProxy(Object origin, InvocationHandler invocationHandler) {
        // origin must be non-null, since getClass on null throws NullPointerException.
        List<Class<?>> allInterfaces = getAllInterfaces(origin.getClass());
        Class<?>[] allInterfaceArray;
        if (allInterfaces != null && allInterfaces.size() > 0) {
            allInterfaceArray = new Class[allInterfaces.size()];
            allInterfaces.toArray(allInterfaceArray);
        } else {
            // With no interfaces the proxy implements none, so only Object methods such as
            // toString reach the handler.
            allInterfaceArray = new Class[]{};
        }
        return Proxy.newProxyInstance(origin.getClass().getClassLoader(), allInterfaceArray, invocationHandler);
    }

    /**
     * 获取所有的interface
     *
     * @param cls Class
     * @return interface
     */
    private static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        // LinkedHashSet keeps first-seen order and drops duplicates, so an interface reachable by
        // two paths appears once.
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        collectInterfaces(cls, interfacesFound);

        return new ArrayList<Class<?>>(interfacesFound);
    }

    /**
     * 收集所有的interface
     *
     * 1.把当前所有的interface收集, 加入到interfacesFound
     * 2.遍历当前interface, 递归解析
     *
     * @param cls Class
     * @param interfacesFound interface 集合
     */
    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();

            for (Class<?> i : interfaces) {
                // add returns false for an interface already seen, which stops it being walked
                // again; if a class and its superclass both reach Collection, Collection is walked
                // once.
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }
            // For an interface getSuperclass returns null, so recursive calls on interfaces walk
            // only their superinterfaces.
            cls = cls.getSuperclass();
        }
    }
}
