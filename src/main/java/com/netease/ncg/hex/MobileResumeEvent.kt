package com.netease.ncg.hex

/** Event "mobile fragment resume": the game page is back in front. */
class MobileResumeEvent
