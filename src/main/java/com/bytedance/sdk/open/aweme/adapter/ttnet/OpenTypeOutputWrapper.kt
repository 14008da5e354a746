/*
 * Adapts an OpenRequestBody to TTNet's TypedOutput so that a caller's body can be sent through the
 * Retrofit service. Each method except md5Stub first asks PatchProxy and returns the patched
 * result if there is one. Otherwise it forwards to the wrapped body, so the name, type, length and
 * bytes all come from that body.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.OutputStream

class OpenTypeOutputWrapper(
    private val requestBody: OpenRequestBody
) : TypedOutput {

    override fun fileName(): String? {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "0f26b25e35328ed69a868f21a5193fd8"
        )
        if (patchHolder != null) {

            return patchHolder.result as String?

        }
        return requestBody.fileName()
    }

    /**
     * No MD5 is ever supplied for the body.
     */
    override fun md5Stub(): String? {
        return null
    }

    override fun mimeType(): String {
        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "cd41b70be1242e994f2b73953a48849c"
        )
        if (patchHolder != null) {

            return patchHolder.result as String

        }
        return requestBody.contentType()
    }

    override fun length(): Long {
        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "18ebf792e78db6b5c4a204a5f7bf92fc"
        )
        if (patchHolder != null) {

            return patchHolder.result as Long

        }
        return requestBody.length()
    }

    override fun writeTo(out: OutputStream) {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(out),
            this,
            changeQuickRedirect,
            false,
            "25f4c4d6c7c337320d035e3babb49214"
        )
        // A patched writeTo returns without writing anything to out itself.
        if (patchHolder != null) {

            return

        }
        // The wrapped body writes directly into the stream TTNet supplies; nothing is buffered
        // here.
        requestBody.writeTo(out)
    }

/**
 * Shared hook for the PatchProxy checks in this class.
 */
companion object {
    @JvmField
    var   changeQuickRedirect: ChangeQuickRedirect? = null
}

}
