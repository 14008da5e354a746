package com.netease.ncg.hex

/**
 * Posted when the server has taken a feedback reply as read, so the unread count can drop by one.
 */
class ReadAckEvent
