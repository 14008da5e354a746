/*
 * Forwards a recorded crash to DebugModeManager's saved earlier default handler, if one exists.
 */
package sdk.common.host

class DefaultHandlerDispatcher(private val thread: Thread, private val throwable: Throwable?) :
    Runnable {
    override fun run() {
        val handler = DebugModeManager.defaultHandler
        handler?.uncaughtException(thread, throwable)
    }
}
