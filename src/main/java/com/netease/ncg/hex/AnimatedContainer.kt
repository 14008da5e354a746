/*
 * Groups four late-initialized view references (a title, two buttons, a button row) with a nested
 * text-and-duration pair and an empty marker class.
 */
package com.netease.ncg.hex

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class AnimatedContainer {

    lateinit var titleView: TextView
    lateinit var cancelButton: Button
    lateinit var confirmButton: Button
    lateinit var buttonLayout: LinearLayout

    class TimeItem(val mContent: String, val duration: Long)

    class EmptyHolder
}
