/*
 * Holds one process-wide BaseChannel instance, created when this object is first accessed.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.main.BaseChannel

object ChannelHolder {
    val channel:BaseChannel = BaseChannel()
}
