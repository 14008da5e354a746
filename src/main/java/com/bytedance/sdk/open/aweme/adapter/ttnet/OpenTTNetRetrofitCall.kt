/*
 * Turns an OpenHostRequest into a TTNet Retrofit call when the object is constructed, then runs
 * that call synchronously and turns the result into an OpenHostResponse. The init block converts
 * headers, splits the URL into a base and a path with a query map, and sets timeouts on a
 * RequestContext. It then chooses a service method from the HTTP method and the streaming flag.
 * Any setup failure is stored in mThrowable instead of being thrown, so execute reports it as a
 * response with code -1. The execute method maps bodies, codes and exceptions into
 * OpenHostResponse, and cancel forwards to the underlying call.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import com.bytedance.ttnet.http.RequestContext
import com.bytedance.ttnet.utils.RetrofitUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class OpenTTNetRetrofitCall(private val openRequest: OpenHostRequest) : IOpenHostNetCall {
    /**
     * Set only in init, and stays null when setup failed; in that case execute reports mThrowable
     * and cancel does nothing.
     */
    private var mCall: Call<*>? = null
    private var mSSResponse: SsResponse<*>? = null
    /**
     * Holds the exception caught during init, so it shows up in execute's response rather than
     * being thrown from the constructor.
     */
    private var mThrowable: Throwable? = null



    /**
     * Creates the TTNet Retrofit service rooted at baseUrl. A null result makes init throw, and
     * that failure is recorded.
     */
    fun generateTTNetApi(baseUrl: String): OpenTTNetRetrofitApi? {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
                arrayOf<Any?>(baseUrl),
                this,
                changeQuickRedirect,
                false,
                "e03d5f498cc55217b6ede9197995c36c"
        )
        if (patchHolder != null) {

            return patchHolder.result as OpenTTNetRetrofitApi?

        }
        val service = RetrofitUtils.createSsService(baseUrl, OpenTTNetRetrofitApi::class.java)
        return service
    }


    init {
        try {
            val reqMethod = openRequest.method
            // An empty method string defaults to GET. Any other value must match one of the
            // upper-case names in the when below exactly, so "get" ends in the else branch.
            val newReqMethod = if (reqMethod.isNotEmpty()) {
                openRequest.method
            } else {
                "GET"
            }

            val headers = openRequest.headers
            val retrofitHeaders: List<Header> = OpenTTNetHelper.convertHeaders(headers)
            val commonParams = openRequest.addHostCommonParams()
            val reqQueries = hashMapOf<String, String>()
            // reqQueries is handed to parseUrl and later sent as each call's query map. The pair's
            // first part becomes the service base URL and its second part the relative URL.
            val ttnetRequestUrlPair = UrlUtils.parseUrl(openRequest.url, reqQueries)
            val strUrl = ttnetRequestUrlPair.first
            val realUrl = ttnetRequestUrlPair.second
            val requestContext = RequestContext()
            requestContext.timeout_connect = openRequest.connectTimeOut
            requestContext.timeout_read = openRequest.readTimeOut
            requestContext.timeout_write = openRequest.writeTimeOut
            requestContext.force_handle_response = true  // 强制获得 raw body
            // Throws if no service is created; like every failure in this block, it lands in the
            // catch and in mThrowable.
            val requestApi = generateTTNetApi(strUrl)
                    ?: throw RuntimeException("generateTTNetApi Failed")
            val isRespStreaming = openRequest.isResponseStreaming
            val reqBody: TypedOutput?

            val requestBody = openRequest.requestBody
            // Without a caller body an empty TypedByteArray is used. Only POST, PUT, DELETE and
            // PATCH pass reqBody on.
            if (requestBody != null) {
                reqBody = OpenTypeOutputWrapper(requestBody)
            } else {
                reqBody = generateDefaultRequestBody()
            }



            // Picks the service method by HTTP method. The streaming variant exists only for GET,
            // POST and PUT, so isResponseStreaming has no effect on the other methods, and an
            // unknown method throws.
            mCall = when (newReqMethod) {
                "GET" -> {
                    if (isRespStreaming) requestApi.getStream(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)
                    else requestApi.get(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)

                }
                "POST" -> {
                    if (isRespStreaming) requestApi.postStream(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)
                    else requestApi.post(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)

                }
                "PUT" -> {
                    if (isRespStreaming) requestApi.putStream(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)
                    else requestApi.put(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)
                }

                "CONNECT" -> requestApi.connect(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)

                "DELETE" -> {
                    requestApi.delete(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)
                }
                "HEAD" -> requestApi.head(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)

                "OPTIONS" -> requestApi.options(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)

                "PATCH" -> {
                    requestApi.patch(Int.MAX_VALUE, realUrl, reqQueries, reqBody, retrofitHeaders, requestContext, commonParams)
                }
                "TRACE" -> requestApi.trace(Int.MAX_VALUE, realUrl, reqQueries, retrofitHeaders, requestContext, commonParams)

                else -> throw RuntimeException("call need method")
            }
        } catch (e: Exception) {
            // Catching here keeps construction from failing; execute turns the stored exception
            // into a response with code -1.
            mThrowable = e
        }
    }


    private fun generateDefaultRequestBody(): TypedOutput {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "6ba9e8dd46363fa5b8359d669c1467db"
        )
        if (patchHolder != null) {
            return patchHolder.result as TypedOutput

        }
        // An empty body with a null MIME type, given to body-carrying methods when the request has
        // no body.
        return TypedByteArray(null, byteArrayOf())

    }

    override fun execute(): OpenHostResponse {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "23593901a6754e3e209d21df41b05800"
        )
        if (patchHolder != null) {
            return patchHolder.result as OpenHostResponse

        }
        // Every path yields a response rather than throwing; failures become error responses with
        // the exception attached.
        var resp: OpenHostResponse
        if (mCall != null) {
            try {
                val call = mCall!!
                val ssResp = call.execute()
                mSSResponse = ssResp
                val headers = OpenTTNetHelper.convertHeaders(ssResp.headers())
                var body: OpenResponseBody? = null
                // Successful responses read body(), others errorBody(). Only a TypedInput becomes
                // an OpenResponseBody; anything else leaves body null.
                val outBody: Any? = if (ssResp.isSuccessful) {
                    ssResp.body()
                } else {
                    ssResp.errorBody()
                }
                if (outBody is TypedInput) {
                    body = OpenResponseBody(outBody.mimeType(), outBody.length(), outBody.`in`())
                }
                resp = OpenHostResponse(ssResp.code(), ssResp.raw().reason, ssResp.raw().url, headers, body, null)

            } catch (e: HttpResponseException) {
                resp = OpenHostResponse(e.statusCode,
                        e::class.java.toString() + ": " + e.message + ", " + e.statusCode, openRequest.url, OpenNetHeaders.empty, null, e)
            } catch (e: CronetIOException) {
                resp = OpenHostResponse(e.statusCode,
                        e::class.java.toString() + ": " + e.message + ", " + e.statusCode, openRequest.url, OpenNetHeaders.empty, null, e)
            } catch (e: Exception) {
                // Any other failure gets code -1 and the request URL, with empty headers and no
                // body.
                resp = OpenHostResponse(-1,
                        e::class.java.toString() + ": " + e.message + ", " + -1, openRequest.url, OpenNetHeaders.empty, null, e)
            }
        } else {
            // Setup failed in init, so the stored exception is reported. An unsupported method,
            // for example, gives "class java.lang.RuntimeException: call need method, -1".
            resp = OpenHostResponse(-1,
                    mThrowable?.javaClass.toString() + ": " + mThrowable?.message + ", " + -1, openRequest.url, OpenNetHeaders.empty, null, mThrowable)

        }
        return resp
    }

    override fun getRequest(): OpenHostRequest {
        return openRequest
    }

    override fun cancel() {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "ef5af9f35eb1cdfedb8f619680e647c6"
        )
        if (patchHolder != null) {

            return

        }
        // When init failed there is no call to cancel, so this does nothing.
        if (mCall != null) {
            mCall!!.cancel()
        }
    }

/**
 * The hook passed to every PatchProxy.proxy call in this class; a non-null proxy result replaces
 * the method body.
 */
companion object {
    @JvmField
    var   changeQuickRedirect: ChangeQuickRedirect? = null
}

}
