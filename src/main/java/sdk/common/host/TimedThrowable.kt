/*
 * Pairs a Throwable with a time value so entries can be serialized and sorted oldest first, with
 * compareTo delegating to compare on the two times.
 */
package sdk.common.host

import java.io.Serializable

class TimedThrowable(@JvmField val tr: Throwable,
                              @JvmField val time: Long): Serializable, Comparable<TimedThrowable?> {
    override fun compareTo(other: TimedThrowable?): Int {
        // a missing other entry sorts before this one
        return if (other != null) compare(this.time, other.time) else 1
    }

    companion object {
        fun compare(x: Long, y: Long): Int {
            return if (x < y) -1 else if (x == y) 0 else 1
        }
    }

}
