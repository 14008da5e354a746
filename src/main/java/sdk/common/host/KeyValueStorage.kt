/*
 * Declares a key-value store where every read and write is scoped first by a repo name and then by
 * a key. Each typed getter takes a default value, and the put, remove and clear methods work
 * within one repo at a time.
 */
package sdk.common.host

/**
 * 永久存储器。
 *
 */
interface KeyValueStorage {
    /**
     * 查找存储表里面是否存在key
     *
     * @return 是否存在key
     */
    fun contains(repo: String, key: String): Boolean
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    fun getInt(repo: String, key: String, defValue: Int): Int
    fun getLong(repo: String, key: String, defValue: Long): Long
    fun getFloat(repo: String, key: String, defaultValue: Float): Float
    fun getString(repo: String, key: String, defValue: String): String
    fun getStringSet(repo: String, key: String, defaultValue: Set<String>): Set<String>

    /**
     * 用于存储二进制数据
     *
     * @return 字节数组
     */
    fun getBytes(repo: String, key: String, defaultValue: ByteArray): ByteArray
    /**
     * Returns the entries of one repo, as a map from key name to stored value.
     */
    fun getAll(repo: String): Map<String, Any>
    fun putBoolean(repo: String, key: String, value: Boolean)
    fun putInt(repo: String, key: String, value: Int)
    fun putLong(repo: String, key: String, value: Long)
    fun putFloat(repo: String, key: String, value: Float)
    fun putString(repo: String, key: String, value: String)
    fun putStringSet(repo: String, key: String, value: Set<String>)
    fun putBytes(repo: String, key: String, value: ByteArray)
    fun remove(repo: String, key: String)
    fun clear(repo: String)
}
