/*
 * Gson model for help free-time text; supportTimeSwitch stays true when the JSON omits it, since
 * the default constructor sets it.
 */
package com.netease.ncg.hex;

import com.google.gson.annotations.SerializedName;

public final class HelpFreeTimeConfig {
    @SerializedName("support_time_switch")
    public boolean supportTimeSwitch = true;

    @SerializedName("help_free_time_msg")
    public String helpFreeTimeMsg;

    @SerializedName("help_free_time_title")
    public String helpFreeTimeTitle;

    @SerializedName("fee_time_name")
    public String feeTimeName;
}
