/*
 * Points at which a plugin may be started, matched in PluginGroup.startByTiming.
 */
package sdk.common.host;

public enum StartTiming {
    /**
     * 默认
     */
    IMMEDIATE,
    /**
     * 异常处理器注册前
     */
    REGISTER_EXCEPTION
}
