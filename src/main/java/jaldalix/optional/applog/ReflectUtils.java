package jaldalix.optional.applog;

/**
 * Class-name checks for view types the app may not bundle, so that their classes are never loaded here.
 */
public class ReflectUtils {

    public static class StringUtil2 {
        /** True when obj's class, or one of its superclasses, has one of the given names. */
        public static boolean isInstance(Object obj, String[] classNames) {
            if (obj == null || classNames == null) {
                return false;
            }
            for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
                for (String name : classNames) {
                    if (c.getName().equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
