/*
 * Stands in as the Cronet client registered with SsCronetHttpClient by class name, and forwards
 * every ICronetClient call to a real client whose class is chosen at runtime. setup must run
 * first: it records the real class and points SsCronetHttpClient at this proxy's name. Each proxy
 * builds its own real client through a no-argument constructor on the first forwarded call.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet

import android.content.Context

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetClient
import com.bytedance.frameworks.baselib.network.http.cronet.impl.SsCronetHttpClient

import java.net.HttpURLConnection
import java.util.concurrent.Executor

class CronetProxyClient : ICronetClient {
    companion object {
        @JvmStatic
        fun setup(realClientClass: Class<out ICronetClient>) {
            // The class is assigned before the name is registered, so any proxy built after
            // registration finds it set.
            sRealClientClass = realClientClass
            SsCronetHttpClient.setCustomCronetClientClass(CronetProxyClient::class.java.name)
        }

        /**
         * Reading this before setup throws UninitializedPropertyAccessException on the first
         * forwarded call.
         */
        lateinit var sRealClientClass: Class<out ICronetClient>
    }

    // The real client is created on first use from the class registered through setup()
    private val mClient = lazy {
        // The class needs an accessible no-argument constructor, and any construction error
        // surfaces from the first call that needs the client.
        sRealClientClass.newInstance()
    }

    override fun setCronetEngine(
        context: Context?,
        enableQuic: Boolean,
        enableHttp2: Boolean,
        enableSdch: Boolean,
        enableHttpDns: Boolean,
        userAgent: String?,
        requestFinishedInfoExecutor: Executor?,
        forceInit: Boolean
    ) = getMClient().setCronetEngine(
        context,
        enableQuic,
        enableHttp2,
        enableSdch,
        enableHttpDns,
        userAgent,
        requestFinishedInfoExecutor,
        forceInit
    )

    override fun openConnection(
        context: Context?,
        url: String?,
        enableHttpDns: Boolean,
        userAgent: String?,
        requestFinishedInfoExecutor: Executor?
    ): HttpURLConnection = getMClient().openConnection(context, url, enableHttpDns, userAgent, requestFinishedInfoExecutor)

    override fun isCronetHttpURLConnection(urlConnection: HttpURLConnection?) =
        getMClient().isCronetHttpURLConnection(urlConnection)

    override fun setCronetBootFailureChecker(checker: ICronetClient.ICronetBootFailureChecker?) =
        getMClient().setCronetBootFailureChecker(checker)

    override fun getCronetVersion(): String = getMClient().cronetVersion

    override fun getRequestMetrics(urlConnection: HttpURLConnection?, res: MutableMap<String, Any>?) =
        getMClient().getRequestMetrics(urlConnection, res)

    override fun getCronetInternalErrorCode(urlConnection: HttpURLConnection?) =
        getMClient().getCronetInternalErrorCode(urlConnection)

    private fun getMClient(): ICronetClient = mClient.value
}
