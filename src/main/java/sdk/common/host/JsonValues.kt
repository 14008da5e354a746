/*
 * Declares keyed reads of a JSON object: typed opt getters that each take a fallback value, plus
 * getters for nested objects and arrays by name.
 */
package sdk.common.host

import org.json.JSONArray
import org.json.JSONObject

/**
 * json 用于读取 {"abc": "efg", "cde": 10086} 这种json结构的数据
 *
 */
interface JsonValues {
    fun optBoolean(key: String, fallback: Boolean): Boolean
    fun optInt(key: String, fallback: Int): Int
    fun optLong(key: String, fallback: Long): Long
    fun optDouble(key: String, fallback: Double): Double
    fun optString(key: String, fallback: String): String

    fun getJsonObject(name: String): JSONObject

    fun getJsonArray(name: String): JSONArray
}
