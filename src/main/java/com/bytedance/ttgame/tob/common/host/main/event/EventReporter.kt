/*
 * Turns SDK login, play-session and payment callbacks into named log events sent through the host
 * core data singleton. Each handler builds a base JSON object with asJSONObject, adds its
 * event-specific fields and passes it to sendLog under a fixed event name such as login_result.
 * getReporterImpl gates sending: before StateManager reports initialization it logs an error and
 * returns null, and the safe calls then drop the event. Login results and play sessions also
 * attach the trace id from the registered ICoreDataService.
 */
package com.bytedance.ttgame.tob.common.host.main.event

import com.bytedance.ttgame.tob.common.host.api.event.IEventReporter
import com.bytedance.ttgame.tob.common.host.api.event.data.CommonData
import com.bytedance.ttgame.tob.common.host.api.event.data.LoginRequestData
import com.bytedance.ttgame.tob.common.host.api.event.data.LoginResultData
import com.bytedance.ttgame.tob.common.host.api.event.data.PayRequestData
import com.bytedance.ttgame.tob.common.host.api.event.data.PayResultData
import com.bytedance.ttgame.tob.common.host.api.event.data.PlaySessionData
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import sdk.common.host.StateManager

import org.json.JSONObject

object EventReporter : IEventReporter {
    private val TAG: String = "EventReporter"
    override fun onLoginRequest(data: LoginRequestData) {
        // When the patch proxy returns non-null, a patch handled the event and nothing is sent
        // here.
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, "e7bede6130a9eb38c60782e219c83740") != null) {
            return;
        }
        val host = getReporterImpl()
        host?.sendLog("login_request", asJSONObject(data))
    }

    override fun onLoginResult(data: LoginResultData) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, "f8c260192905c57033f92632f514961f") != null) {
            return;
        }
        // The trace id comes from the service registered under ICoreDataService.
        val traceId = (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).getTraceId()
        val json = asJSONObject(data)
        // isSuccess is sent as the string success or fail rather than as a boolean.
        val result = if (data.isSuccess) "success" else "fail"
        json.put("result", result)
        json.put("trace_id", traceId)
        val host = getReporterImpl()
        host?.sendLog("login_result", json)
    }

    override fun onPlaySession(data: PlaySessionData) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, "4d0cd7682d1d1ac4af81ebd2e00c243b") != null) {
            return;
        }
        val traceId = (ServiceManager.getService(ICoreDataService::class.java) as ICoreDataService).getTraceId()
        val json = asJSONObject(data)
        // duration is written in its string form, so 90 becomes the text 90.
        json.put("duration", data.duration.toString())
        json.put("trace_id", traceId)
        val host = getReporterImpl()
        host?.sendLog("play_session", json)
    }

    override fun onPayRequest(data: PayRequestData) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, "99e081e0e81f7616ef06dac5d5f0b535") != null) {
            return;
        }
        val json = asJSONObject(data)
        json.put("product_id", data.productId)
        json.put("product_name", data.productName)
        json.put("total_amount", data.amount)
        val host = getReporterImpl()
        host?.sendLog("pay_request", json)
    }

    override fun onPayResult(data: PayResultData) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, "b213a9b3e41619fcb0f440e9f78210b4") != null) {
            return;
        }
        val json = asJSONObject(data)
        json.put("cp_order_id", data.orderId)
        // The same orderId is written under both cp_order_id and order_id_out.
        json.put("order_id_out", data.orderId)
        json.put("pay_channel", data.payChannel)
        json.put("third_merchant_id", data.merchantId)
        json.put("product_id", data.productId)
        json.put("product_name", data.productName)
        json.put("total_amount", data.amount)
        json.put("actually_amount", data.actuallyAmount)
        val result = if (data.isSuccess) "success" else "fail"
        json.put("result", result)
        val host = getReporterImpl()
        host?.sendLog("pay_result", json)
    }

    private fun asJSONObject(data: CommonData): JSONObject {
        val patchRes = PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, "5a5eb65ef5c48477f3d2308bb76b3216");
        if (patchRes != null) {
            return patchRes.result as JSONObject;
        }
        val uid = data.uid
        // A non-empty uid is also stored as the user id on the core data singleton, as a side
        // effect of building the JSON and before any initialization check.
        if (!uid.isNullOrEmpty()) {
            CommonCoreData.getInstance().setUserId(data.uid)
        }
        val json = JSONObject()
        // account_type is 0 for device accounts and 1 otherwise
        val isWeb = if (data.isDevice) 1 else 0
        // Worked values: a device account gives 1, whose inverse -2 masked with 0x01 is 0;
        // otherwise 0 inverts to -1 and masks to 1.
        json.put("account_type", isWeb.inv() and 0x01)
        // With a null uid, JSONObject.put removes the key, so user_id is then absent from the
        // event.
        json.put("user_id", data.uid)
        json.put("report_from", "IEventReporter")
        return json
    }

    /**
     * Returns the singleton used for sending, or null before SDK initialization so callers skip
     * the event.
     */
    private fun getReporterImpl(): CommonCoreData? {
        val patchRes = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "692117238ad69c79a7e85f8211df53ec");
        if (patchRes != null) {
            return patchRes.result as CommonCoreData?;
        }
        if (!StateManager.isInitialized()) {
            ALogger.e(TAG, "Please init sdk first before report event!")
            return null
        }
        return CommonCoreData.getInstance()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
