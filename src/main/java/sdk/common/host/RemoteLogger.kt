/*
 * Declares four log levels, each taking one content string.
 */
package sdk.common.host

/**
 * 初始化配置项目需要的日志回调，由接入方根据实际情况处理日志显示或者上传
 *
 */
interface RemoteLogger {
    fun debug(content: String)
    fun verbose(content: String)
    fun warn(content: String)
    fun error(content: String)
}
