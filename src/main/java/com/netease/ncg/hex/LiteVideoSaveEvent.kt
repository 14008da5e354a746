package com.netease.ncg.hex

/** A lite video is being saved (progress in percent), or its save ended. Posted as "on_lite_video_save_event". */
class LiteVideoSaveEvent(val progress: Int, val saving: Boolean)
