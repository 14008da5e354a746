/*
 * A fragment showing game info: icon, name and version from the "mini" config, agreement and
 * privacy links, and a back button. onCreateView picks a portrait or landscape layout, binds the
 * views and sizes the title bar for cutouts after the first layout pass. onViewCreated then fills
 * the views and wires the clicks, so the lateinit fields must be bound before it runs. The host
 * learns of a back press through onBackListener.
 */
package com.netease.android.cloudgame.mini.userinfo

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.ConfigHolder
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.ImageLoadRequest
import com.netease.ncg.hex.ImplHolder

class GameInfoDetailFragment : Fragment() {
    /**
     * Set by the host; the back button calls it and does nothing while it is null.
     */
    var onBackListener : (() -> Unit)? = null

    /**
     * Title bar whose height and top padding are set for the cutout on first layout.
     */
    private lateinit var miniTitleLayout : View

    private lateinit var miniGameInfoIcon : ImageView
    private lateinit var miniGameInfoName : TextView
    private lateinit var miniGameInfoVersion : TextView

    /**
     * Clickable views opening the agreement and privacy pages in a landscape web view.
     */
    private lateinit var miniGameInfoUserAgreement : View
    private lateinit var miniGameInfoPrivacyPolicy : View

    private lateinit var miniUserInfoTitle : TextView
    private lateinit var miniUserInfoBack : View
    /**
     * Container hidden unconditionally in onViewCreated.
     */
    private lateinit var agreementGroup : View

    override fun onCreateView(
        inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?
    ) : View {
        // A null context makes this false, so the landscape layout is used.
        val isPortrait = (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)
        val rootView : View = inflater.inflate(
            if (isPortrait) {
                R.layout.mini_game_info_detail_port
            } else {
                R.layout.mini_game_info_detail
            }, container, false
        ).apply {
            // A clickable root consumes touches so they don't reach views under the fragment.
            isClickable = true
        }

        miniTitleLayout = rootView.findViewById(R.id.mini_user_title_layout)

        miniGameInfoIcon = rootView.findViewById(R.id.mini_game_info_icon)
        miniGameInfoName = rootView.findViewById(R.id.mini_game_info_name)
        miniGameInfoVersion = rootView.findViewById(R.id.mini_game_info_version)

        miniGameInfoUserAgreement = rootView.findViewById(R.id.mini_game_info_user_agreement)
        miniGameInfoPrivacyPolicy = rootView.findViewById(R.id.mini_game_info_privacy_policy)

        miniUserInfoTitle = rootView.findViewById(R.id.mini_user_info_title)
        miniUserInfoBack = rootView.findViewById(R.id.mini_user_info_back)
        agreementGroup = rootView.findViewById(R.id.agreementGroup)

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself first so the sizing runs once, not on every later layout.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this);
                miniTitleLayout.apply {
                    val cutoutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
                    val lp = layoutParams
                    if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // When content is offset under the cutout, the top padding equals the
                        // cutout height and the bar grows by it; e.g. an 80 px cutout at 2x
                        // density gives 80 + 80 = 160 px.
                        lp.height = if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                            setPadding(paddingLeft, cutoutHeight, paddingRight, paddingBottom)
                            cutoutHeight + EnhanceUtils.dpToPx(40)
                        } else {
                            setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                            EnhanceUtils.dpToPx(40)
                        }
                    } else {
                        // Landscape uses a fixed 32 dp bar with no cutout padding.
                        lp.height = EnhanceUtils.dpToPx(32)
                        setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                    }
                    // Reassigning layoutParams makes the view lay out again with the new height.
                    layoutParams = lp
                }
            }
        })

        return rootView
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon loads only if the config has a value; a failed load shows the user center
        // drawable.
        GameConfigHolder.getRawValue("mini", "game_icon")?.let {
            ImplHolder.IMPL.loadImage(
                requireContext(),
                miniGameInfoIcon,
                ImageLoadRequest(it).apply {
                    errorDrawable = getDrawableById(R.drawable.mini_icon_user_center)
                })
        }

        // A null name leaves the text empty.
        miniGameInfoName.text = GameConfigHolder.getRawValue("mini", "name")
        // e.g. version name "1.2.3" shows as "v1.2.3".
        miniGameInfoVersion.text = "v${CGApp.appInfo.versionName}"

        miniGameInfoUserAgreement.setOnClickFastLambdaListener {
            ARouter.getInstance()
                .build("/link/LandscapeWebViewActivity")
                .withString("URL", "https://license.example/user_agreement")
                .navigation(context)
        }

        miniGameInfoPrivacyPolicy.setOnClickFastLambdaListener {
            ARouter.getInstance()
                .build("/link/LandscapeWebViewActivity")
                .withString("URL", "http://license.example/privacy_policy")
                .navigation(context)
        }

        // Without a name, the title keeps the layout's own text.
        GameConfigHolder.getRawValue("mini", "name")?.let {
            miniUserInfoTitle.text = getFormattedStringById(R.string.mini_game_info_detail, it)
        }
        miniUserInfoBack.setOnClickFastLambdaListener { onBackListener?.invoke() }
        agreementGroup.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
