/*
 * A vertical, centred LinearLayout that shows an icon, title, message and action text for an
 * empty, error or similar state. It inflates a fixed layout into itself and binds the four child
 * views by id. The contents come from the CommonStateView styled attributes.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.setTextOrGone
import com.netease.android.cloudgame.utils.setTopMargin
import com.netease.ncg.hex.CommonStateViewBinding

class CommonStateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    private val binding: CommonStateViewBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.common_state_view, this)

        // Any child id missing from the inflated layout makes construction fail with a
        // NullPointerException that names the resource.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val actionView = findViewById<TextView>(R.id.state_action) ?: throw missingView(R.id.state_action)
        val iconView = findViewById<ImageView>(R.id.state_icon) ?: throw missingView(R.id.state_icon)
        val messageView = findViewById<TextView>(R.id.state_message) ?: throw missingView(R.id.state_message)
        val titleView = findViewById<TextView>(R.id.state_title) ?: throw missingView(R.id.state_title)
        binding = CommonStateViewBinding(this, actionView, iconView, messageView, titleView)

        orientation = VERTICAL
        gravity = Gravity.CENTER

        // A null AttributeSet means the view was built in code rather than XML. In that case it
        // gets match-parent width, wrap-content height and 40 dp of top and bottom padding, which
        // XML would otherwise supply.
        if (attributeSet == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, dpToPx(40), 0, dpToPx(40))
        }

        // This still runs when attributeSet is null, and then every lookup returns null, so the
        // view starts with no icon and no texts.
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CommonStateView)
        val stateIcon = attr.getDrawable(R.styleable.CommonStateView_csvStateIcon)
        val stateTitle = attr.getString(R.styleable.CommonStateView_csvStateTitle)
        val stateMessage = attr.getString(R.styleable.CommonStateView_csvStateMessage)
        val stateAction = attr.getString(R.styleable.CommonStateView_csvStateAction)
        // The values are read into locals before recycle, because the TypedArray must not be used
        // after it is recycled.
        attr.recycle()

        binding.stateIcon.setImageDrawable(stateIcon)
        // Each string comes straight from an optional attribute, so null is passed whenever the
        // attribute is absent.
        binding.stateTitle.setTextOrGone(stateTitle)
        binding.stateMessage.setTextOrGone(stateMessage)
        binding.stateAction.setTextOrGone(stateAction)
        // The 20 dp top margin on the action view is applied whether or not the action has text.
        binding.stateAction.setTopMargin(dpToPx(20))
    }
}
