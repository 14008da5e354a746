/*
 * Holds the hang-up settings views: an edit text with its error text, a gain-time button with its
 * tip, a start button, a time-left text and a title. The creator supplies all the views, and
 * getRoot returns the RelativeLayout passed first.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_mobile_hang_up_settings; the root is also the settings layout.
 */
class GamingMobileHangUpSettingsBinding(
    private val rootView: RelativeLayout,
    val gamingHangUpEdittext: EditText,
    val gamingHangUpErrorText: TextView,
    val gamingHangUpGainTimeBtn: Button,
    val gamingHangUpGainTimeTipText: TextView,
    val gamingHangUpLinearLayout: LinearLayout,
    val gamingHangUpSettingsLayout: RelativeLayout,
    val gamingHangUpStartBtn: Button,
    val timeLeftText: TextView,
    val titleTv: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
