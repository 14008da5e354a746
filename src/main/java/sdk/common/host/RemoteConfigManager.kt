/*
 * Extends the key-value store with an update call and per-repo update listeners.
 */
package sdk.common.host

/**
 * 接入方可以根据业务需求定制器第三方存储方式
 *
 */
interface RemoteConfigManager : KeyValueStorage {
    fun update()

    /**
     * 注意：这里要注意云控监听模块执行是否在主线程！！
     */
    fun registerListener(repo: String, listener: ThreadedRemoteConfigListener)
}
