/*
 * Maps any event to the literal string "?", ignoring the event itself.
 */
package com.netease.gpdd.flerken.db

import com.netease.ncg.hex.FlerkenEvent

val EventRemoveTransform = { event: FlerkenEvent ->
    "?"
}
