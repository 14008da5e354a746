/*
 * Gson model for a stream's external IP and its width and height, read from JSON.
 */
package com.netease.ncg.hex;

import com.google.gson.annotations.SerializedName;

public class StreamConfig {

	@SerializedName("external_ip")
	public String externalIp;

	@SerializedName("width")
	public int width;

	@SerializedName("height")
	public int height;

}
