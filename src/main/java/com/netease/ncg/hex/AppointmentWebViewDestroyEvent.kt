package com.netease.ncg.hex

/**
 * "mini appointment webview destroy": the appointment web page was closed. A link web page opened
 * with "need_notify_destroy" posts it when it closes.
 */
class AppointmentWebViewDestroyEvent

typealias NotifyDestroyEvent = AppointmentWebViewDestroyEvent
