package com.netease.ncg.hex

/**
 * The game's camera over its media connection: a command goes out as JSON through send (false when
 * it could not be sent); the state the game answers reaches the listener through onState.
 */
class CameraSession(private val send: (String) -> Boolean) {
    interface Listener {
        fun onCameraState(state: String, message: String)
    }

    @JvmField var listener: Listener? = null

    fun sendCommand(command: CameraCommand): Boolean = send(command.toJson())

    fun onState(state: String, message: String) {
        listener?.onCameraState(state, message)
    }
}
