/*
 * Plugin base that adds an enableHook step every subclass must implement.
 */
package sdk.common.host;

public abstract class HookPlugin extends Plugin {
    public abstract void enableHook();
}
