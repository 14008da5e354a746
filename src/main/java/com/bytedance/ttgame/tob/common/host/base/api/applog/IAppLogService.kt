/*
 * Service contract for reading and setting log identifiers, tagging URLs and parameter maps with
 * common params, and sending named events with JSON params.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface IAppLogService : IService {

    fun getUdid(): String

    fun getUserID(): String

    fun getUserUniqueID(): String

    fun setUserUniqueID(id: String)

    fun setUserID(id: Long)

    fun getAid(): String

    fun getIid(): String

    fun getDid(): String

    fun getSsid(): String

    fun getOpenUdid(): String

    fun getClientUdid(): String

    fun addCommonParams(url: String, isApi: Boolean): String

    /**
     * Accepts null keys and values in params.
     */
    fun putCommonParams(params: Map<String?, String?>, isApi: Boolean)

    fun setHeaderInfo(map: HashMap<String, Any>)

    fun onEventRegister(method: String, isSuccess: Boolean)

    fun onEventV3(name: String, params: JSONObject)
}
