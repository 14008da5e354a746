package com.netease.ncg.hex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Tells the bus the menu is shown once its slide-in ends. */
class MenuAnimatorListener(private val menu: MenuView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (EventBusHolder.bus as MessageBusImpl).post(MenuView.MenuVisibleEvent(true))
    }
}
