package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService

class ViewImageModule : Plugin3() {
    override fun init() {
        // The same instance is stored and registered. imageService stays null until init runs.
        ImageViewServiceImpl().also {
            imageService = it
            registerService(IViewImageService::class.java, it)
        }
    }

    var imageService: ImageViewServiceImpl? = null
}
