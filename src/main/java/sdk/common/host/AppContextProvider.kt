/*
 * Supplies the application context, read from FrameworkInit each time the lambda runs.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit

internal val AppContextProvider = { getAppContext() }

private fun getAppContext() = FrameworkInit.app.applicationContext
