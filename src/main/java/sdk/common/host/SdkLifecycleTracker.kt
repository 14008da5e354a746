package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * Marks SDK init and privacy consent. Once consent is given, the privacy-deferred start is no
 * longer needed.
 */
object SdkLifecycleTracker {
    @Volatile
    var sdkInitTime = 0L
        private set

    fun markSdkInit() {
        if (sdkInitTime == 0L) sdkInitTime = System.currentTimeMillis()
    }

    fun onPrivacyAgreed() {
        CommonCoreData.getInstance().setNeedInitOnPrivacyAgreed(false)
    }
}
