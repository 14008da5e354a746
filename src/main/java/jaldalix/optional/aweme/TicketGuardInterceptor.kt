package jaldalix.optional.aweme

import android.util.Log
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.intercept.Interceptor
import org.json.JSONObject

/**
 * 为请求添加 Ticket-Guard 相关头部，并计算请求签名
 */
class TicketGuardInterceptor : Interceptor {

    /**
     * Provider handling wins over consumer handling: a request that yields both a tag and a target
     * is treated only as a provider.
     */
    override fun intercept(chain: Interceptor.Chain): SsResponse<*> {
        val req = chain.request()
        TicketGuardManager.log("intercept: req.path=${req.path}")

        val headers = buildHeaderMap(req.headers)
        val requestType = resolveRequestType(chain, headers)
        TicketGuardManager.log("intercept: request type=$requestType")

        return when (requestType) {
            is InjectorSpec.EmptySpec -> chain.proceed(req)
            is InjectorSpec.ProviderSpec -> handleProvider(chain, requestType.type)
            is InjectorSpec.ConsumerSpec -> handleConsumer(chain, requestType.target)
        }
    }

    /**
     * Names are matched exactly, not ignoring case. If a name repeats, the last header wins.
     */
    private fun buildHeaderMap(headers: List<Header>?): Map<String, Header> {
        val headerMap = mutableMapOf<String, Header>()
        for (header in headers.orEmpty()) {
            headerMap[header.name] = header
        }
        return headerMap
    }

    private fun resolveRequestType(
        chain: Interceptor.Chain,
        headers: Map<String, Header>,
    ): InjectorSpec {
        // An empty tag counts as absent. Provider injectors are asked in order, and the first
        // non-empty tag is used.
        var tag = headers[TAG_HEADER]?.value
        if (tag.isNullOrEmpty()) {
            for (provider in TicketGuardManager.providerInjectors) {
                val extractedTag = provider.extractTicket(chain)
                if (!extractedTag.isNullOrEmpty()) {
                    tag = extractedTag
                    break
                }
            }
        }
        tag?.takeIf { it.isNotEmpty() }?.let {
            return InjectorSpec.ProviderSpec(it)
        }

        // 尝试提取 target，按顺序遍历所有注入器直到返回非空
        var target = headers[TARGET_HEADER]?.value
        if (target.isNullOrEmpty()) {
            for (injector in TicketGuardManager.consumerInjectors) {
                val extractedTarget = injector.extractToken(chain)
                if (!extractedTarget.isNullOrEmpty()) {
                    target = extractedTarget
                    break
                }
            }
        }
        target?.takeIf { it.isNotEmpty() }?.let {
            return InjectorSpec.ConsumerSpec(it)
        }
        return InjectorSpec.EmptySpec
    }

    private fun handleProvider(
        chain: Interceptor.Chain,
        tag: String,
    ): SsResponse<*> {
        TicketGuardManager.log("handleProvider: start")

        val originalRequest = chain.request()
        val mutableHeaders = mutableListOf<Header>().apply {
            addAll(originalRequest.headers)
            add(Header(VERSION_HEADER, VERSION_VALUE))
        }

        val cert = TicketGuardManager.getCert()
        var isProviderAdd = true
        // With no stored cert, a CSR is sent so the response can carry a new cert. With a cert,
        // the cert is sent instead and nothing from the response overwrites it.
        if (cert.isNullOrEmpty()) {
            TicketGuardManager.log("handleProvider: cert is empty")
            val csr = TicketGuardManager.getTicket()
            if (csr.isNullOrEmpty()) {
                TicketGuardManager.log("handleProvider: gen csr fail")
                // If no CSR can be made, the request goes out unchanged, without the version
                // header.
                return chain.proceed(originalRequest)
            } else {
                TicketGuardManager.log("handleProvider: gen csr success")
                // NO_WRAP keeps the value on one line. DEFAULT would insert line breaks, which a
                // header value cannot hold.
                val csrBase64 = android.util.Base64.encodeToString(
                    csr.toByteArray(Charsets.UTF_8),
                    android.util.Base64.NO_WRAP
                )
                mutableHeaders.add(Header(CLIENT_CSR_HEADER, csrBase64))
                TicketGuardManager.log("handleProvider: add csr success, csr=$csr")
            }
        } else {
            TicketGuardManager.log("handleProvider: cert is not empty")
            val privateKey = TicketGuardManager.ticketGuardHelper.loadPrivateKey()
            TicketGuardManager.log("handleProvider: load private key, privateKey==null? ${privateKey == null}")
            if (privateKey == null) {
                // Without a private key the cert alone is useless, so the request goes out
                // unchanged.
                return chain.proceed(originalRequest)
            }
            mutableHeaders.add(Header(CLIENT_CERT_HEADER, cert))
            TicketGuardManager.log("handleProvider: add cert success, cert=$cert")
            isProviderAdd = false
        }

        // The time covers the whole downstream chain, not just the network call.
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(
            originalRequest.newBuilder().headers(mutableHeaders).build()
        )
        val costTime = System.currentTimeMillis() - startTime
        TicketGuardManager.log("handleProvider: provider request respond.")

        // The header name is compared ignoring case. Only the first matching header is read,
        // because of the break.
        for (header in response.headers()) {
            if (header.name.equals(SERVER_DATA_HEADER,true)) {
                val serverDataStr = header.value
                val serverDataBase64 = serverDataStr.toByteArray(Charsets.UTF_8)
                val serverDataBytes =
                    android.util.Base64.decode(serverDataBase64, android.util.Base64.DEFAULT)
                val serverData = String(serverDataBytes)
                TicketGuardManager.log("handleProvider: serverData received")
                val serverDataJson = JSONObject(serverData)

                // optString returns an empty string for a missing key. On the CSR path that empty
                // string is what setCert stores.
                val clientCert = serverDataJson.optString(CLIENT_CERT_KEY)

                GuardReporter.reportProviderRequest(costTime, isProviderAdd, !clientCert.isNullOrEmpty())

                if (isProviderAdd) {
                    TicketGuardManager.setCert(clientCert)
                }

                val ticket = serverDataJson.optString(TICKET_KEY)
                val tsSign = serverDataJson.optString(TS_SIGN_KEY)

                // 缓存键为请求 path 与 tag 拼接后的 Base64
                val path = (originalRequest.path + "_$tag")
                val target = android.util.Base64.encodeToString(
                    path.toByteArray(Charsets.UTF_8),
                    android.util.Base64.NO_WRAP
                )
                val ticketData = TicketData(target, ticket, tsSign)

                TicketGuardManager.updateTicketData(ticketData)
                break
            }
        }

        return response
    }

    private fun handleConsumer(
        chain: Interceptor.Chain,
        target: String,
    ): SsResponse<*> {
        TicketGuardManager.log("handleConsumer: start")

        val originalRequest = chain.request()
        val mutableHeaders = mutableListOf<Header>().apply {
            addAll(originalRequest.headers)
        }

        // Every target header is dropped before forwarding, whether or not signing succeeds. This
        // uses an exact name match.
        val headerIterator = mutableHeaders.iterator()
        while (headerIterator.hasNext()) {
            val header = headerIterator.next()
            if (header.name == TARGET_HEADER) {
                headerIterator.remove()
            }
        }

        TicketGuardManager.log("buildClientData: start")
        val ticketData = TicketGuardManager.getTicketData(target)
        // Each failure reports its own code. The request still goes out, with only the target
        // header removed and no guard headers.
        if (ticketData == null) {
            TicketGuardManager.log("buildClientData: failed, for cache is empty")
            GuardReporter.reportClientData(4001, "empty cached server_data", 0)
        } else {
            val privateKey = TicketGuardManager.ticketGuardHelper.loadPrivateKey()
            if (privateKey == null) {
                TicketGuardManager.log("buildClientData: failed, for private key is empty")
                GuardReporter.reportClientData(4002, "empty private key", 0)
            } else {
                val cert = TicketGuardManager.getCert()
                if (cert.isNullOrEmpty()) {
                    TicketGuardManager.log("buildClientData: failed, for cert is empty")
                    GuardReporter.reportClientData(4000, "empty client cert", 0)
                } else {
                    // The timestamp is in seconds. The same value is signed and sent in the client
                    // data, so both must agree.
                    val timestamp = System.currentTimeMillis() / 1000

                    val path: String = originalRequest.path
                    // The field order must match the content list at 224. For example, ticket
                    // "abc", path "/x" and timestamp 100 give "ticket=abc&path=/x&timestamp=100".
                    val requestContent =
                        "ticket=${ticketData.getTicket()}&path=$path&timestamp=$timestamp"
                    TicketGuardManager.log("content=ticket,path,timestamp")

                    val signResult: ByteArray
                    try {
                        val startTime = System.currentTimeMillis()
                        signResult = TicketGuardManager.ticketGuardHelper.sign(
                            privateKey,
                            requestContent.toByteArray(Charsets.UTF_8)
                        )
                        val costTime = System.currentTimeMillis() - startTime
                        GuardReporter.reportClientData(0, null, costTime)
                    } catch (th: Throwable) {
                        TicketGuardManager.log("buildClientData: failed, for signing error, exception=${Log.getStackTraceString(th)}")
                        GuardReporter.reportClientData(4003, th.message, 0L)
                        return chain.proceed(
                            originalRequest.newBuilder()
                                .headers(mutableHeaders)
                                .build()
                        )
                    }
                    val signData = android.util.Base64.encodeToString(
                        signResult,
                        android.util.Base64.NO_WRAP
                    )

                    val tsSig = ticketData.getTsSign()
                    val content = "ticket,path,timestamp"
                    val clientData = buildClientData(tsSig, content, signData, timestamp)

                    // add client data
                    mutableHeaders.add(Header(CLIENT_DATA_HEADER, clientData))
                    mutableHeaders.add(Header(CLIENT_CERT_HEADER, TicketGuardManager.getCert()))
                    mutableHeaders.add(Header(VERSION_HEADER, VERSION_VALUE))
                    TicketGuardManager.log("buildClientData: success")
                }
            }
        }

        return chain.proceed(
            originalRequest.newBuilder()
                .headers(mutableHeaders)
                .build()
        )
    }

    /**
     * This packs the server's ts_sign, the signed field list, the signature and the timestamp into
     * JSON. The JSON is Base64-encoded on one line so it fits in one header.
     */
    private fun buildClientData(
        tsSign: String,
        reqContent: String,
        reqSig: String,
        timestamp: Long,
    ): String {
        val jsonObject = JSONObject().apply {
            put(JSON_TS_SIGN_KEY, tsSign)
            put(REQ_CONTENT_KEY, reqContent)
            put(REQ_SIGN_KEY, reqSig)
            put(TIMESTAMP_KEY, timestamp)
        }

        return android.util.Base64.encodeToString(
            jsonObject.toString().toByteArray(Charsets.UTF_8),
            android.util.Base64.NO_WRAP
        )
    }

    companion object {
        const val TAG_HEADER = "bd-ticket-guard-tag"
        const val TARGET_HEADER = "bd-ticket-guard-target"
        const val VERSION_HEADER = "bd-ticket-guard-version"
        const val CLIENT_CSR_HEADER = "bd-ticket-guard-client-csr"
        const val CLIENT_CERT_HEADER = "bd-ticket-guard-client-cert"
        const val CLIENT_DATA_HEADER = "bd-ticket-guard-client-data"

        /**
         * JSON_TS_SIGN_KEY and TS_SIGN_KEY share the value "ts_sign". One names the field written
         * into client data, the other the field read from server data.
         */
        const val JSON_TS_SIGN_KEY = "ts_sign"
        const val REQ_CONTENT_KEY = "req_content"
        const val REQ_SIGN_KEY = "req_sign"
        const val TIMESTAMP_KEY = "timestamp"
        const val SERVER_DATA_HEADER = "Bd-Ticket-Guard-Server-Data"

        private const val TAG = "TicketGuardInterceptor"
        const val TICKET_KEY = "ticket"
        const val TS_SIGN_KEY = "ts_sign"
        const val CLIENT_CERT_KEY = "client_cert"

        const val VERSION_VALUE = "1"
    }
}
