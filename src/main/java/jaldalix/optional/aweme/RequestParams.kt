package jaldalix.optional.aweme

import android.net.Uri
import com.bytedance.retrofit2.client.Request
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import kotlin.jvm.JvmStatic

object RequestParams {
    /**
     * 获取 queryString 参数
     * @param request 当次的请求
     * @return queryString 组装后的键值对
     */
    @JvmStatic
    fun getQueryParams(request: Request): List<Pair<String, String>> {
        //query 在 url 上的 ? 后面
        var queryStr = ""
        // Any exception here leaves queryStr empty, so the result is an empty list.
        try {
            val uri = Uri.parse(request.url)
            queryStr = uri.query
        } catch (e: Exception) {
        }

        val queryParams = parseParams(queryStr)
        return queryParams
    }
    /**
     * 获取 requestBody 参数
     * @param request 当次的请求
     * @return requestBody 组装后的键值对
     */
    @JvmStatic
    fun getBodyParams(request: Request): List<Pair<String, String>> {
        // The body is decoded with the platform default charset. Any failure writing it yields an
        // empty list.
        var bodyStr = ""
        val buffer = ByteArrayOutputStream()
        try {
            request.body.writeTo(buffer)
            bodyStr = buffer.toString()
        } catch (e: Exception) {
        } finally {
            buffer.close()
        }

        val bodyParams = parseParams(bodyStr)
        return bodyParams
    }

    /**
     * 从请求参数中解析
     * @param searchStr 参数键值对字符串
     * @return 解析后的键值对列表
     */
    @JvmStatic
    fun parseParams(searchStr: String?): List<Pair<String, String>> {
        // Pairs keep their order, and duplicates are kept. Keys and values are URL-decoded, so "+"
        // becomes a space.
        val params = ArrayList<Pair<String, String>>()
        try {
            if (!searchStr.isNullOrEmpty()) {
                val array = searchStr.split("&")
                array.forEach {
                    // Only the first two '=' parts are used. A pair with no '=' or a bad escape is
                    // skipped and parsing goes on: "a=1&b&c=3" gives (a, 1) and (c, 3).
                    try {
                        val kv = it.split("=")
                        val key = URLDecoder.decode(kv[0], "UTF-8")
                        val value = URLDecoder.decode(kv[1], "UTF-8")
                        params.add(key to value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }
}
