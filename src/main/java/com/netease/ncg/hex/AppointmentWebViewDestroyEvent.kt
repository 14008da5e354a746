package com.netease.ncg.hex

/**
 * "mini appointment webview destroy": the appointment web page was closed.
 */
class AppointmentWebViewDestroyEvent
