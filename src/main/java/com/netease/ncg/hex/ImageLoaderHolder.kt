package com.netease.ncg.hex

/** The shared image loader (ImplHolder.IMPL) under the names the screens read it by. */
object ImageLoaderHolder {
    @JvmStatic
    val IMPL: GlideImageLoader
        get() = ImplHolder.IMPL as GlideImageLoader

    @get:JvmName("implValue")
    val impl: GlideImageLoader
        get() = IMPL

    val instance: GlideImageLoader
        get() = IMPL

    val loader: GlideImageLoader
        get() = IMPL

    val imageLoader: GlideImageLoader
        get() = IMPL

    @JvmStatic
    fun getImpl(): GlideImageLoader = IMPL
}
