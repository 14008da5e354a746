/*
 * Base type for push payloads, plus the factory that turns a raw message string into the matching
 * subclass. from parses the text and picks a subclass by its op field. It then sets op and the raw
 * text on that subclass and lets the subclass's fromJson read its own part, usually the data
 * object. The base fromJson reads nothing, so a payload of an unknown type gives a plain Response
 * that carries only op and jsonString.
 */
package com.netease.android.cloud.push.data

import org.json.JSONException
import org.json.JSONObject

/**
 * A push payload: {"op": type, "data": {...}}. Each type's subclass reads its own data.
 */
open class Response {
    /**
     * Set by from from the payload's op field, before fromJson runs.
     */
    @JvmField
    var op: String? = null

    /** The payload as received. */
    @JvmField
    var jsonString: String? = null

    /**
     * Subclasses override this to read their fields, and some overrides call it first. The base
     * version changes nothing and returns itself.
     */
    open fun fromJson(json: JSONObject): Response {
        return this
    }

    companion object {
        /** Parses a payload into its type; a type not known here stays a plain Response, bad JSON gives null. */
        @JvmStatic
        fun from(message: String?): Response? {
            // A null message returns null before any parsing. Text that is not a JSON object
            // throws JSONException and also gives null, so callers must handle null in both cases.
            val json = try {
                JSONObject(message ?: return null)
            } catch (e: JSONException) {
                return null
            }
            // A payload without an op matches no branch below and falls to a plain Response.
            val op = json.optString("op")
            // Each known op makes a fresh instance of its subclass. A push type without a branch
            // here still parses, but only as a plain Response with none of its data read.
            val response = when (op) {
                "auth" -> ResponseAuth()
                "get_status" -> ResponseGetStatus()
                "message" -> ResponseMessage()
                "queue_success" -> ResponseQueueSuccess()
                "ticket_destroyed" -> ResponseTicketDestroyed()
                "queue_canceled" -> ResponseQueueCanceled()
                "auto_quality" -> ResponseAutoQuality()
                "pc_week_expired" -> ResponsePcWeekExpired()
                "block_op" -> ResponseBlockOp()
                "cancellation_by_other_endpoint" -> ResponseCancellationByOtherEndpoint()
                "change_download_bandwidth" -> ResponseChangeDownloadBandwidth()
                "error" -> ResponseError()
                "friend_open_live" -> ResponseFriendOpenLive()
                "games_playing" -> ResponseGamesPlayingStatus()
                "game_free" -> ResponseGameFree()
                "group_chat_switch" -> ResponseGroupChatSwitch()
                "input_action" -> ResponseInputAction()
                "invite_microphone" -> ResponseInviteMicrophone()
                "invite_microphone_users" -> ResponseInviteMicrophoneUsers()
                "live_chat_room_switch" -> ResponseLiveChatRoomSwitch()
                "live_control_request" -> ResponseLiveControlRequest()
                "live_current_live_room" -> ResponseLiveCurrentLiveRoom()
                "live_get_control" -> ResponseLiveGetControl()
                "live_members_num" -> ResponseLiveMembersNum()
                "live_micro_switch" -> ResponseLiveMicroSwitch()
                "live_microphone_status" -> ResponseLiveMicrophoneStatus()
                "live_release_control" -> ResponseLiveReleaseControl()
                "live_room_closed" -> ResponseLiveRoomClosed()
                "live_room_control_kick" -> ResponseLiveRoomControlKick()
                "live_room_kick" -> ResponseLiveRoomKick()
                "live_room_microphone_kick" -> ResponseLiveRoomMicrophoneKick()
                "live_room_mute" -> ResponseLiveRoomMute()
                "live_room_setting_change" -> ResponseLiveRoomSettingChange()
                "live_room_un_mute" -> ResponseLiveRoomUnMute()
                "live_room_vote_initiated" -> ResponseLiveRoomVoteInitiated()
                "live_started" -> ResponseLiveStarted()
                "live_stopped" -> ResponseLiveStopped()
                "micro_exit_game" -> ResponseMicroExitGame()
                "micro_guided_pay_toast" -> ResponseMicroGuidedPayToast()
                "payment_status" -> ResponsePaymentStatus()
                "playing_popup_time" -> ResponsePlayingPopupTime()
                "private_chat_switch" -> ResponsePrivateChatSwitch()
                "queue_status" -> ResponseQueueStatus()
                "support_1080" -> ResponseSupport1080()
                "toast" -> ResponseToast()
                "top_toast" -> ResponseTopToast()
                "upload_log" -> ResponseUploadLog()
                "user_config_update" -> ResponseUserConfigUpdate()
                "user_follow" -> ResponseUserFollow()
                "user_level" -> ResponseUserLevel()
                else -> Response()
            }
            // op and jsonString are set before fromJson, so an override can read them. Types built
            // on DataTicket overwrite jsonString with the object they parse: queue_success keeps
            // only the text of its data object.
            response.op = op
            response.jsonString = message
            // Returns what the override returns, which is this in every subclass shown.
            return response.fromJson(json)
        }
    }
}
