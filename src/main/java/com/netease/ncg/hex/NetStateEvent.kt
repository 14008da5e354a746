package com.netease.ncg.hex

/** The network statistics view is to be shown (true) or hidden. */
class NetStateEvent(val visible: Boolean)
