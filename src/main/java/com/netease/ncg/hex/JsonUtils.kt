/*
 * Provides one shared Gson instance plus parse and serialise helpers. The instance skips a field
 * only in a direction where its @Expose annotation explicitly sets false, so fields without
 * @Expose are still handled both ways.
 */
package com.netease.ncg.hex

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

object JsonUtils {

    @JvmField
    val GSON = GsonBuilder()
        .addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // Skips only fields marked @Expose(serialize = false). Unannotated fields are
                // kept, unlike Gson's excludeFieldsWithoutExposeAnnotation.
                return f?.getAnnotation(Expose::class.java)?.serialize == false
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        })
        .addDeserializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                return f?.getAnnotation(Expose::class.java)?.deserialize == false
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        })
        .create()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>?) : T = GSON.fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJsonSafe(json: String?, clazz: Class<T>?) : T? {
        return try {
            // Any parse failure, such as malformed JSON, is logged and returns null rather than
            // propagating.
            GSON.fromJson(json, clazz)
        } catch (e: Exception) {
            XLogHelper.errorStack("JsonUtils", e)
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): String = GSON.toJson(obj) ?: ""
}
