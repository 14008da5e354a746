package com.netease.ncg.hex

/** The crash monitor that watchers attach to. */
interface CrashMonitorApi
