package com.netease.android.cloud.push.data

/**
 * The queue ticket was destroyed, e.g. from another client.
 */
class ResponseTicketDestroyed : Response()
