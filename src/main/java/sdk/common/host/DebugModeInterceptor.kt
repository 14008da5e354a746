/*
 * Lets each network call proceed once and opens InterceptorActivity in a new task in two cases:
 * the response body carries a code other than 0 or -1, or the request fails with a
 * CronetIOException whose status code is nonzero. The body is serialized with Gson and parsed
 * again as a JSONObject to read its code and message. Path, status code, log id header, message
 * and code are passed to the activity as intent extras. A Cronet failure is rethrown after the
 * activity starts.
 */
package sdk.common.host

import android.content.Intent
import android.util.Log

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity
import com.google.gson.Gson

import org.json.JSONObject

internal class DebugModeInterceptor : Interceptor {
    private val TAG: String = "DebugModeInterceptor"
    /**
     * Built on first use through AppContextProvider, so the context is only read once a request is
     * intercepted.
     */
    private val lazyAppContext by lazy(AppContextProvider)

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        // Lazy so that proceed first runs inside the try, where a CronetIOException is caught, and
        // later reads reuse the same response.
        val firstResponse = lazy { chain?.proceed(chain.request()) }

        var needStartInterceptorActivity = false
        var requestFailure: CronetIOException? = null

        val intent = Intent(getAppContext(), InterceptorActivity::class.java)

        try {
            // A body that is null or not a JSON object makes JSONObject throw; the generic catch
            // then returns the response without starting the activity.
            val gson = Gson()
            val json = gson.toJson(firstResponse.value?.body())
            val newJson = JSONObject(json)
            // Example: code 0 or -1 passes through untouched, while code 1001 fills the intent and
            // marks the activity for start.
            if (newJson.has("code") &&
                    newJson.getInt("code") != 0 &&
                    newJson.getInt("code") != -1) {
                Log.e(TAG, "path:${chain?.request()?.path} status_code:${firstResponse.value?.code()}")
                intent.putExtra("status_code", firstResponse.value?.code())
                intent.putExtra("path", chain?.request()?.path)
                if  (newJson.has("code") && newJson.getInt("code") != 0 ) {
                    if (firstResponse.value != null) {
                        val headerList = firstResponse.value!!.headers()
                        if (!headerList.isNullOrEmpty()) {
                            // only the first header mentioning the log id is passed on
                            for (header in firstResponse.value!!.headers()) {
                                if (header.toString().contains("x-tt-logid", true)) {
                                    intent.putExtra("logid", header.toString())
                                    break
                                }
                            }
                        }
                    }
                    if (newJson.has("message")) {
                        intent.putExtra("msg", newJson.getString("message"))
                    }
                    intent.putExtra("code", newJson.getInt("code"))
                    needStartInterceptorActivity = true
                }

            }

        } catch (e2: CronetIOException) {
            requestFailure = e2
            // A status code of 0 only keeps the failure for rethrowing and does not open the
            // activity.
            if (e2.statusCode != 0) {
                Log.e(TAG, "path:${chain?.request()?.path} status_code:${e2.statusCode}")
                intent.putExtra("status_code", e2.statusCode)
                intent.putExtra("path", chain?.request()?.path)
                needStartInterceptorActivity = true
            }
        } catch (e: Exception) {
            return firstResponse.value
        }
        // start the interceptor activity
        if (needStartInterceptorActivity) {
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            getAppContext()?.startActivity(intent)
        }
        // Rethrown after the activity launch so the caller still sees the network failure.
        requestFailure?.let { throw it }
        return firstResponse.value
    }

    private fun getAppContext() = lazyAppContext
}
