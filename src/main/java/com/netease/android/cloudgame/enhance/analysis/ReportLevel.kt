package com.netease.android.cloudgame.enhance.analysis

/** How soon a report must leave: URGENT ones are not batched. */
enum class ReportLevel {
    NORMAL,
    URGENT
}
