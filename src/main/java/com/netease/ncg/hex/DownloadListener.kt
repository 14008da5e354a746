package com.netease.ncg.hex

/** A listener of the mini game's downloads, under the name the attract-flow download uses. */
typealias DownloadListener = DownloadBuilder.DownloadListener
