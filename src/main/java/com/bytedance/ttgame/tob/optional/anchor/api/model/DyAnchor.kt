/*
 * Gson fills this anchor record from JSON, matching each snake_case key to its property; every
 * property is nullable, so a missing key leaves null.
 */
package com.bytedance.ttgame.tob.optional.anchor.api.model

import com.google.gson.annotations.SerializedName

data class DyAnchor(
        @SerializedName("anchor_business_type")
        val anchorBusinessType: Int?,
        @SerializedName("anchor_title")
        val anchorTitle: String?,
        @SerializedName("point_icon")
        val anchorIcon: DyIcon?,
        @SerializedName("anchor_content")
        val anchorContent: String?,
        @SerializedName("anchor_id")
        val anchorId: String?
)
