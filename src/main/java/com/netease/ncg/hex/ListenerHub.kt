/*
 * Fans each home-key press out to every registered AppLifecycleListener, holding a lock on the
 * shared listener set while adding and iterating.
 */
package com.netease.ncg.hex

object ListenerHub : AppLifecycleListener {
  val listeners = HashSet<AppLifecycleListener>()
  val sink = HomeKeyReceiver(this)
  var enabled = false
  fun addListener(listener: AppLifecycleListener) {
    synchronized(listeners) { listeners.add(listener) }
  }

  override fun onHomeKeyPressed() {
    synchronized(listeners) {
      listeners.forEach {
        it.onHomeKeyPressed()
      }
    }
  }
}
