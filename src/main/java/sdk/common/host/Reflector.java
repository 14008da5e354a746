/*
 * Static front for field and method lookup that delegates to the helper's getField and getMethod;
 * callers must assign the public helper before use, as each lookup first throws
 * NullPointerException while it is still null.
 */
package sdk.common.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射辅助类
 */
public final class Reflector {

    private Reflector() {
    }

    public static ReflectHackHelper helper;


    public static Field getField(Class<?> clazz, String name) {
        checkInit();
        return helper.getField(clazz, name);
    }

    public static Method getMethod(Class<?> cls, String name, Class... parameterTypes) {
        checkInit();
        return helper.getMethod(cls, name, parameterTypes);
    }

    private static void checkInit() {
        if (helper == null) {
            throw new NullPointerException("please call Godzilla.init method pass in a IReflectHackHelper instance");
        }
    }
}
