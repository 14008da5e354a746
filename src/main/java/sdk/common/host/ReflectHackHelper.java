package sdk.common.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds hidden fields and methods for Reflector.
 */
public interface ReflectHackHelper {
    Field getField(Class<?> clazz, String name);

    Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes);
}
