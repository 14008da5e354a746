package com.netease.gpdd.flerken.network

import java.io.IOException

/**
 * The upload body could not be read, as opposed to a failure of the connection.
 */
class InputReadError(message: String, cause: Throwable) : IOException(message, cause)
