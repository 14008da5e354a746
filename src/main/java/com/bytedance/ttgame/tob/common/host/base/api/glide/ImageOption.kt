package com.bytedance.ttgame.tob.common.host.base.api.glide

/** Per-load options of IImageLoaderService; no loader in this build reads any yet. */
class ImageOption
