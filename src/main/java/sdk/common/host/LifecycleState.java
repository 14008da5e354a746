/*
 * Four lifecycle stages, declared in the order initialized through destroyed.
 */
package sdk.common.host;

public enum LifecycleState {

    INITIALIZED,

    STARTED,

    STOPPED,

    DESTROYED

}
