package com.netease.android.cloud.push.data

/**
 * The queue was left or dropped; there is no queue status any more.
 */
class ResponseQueueCanceled : Response()
