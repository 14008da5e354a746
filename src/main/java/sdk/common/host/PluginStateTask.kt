/*
 * Runs on the work thread. When updateMode equals 3, the event goes to onPluginStage, otherwise to
 * onPluginStateEvent. Only the first extra object, or null, is passed on.
 */
package sdk.common.host

class PluginStateTask(
    private val pkgName: String,
    private val eventType: Int,
    private val objects: Array<out Any?>
) : Runnable {

    override fun run() {
        if (ZeusManager.updateMode == 3) {
            ZeusManager.onPluginStage(pkgName, eventType, objects.firstOrNull())
        } else {
            ZeusManager.onPluginStateEvent(pkgName, eventType, objects.firstOrNull())
        }
    }
}
