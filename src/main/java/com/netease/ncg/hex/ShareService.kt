package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareImpl

/** The app's share service. */
val ReporterHolder.shareService: ShareImpl
    get() = ShareImpl.instance
