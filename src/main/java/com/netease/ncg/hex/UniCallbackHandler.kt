package com.netease.ncg.hex

/** The bridge's SDK callback holder; nothing is registered on it in this build. */
class UniCallbackHandler
