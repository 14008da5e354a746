package sdk.common.host;

/**
 * A plugin that also switches on the optimizer's native hook.
 */
public abstract class BaseOptimizerPlugin extends BasePlugin {

    public abstract void enableHook();
}
