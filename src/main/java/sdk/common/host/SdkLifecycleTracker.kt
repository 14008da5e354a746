package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * SDK init (nothing is kept of it) and privacy consent. Once consent is given, the privacy-deferred start is no
 * longer needed.
 */
object SdkLifecycleTracker {
    fun markSdkInit() {
    }

    fun onPrivacyAgreed() {
        CommonCoreData.getInstance().setNeedInitOnPrivacyAgreed(false)
    }
}
