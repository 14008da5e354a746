/*
 * Carries an app foreground or background change with an optional component, whose class name
 * toString appends after a comma.
 */
package com.netease.android.cloudgame.lifecycle

import android.content.ComponentName

class LifecycleEvent(val type: EventType) {

    enum class EventType {
        APP_FOREGROUND,
        APP_BACKGROUND
    }

    var component: ComponentName? = null

    override fun toString(): String {
        return StringBuilder().append(
            type.name
        ).append(",").append(
            component?.className
        ).toString()
    }
}
