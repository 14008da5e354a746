package com.netease.ncg.hex

/** Bus events about the running game. */
class RuntimeEvents {
    /** "mobile_restart": the game is to be restarted; data is what the restart needs. */
    class RestartEvent(@JvmField val data: Any?)
}
