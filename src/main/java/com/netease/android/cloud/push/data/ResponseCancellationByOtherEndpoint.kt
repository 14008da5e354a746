package com.netease.android.cloud.push.data

/**
 * The account was signed out because it was cancelled on another device.
 */
class ResponseCancellationByOtherEndpoint : Response()
