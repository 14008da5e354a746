/*
 * Abstract type joining the IInit, IRemoteConfig, LuffyCore and JsonValues contracts, with a
 * companion getter that gives callers a Luffy object.
 */
package com.bytedance.ttgame.library.luffy

import com.bytedance.ttgame.library.luffy.core.IInit
import com.bytedance.ttgame.library.luffy.core.IRemoteConfig
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import sdk.common.host.JsonValues
import sdk.common.host.LuffyCore
import sdk.common.host.LuffyHolder

abstract class Luffy : IInit, IRemoteConfig, LuffyCore, JsonValues {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        val instance: Luffy
            get() {
                val patch = PatchProxy.proxy(
                    emptyArray(),
                    this,
                    changeQuickRedirect,
                    false,
                    "c6401a3309aa15a9bf952c7db82387f1"
                )
                // A non-null proxy result wins, and otherwise LuffyHolder supplies the object;
                // either cast throws ClassCastException if the value is not a Luffy.
                return if (patch != null) {
                    patch.result as Luffy
                } else (LuffyHolder.instance.createLuffy() as Luffy)
            }
    }
}
