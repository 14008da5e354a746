/*
 * Gson model holding the string from the JSON field "encoder".
 */
package com.netease.ncg.hex;

import com.google.gson.annotations.SerializedName;

public final class EncoderInfo {

	@SerializedName("encoder")
	public String encoder;
}
