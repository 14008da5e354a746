/*
 * Carries one named event, its params, and the log hub and project credentials, all as strings.
 */
package com.netease.ncg.hex

data class FlerkenEvent(
    val uuid: String,
    val logHubApi: String,
    val logHubAuth: String,
    val logHubToken: String,
    val flerkenProject: String,
    val flerkenProjectSecret: String,
    val eventName: String,
    val eventParams: String
)
