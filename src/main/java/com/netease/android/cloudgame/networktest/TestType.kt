package com.netease.android.cloudgame.networktest

/** How a latency probe reaches a host. */
enum class TestType {
    ICMP,
    HTTPS
}
