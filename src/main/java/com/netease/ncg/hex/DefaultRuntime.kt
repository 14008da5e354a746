package com.netease.ncg.hex

/** The game page's own runtime (as opposed to another host's): the default runtime context. */
typealias DefaultRuntime = DefaultRuntimeContext
