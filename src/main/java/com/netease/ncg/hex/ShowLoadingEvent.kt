package com.netease.ncg.hex

/** Event "mini show loading": shows or hides the home screen's loading overlay. */
class ShowLoadingEvent(@JvmField val visible: Boolean)
