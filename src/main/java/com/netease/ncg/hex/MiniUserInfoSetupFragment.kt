/*
 * Hosts a mini user-info setup screen whose padding and title bar size depend on screen
 * orientation. The first global layout after each onCreateView sizes the title bar, taking the
 * display cutout into account in portrait, and sets horizontal paddings. lastOrientation guards
 * that work, and onDestroyView resets it so the next view gets the same treatment. onViewCreated
 * shows the PiP row only when remote config allows it for this device model, and it routes the
 * back button to onCloseCallback, which the host sets.
 */
package com.netease.ncg.hex

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment

class MiniUserInfoSetupFragment : Fragment() {

    /**
     * Invoked by the back button; while null, a tap does nothing.
     */
    var onCloseCallback: (() -> Unit)? = null

    private lateinit var binding: MiniUserInfoSetupBinding

    /**
     * UNDEFINED never equals a real orientation, so the first layout of a view always applies the
     * sizing.
     */
    private var lastOrientation: Int = Configuration.ORIENTATION_UNDEFINED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MiniUserInfoSetupBinding.inflate(inflater, container, false)
        val rootView = binding.root
        // A clickable root consumes touches, so they do not fall through to views beneath the
        // fragment.
        rootView.isClickable = true
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so sizing runs once per created
                // view rather than on every layout.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val orientation = rootView.context.resources.configuration.orientation
                // Re-layout the title bar and content paddings only when the orientation changes
                if (lastOrientation != orientation) {
                    lastOrientation = orientation
                    // dp16 holds 16dp in portrait and 57dp in landscape.
                    val dp16 = EnhanceUtils.dpToPx(if (orientation == Configuration.ORIENTATION_PORTRAIT) 16 else 57)
                    binding.miniUserInfoSetupTopTitle.apply {
                        val cutoutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
                        val params = layoutParams
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // When content is offset by a cutout, the cutout height becomes top
                            // padding and is added to the height: an 80px cutout with 40dp at
                            // density 3 (120px) gives 200px.
                            val height = if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                                setPadding(0, cutoutHeight, dp16, 0)
                                EnhanceUtils.dpToPx(40) + cutoutHeight
                            } else {
                                setPadding(0, 0, dp16, 0)
                                EnhanceUtils.dpToPx(40)
                            }
                            params.height = height
                        } else {
                            // Landscape uses a fixed 32dp height with no cutout padding.
                            params.height = EnhanceUtils.dpToPx(32)
                            setPadding(0, 0, dp16, 0)
                        }
                        // Reassigning layoutParams requests a new layout so the changed height
                        // takes effect.
                        layoutParams = params
                    }
                    binding.miniUserInfoSetupTopBack.apply {
                        // Only the left padding changes; the other sides keep their current
                        // values.
                        setPadding(dp16, paddingTop, paddingEnd, paddingBottom)
                    }
                    binding.miniUserInfoSetupContentLayout.setPadding(dp16, 0, dp16, 0)
                }
            }
        })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PiP needs the switch to equal 1 and Build.MODEL to be absent from the comma-split
        // disable list; an empty list excludes no model. Matching is exact, so "A, B" does not
        // exclude model "B" because of the space.
        val pipEnabled = GameConfigHolder.getIntOrDefault("mini", "smallplay_switch_apk2", 0) == 1
                && GameConfigHolder.getStringOrDefault("mini", "smallplay_disable_model", "")
            .run { isEmpty() || !split(",").contains(Build.MODEL) }
        // The PiP layout shows only when PiP is enabled.
        binding.miniUserInfoSetupPipLayout.apply {
            visibility = if (pipEnabled) View.VISIBLE else View.GONE
        }
        binding.miniUserInfoSetupTopBack.setOnClickListener {
            onCloseCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the guard makes the next onCreateView apply the orientation sizing again.
        lastOrientation = Configuration.ORIENTATION_UNDEFINED

    }

}
