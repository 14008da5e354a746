/*
 * Shows a text from the launching intent below a close button, and lets the user end the app from
 * there. The text comes from the string extra "I", is drawn in red and scrolls within its view.
 * Pressing close finishes this activity, finishes all activities ActivityTracker tracks, kills the
 * current process, and logs any exception from those steps.
 */
package com.netease.android.cloudgame.crash

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.ncg.hex.ActivityTracker
import com.netease.ncg.hex.XLogHelper

class EscapeTunnelActivity : Activity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which the TextView shows as empty text.
        val info = intent.getStringExtra("I")
        val view = TextView(this)
        view.text = info
        view.setTextColor(Color.RED)
        view.movementMethod = ScrollingMovementMethod()
        val close = Button(this)
        val linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.VERTICAL
        close.text = "close"
        close.setOnClickListener {
            finish()
            // Close every tracked activity, then kill the whole process
            try {
                ActivityTracker.instance.finishAllActivities()
                Process.killProcess(Process.myPid())
            } catch (exception: Exception) {
                XLogHelper.throwableStack(exception)
            }
        }
        linearLayout.addView(close, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Added after the button, so it sits below it; MATCH_PARENT height gives it the rest of
        // the vertical layout.
        linearLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(linearLayout)
    }
}
