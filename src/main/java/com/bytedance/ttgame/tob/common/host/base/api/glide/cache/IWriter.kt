package com.bytedance.ttgame.tob.common.host.base.api.glide.cache

import java.io.File

/** Fills a cache file for IImageLoaderService.putCache; true when the file was written. */
interface IWriter {
    fun write(file: File): Boolean
}
