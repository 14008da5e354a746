package com.netease.ncg.hex

/**
 * Posted when a link web page opened with "need_notify_destroy" closes.
 */
class NotifyDestroyEvent
