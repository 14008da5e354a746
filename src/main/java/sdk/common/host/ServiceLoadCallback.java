/*
 * Callback interface that takes the loaded service as its only argument.
 */
package sdk.common.host;

public interface ServiceLoadCallback<T> {
    void onServiceLoaded(T service);
}
