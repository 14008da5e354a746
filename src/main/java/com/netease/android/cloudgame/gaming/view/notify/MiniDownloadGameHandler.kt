/*
 * Builds a download prompt inside a FrameLayout and fills it in each time show is called with a
 * DownloadEvent. The constructor inflates the layout once, attaches it to parent and binds every
 * child view. show then sets visibility, reports analytics, sets the texts and images, and rebinds
 * the click listeners. The left button opens a configured URL and the right button opens a fixed
 * page. The quit area calls the event's exit callback. The right option is shown or hidden
 * according to a config switch.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisibleState
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.FontHelper
import com.netease.ncg.hex.GamingMiniDownloadGameBinding
import com.netease.ncg.hex.GlideImageLoader
import com.netease.ncg.hex.ImageLoaderHolder
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper

/**
 * parent's context is used for inflating, starting the download activities and loading the left
 * icon.
 */
class MiniDownloadGameHandler(parent: FrameLayout) {

    private val TAG = "MiniDownloadGameHandler"
    private val parent = parent
    private val binding: GamingMiniDownloadGameBinding


    init {
        val inflater = LayoutInflater.from(parent.context)
        // The layout is inflated without attaching, then added to parent explicitly, so v is the
        // layout root.
        val v = inflater.inflate(R.layout.gaming_mini_download_game, parent, false)
        parent.addView(v)
        // A required child view that is absent from the layout is reported with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        // The root must be a FrameLayout or the cast throws ClassCastException. Any missing child
        // id throws a NullPointerException naming that resource.
        binding = GamingMiniDownloadGameBinding(
            controller = v as FrameLayout,
            containerView = v.findViewById<ConstraintLayout>(R.id.constraintLayout)
                ?: throw missingView(R.id.constraintLayout),
            gamingMiniDownloadGameLeftBtn = v.findViewById<AppCompatButton>(R.id.gaming_mini_download_game_left_btn)
                ?: throw missingView(R.id.gaming_mini_download_game_left_btn),
            gamingMiniDownloadGameLeftImageView = v.findViewById<ImageView>(R.id.gaming_mini_download_game_left_imageView)
                ?: throw missingView(R.id.gaming_mini_download_game_left_imageView),
            gamingMiniDownloadGameLeftLayout = v.findViewById<ConstraintLayout>(R.id.gaming_mini_download_game_left_layout)
                ?: throw missingView(R.id.gaming_mini_download_game_left_layout),
            gamingMiniDownloadGameLeftText1 = v.findViewById<TextView>(R.id.gaming_mini_download_game_left_text_1)
                ?: throw missingView(R.id.gaming_mini_download_game_left_text_1),
            gamingMiniDownloadGameLeftText2 = v.findViewById<TextView>(R.id.gaming_mini_download_game_left_text_2)
                ?: throw missingView(R.id.gaming_mini_download_game_left_text_2),
            gamingMiniDownloadGameQuit = v.findViewById<LinearLayout>(R.id.gaming_mini_download_game_quit)
                ?: throw missingView(R.id.gaming_mini_download_game_quit),
            gamingMiniDownloadGameQuitText = v.findViewById<TextView>(R.id.gaming_mini_download_game_quit_text)
                ?: throw missingView(R.id.gaming_mini_download_game_quit_text),
            gamingMiniDownloadGameRightBtn = v.findViewById<Button>(R.id.gaming_mini_download_game_right_btn)
                ?: throw missingView(R.id.gaming_mini_download_game_right_btn),
            gamingMiniDownloadGameRightImageView = v.findViewById<ImageView>(R.id.gaming_mini_download_game_right_imageView)
                ?: throw missingView(R.id.gaming_mini_download_game_right_imageView),
            gamingMiniDownloadGameRightLayout = v.findViewById<ConstraintLayout>(R.id.gaming_mini_download_game_right_layout)
                ?: throw missingView(R.id.gaming_mini_download_game_right_layout),
            gamingMiniDownloadGameRightText1 = v.findViewById<TextView>(R.id.gaming_mini_download_game_right_text_1)
                ?: throw missingView(R.id.gaming_mini_download_game_right_text_1),
            gamingMiniDownloadGameRightText2 = v.findViewById<TextView>(R.id.gaming_mini_download_game_right_text_2)
                ?: throw missingView(R.id.gaming_mini_download_game_right_text_2),
            gamingMiniDownloadGameTopText = v.findViewById<TextView>(R.id.gaming_mini_download_game_top_text)
                ?: throw missingView(R.id.gaming_mini_download_game_top_text)

        )


    }

    /**
     * visible selects shown or hidden, and exit runs when the quit area is tapped. topText and
     * quitText replace the layout's default texts only when they are non-null and non-empty.
     */
    class DownloadEvent(
        val visible: Boolean,
        val exit: () -> Unit
    ) {
        var topText: String? = null
        var quitText: String? = null
    }

    /**
     * Every step after the visibility switch runs even when event.visible is false, so a hidden
     * prompt is still refilled and rebound.
     */
    fun show(event: DownloadEvent) {
        // The "mini_download" event is reported only on the visible branch, once per show call
        // with visible true.
        if (event.visible) {
            binding.controller.visibility = View.VISIBLE
            (ReporterHolder.getReporter() as ReporterImpl).reportEvent("mini_download", null)
        } else {
            binding.controller.visibility = View.GONE
        }
        
        val gameName = getStringById(R.string.config_game_name)


        // The left button label becomes the formatted download text only when
        // FontHelper.containsZero(1, 3) is false; otherwise it keeps the text from the layout.
        if (!FontHelper.containsZero(1, 3)) {
            binding.gamingMiniDownloadGameLeftBtn.text = getFormattedStringById(R.string.common_download_param,gameName)
        }
        val url = GameConfigHolder.getApkGameOfficeUrl()

        // With a null or empty url the left layout is hidden, so the left button can only be
        // tapped when a URL is configured.
        binding.gamingMiniDownloadGameLeftLayout.setVisibleState(!url.isNullOrEmpty())
        // The listeners are set again on every show call, so each one captures the url and event
        // of the latest call.
        binding.gamingMiniDownloadGameLeftBtn.setOnClickFastLambdaListener {
            (ReporterHolder.getReporter() as ReporterImpl).reportEvent("mini_download_1", null)

            try {
                var uri: Uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because parent.context is not guaranteed to be an Activity,
                // and starting an activity from another context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                parent.context.startActivity(intent);
            } catch (e: Exception) {
                // A parse failure or a missing app to handle the URL is caught and only logged, so
                // a tap never crashes the prompt.
                XLogHelper.e(TAG, e)
            }

        }
        // The right button reports "mini_download_2" and opens a fixed page, using the same flag
        // and error handling as the left button.
        binding.gamingMiniDownloadGameRightBtn.setOnClickFastLambdaListener {
            (ReporterHolder.getReporter() as ReporterImpl).reportEvent("mini_download_2", null)

            try {
                var uri: Uri = Uri.parse("https://download.example/index.html#/download")
                var intent = Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                parent.context.startActivity(intent);
            } catch (e: Exception) {
                XLogHelper.e(TAG, e)
            }

        }

        // Tapping the quit area only calls the event's exit callback. Hiding the prompt, if
        // wanted, is left to that callback.
        binding.gamingMiniDownloadGameQuit.setOnClickFastLambdaListener {
            event.exit()
        }
        //不满足条件，使用默认值
        event.topText?.also { if (it.isNotEmpty()) binding.gamingMiniDownloadGameTopText.text = it }
        // The quit text view is looked up again by id instead of through
        // binding.gamingMiniDownloadGameQuitText. If the lookup returns null, the text is left
        // unchanged. For example, a quitText of "" also keeps the layout's text.
        event.quitText?.also {
            if (it.isNotEmpty()) binding.controller.findViewById<TextView>(
                R.id.gaming_mini_download_game_quit_text
            )?.let { tv ->
                tv.text = it
            }
        }




        // The left text uses the same formatted download string as the button, with gameName
        // passed to highlightAll as the part to mark.
        val gameNameSpanned = EnhanceUtils.highlightAll(
            getFormattedStringById(R.string.common_download_param, gameName), gameName)
        // The right text is a fixed string with a fixed substring passed to highlightAll.
        val cloudGameNameSpanned =
            EnhanceUtils.highlightAll("下载示例应用", "示例应用")

        binding.gamingMiniDownloadGameLeftText1.text = gameNameSpanned
        binding.gamingMiniDownloadGameRightText1.text = cloudGameNameSpanned


        //左键图片
        GameConfigHolder.getRawValue("mini", "apk_game_office_icon")?.also {
            (ImageLoaderHolder.impl as GlideImageLoader).loadImage(parent.context, binding.gamingMiniDownloadGameLeftImageView, it, R.drawable.mini_ic_launcher)
        }

        // False is passed as the default for the switch. The right layout is only ever hidden here
        // and never made visible again in this class, so once hidden it stays hidden on later
        // calls.
        val cgVisible = GameConfigHolder.getBoolean("mini", "download_cloud_game_switch", false)
        if (!cgVisible) {
            binding.gamingMiniDownloadGameRightLayout.visibility = View.GONE
        }
    }


}
