package jaldalix.optional.applog;

/**
 * A value made once by create() from the first get() arguments, then kept.
 */
public abstract class LazyValue<T> {
    private volatile T value;

    protected abstract T create(Object... args);

    public T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }
}
