package sdk.common.host;

/**
 * A simple factory interface.
 */
public interface Factory<T> {

    /**
     * Whether each call builds a new instance is up to the implementation.
     */
    T create();
}
