package com.netease.ncg.hex

/** Event "mobile fragment stop": the game page went to the background. */
class MobileStopEvent
