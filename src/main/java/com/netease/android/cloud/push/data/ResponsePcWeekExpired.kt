package com.netease.android.cloud.push.data

/**
 * Last week's free PC play time has expired.
 */
class ResponsePcWeekExpired : Response()
