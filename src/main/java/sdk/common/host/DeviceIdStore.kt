package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * Keeps the device id once AppLog has one: shown in the debug info and added to later events.
 */
object DeviceIdStore {
    fun updateDid(did: String) {
        CommonCoreData.getInstance().addDebugInfoParam("did", did)
        CommonCoreData.getInstance().addEventExternalParam("device_id", did)
        ApmDeviceIdHelper.reportDid()
    }
}
