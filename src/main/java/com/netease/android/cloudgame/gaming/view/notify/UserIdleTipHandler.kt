/*
 * Inflates the idle-tip layout into the parent, binds its root and tip text, and offers a lazy 400
 * ms fade-in of the root.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.gaming.R
import com.netease.ncg.hex.GamingUserIdleTipBinding

class UserIdleTipHandler {
    /**
     * durationMillis defaults to 300000 ms, which is five minutes, and unlike the other fields it
     * can be changed.
     */
    class IdleTipConfig(
        val enabled: Boolean,
        val quitGame: Boolean = false,
        var durationMillis: Long = 300000L,
        val onDismiss: ((wentOn: Boolean) -> Unit)? = null
    )

    val binding: GamingUserIdleTipBinding
    val showAnimator by lazy {
        ObjectAnimator.ofFloat(
            binding.rootLayout,
            View.ALPHA,
            0f,
            1f
        ).setDuration(400)
    }

    constructor(parent: FrameLayout) {
        // The layout is inflated with attachToRoot false and then added explicitly. A missing tip
        // TextView fails with its resource name, and the cast below requires the root to be a
        // FrameLayout.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.gaming_user_idle_tip, parent, false)
        parent.addView(root)
        val tipText = root.findViewById<TextView>(R.id.tv_gaming_user_idle_tip)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_gaming_user_idle_tip)
            )
        binding = GamingUserIdleTipBinding(root as FrameLayout, tipText)
    }
}
