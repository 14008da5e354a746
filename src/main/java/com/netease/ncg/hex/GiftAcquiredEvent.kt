package com.netease.ncg.hex

/**
 * Posted when a gift pack has just been acquired from the welfare list.
 */
class GiftAcquiredEvent
