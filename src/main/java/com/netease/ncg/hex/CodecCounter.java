/*
 * Reports how many media codecs the platform lists, logging any Throwable and returning 0 so
 * callers never see the failure.
 */
package com.netease.ncg.hex;

import android.media.MediaCodecList;

import kotlin.jvm.JvmStatic;

public final class CodecCounter {
	/**
	 * 获取系统中媒体编解码器个数, 出错时返回 0
	 */
	@JvmStatic
	public static final int getCodecCount() {
		try {
			return MediaCodecList.getCodecCount();
		} catch (Throwable t) {
			XLogHelper.errorStack("MediaCodecUtils", t);
			return 0;
		}
	}
}
