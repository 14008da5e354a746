/*
 * Optional-service base that keeps the once-only lifecycle dispatch from AbsLifecycleService and
 * overrides onPrepare with an empty body.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context

abstract class AbsOptionalService : AbsLifecycleService(), IOptionalService {

    companion object {
        private const val TAG="AbsOptionalService"
        private const val KEY_CRASH_IF_UNSUPPORTED="optional_crash_if_unsupported"
    }

    private var mModuleName: String = ""

    override fun onPrepare(context: Context) {
    }


}
