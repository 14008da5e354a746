/*
 * Implements IAppLogService on top of the AppLog SDK. Identifier getters read values from AppLog,
 * setters push a user id or header info into it, and event and common-parameter calls forward to
 * AppLog or GameReportHelper. Each method first calls PatchProxy.proxy with its arguments, the
 * companion's changeQuickRedirect and a per-method string. A non-null result ends the method; for
 * a getter, that result's result field, cast to String, becomes the return value. Getters map a
 * null from AppLog to an empty string.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog

import com.bytedance.applog.AppLog
import com.bytedance.applog.Level
import com.bytedance.applog.game.GameReportHelper
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

class AppLogService : IAppLogService {
    override fun getDid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "92e2e16b715f9a54eefd28aace34b4bb")
        // The elvis fallback covers only the AppLog branch: AppLog.getDid() returning null yields
        // "". In the proxy branch, a null or non-String result makes the cast throw. The other
        // getters below follow the same pattern.
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getDid() ?: ""
    }

    override fun getIid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "e744c62c1b20059ba200197d9a2029c5")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getIid() ?: ""
    }

    override fun getSsid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "6ec13e04d8a6057523731feb15ab1b21")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getSsid() ?: ""
    }

    override fun getAid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "c85cf245f8b527300c19ba07582bf8ef")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getAid() ?: ""
    }

    override fun getUdid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "951e593c51b17bae7d560da62dea6d87")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getUdid() ?: ""
    }

    override fun getClientUdid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "e7bf2624ffc3f438a9a451f6b8a29eea")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getClientUdid() ?: ""
    }

    override fun setUserUniqueID(id: String) {
        if (PatchProxy.proxy(arrayOf(id), this, changeQuickRedirect, false, "cfd300ddbc9bbc56f004025118a2e457") != null) {
            return
        }
        AppLog.setUserUniqueID(id)
    }

    override fun getUserUniqueID(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "38ce62c0103171c7fb1518cf0fec022e")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getUserUniqueID() ?: ""
    }

    override fun getOpenUdid(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "df95ffacb8eb4fab74b962bd6e865382")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getOpenUdid() ?: ""
    }

    /**
     * Typing the array as arrayOf<Any?> boxes the primitive Long id so it fits the array
     * PatchProxy.proxy takes.
     */
    override fun setUserID(id: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(id), this, changeQuickRedirect, false, "4a0809b38c096f35f1ebcf586ff1ed05") != null) {
            return
        }
        AppLog.setUserID(id)
    }

    /**
     * The id is set as a Long but read back here as a String, with null from AppLog becoming "".
     */
    override fun getUserID(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "72a9765e8ee614104b87c29749b7edce")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.getUserID() ?: ""
    }

    /**
     * Only a HashMap is accepted, so callers holding another Map type must copy it into one first.
     */
    override fun setHeaderInfo(map: HashMap<String, Any>) {
        if (PatchProxy.proxy(arrayOf(map), this, changeQuickRedirect, false, "ae346495520c263c382ee7dfb6b1f800") != null) {
            return
        }
        AppLog.setHeaderInfo(map)
    }

    override fun onEventV3(name: String, params: JSONObject) {
        if (PatchProxy.proxy(arrayOf(name, params), this, changeQuickRedirect, false, "af91de1c4c6ac073b1a90f295a118e47") != null) {
            return
        }
        AppLog.onEventV3(name, params)
    }

    override fun putCommonParams(params: Map<String?, String?>, isApi: Boolean) {
        // The Boolean flag goes to PatchProxy.proxy as a Byte, so isApi = true becomes 1 and false
        // becomes 0. addCommonParams and onEventRegister encode their flags the same way.
        if (PatchProxy.proxy(arrayOf<Any?>(params, (if (isApi) 1 else 0).toByte()), this, changeQuickRedirect, false, "7d653ea75cc669c80af20415a09b3770") != null) {
            return
        }
        // The app context is read from CommonCoreData.getInstance() at call time, and the
        // parameters are always registered at Level.L0.
        AppLog.putCommonParams(CommonCoreData.getInstance()
                .getAppContext(), params, isApi, Level.L0)
    }

    /**
     * This returns url with AppLog's network common parameters added, again at Level.L0. If
     * addNetCommonParams returns null, the result is an empty string rather than the original url,
     * so callers get "" back.
     */
    override fun addCommonParams(url: String, isApi: Boolean): String {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(url, (if (isApi) 1 else 0).toByte()), this, changeQuickRedirect, false, "1cb919253dd9cc18982dd1cf7dc9e75d")
        return if (proxy != null) {
            proxy.result as String
        } else AppLog.addNetCommonParams(CommonCoreData.getInstance()
                .getAppContext(), url, isApi, Level.L0)?:""
    }

    /**
     * The register outcome goes through GameReportHelper, not AppLog directly, with isSuccess
     * passed unchanged.
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(method, (if (isSuccess) 1 else 0).toByte()), this, changeQuickRedirect, false, "82ce706fa565f41c4871db235375952f") != null) {
            return
        }
        GameReportHelper.onEventRegister(method, isSuccess)
    }

    companion object {
        /**
         * This field is shared by every AppLogService instance and read on every call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
