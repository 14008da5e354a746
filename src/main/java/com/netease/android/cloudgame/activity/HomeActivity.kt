/*
 * Hosts the mini home screen as one activity that swaps fragments in response to event-bus
 * messages instead of starting separate game activities. onCreate either hands off to VaUtil's
 * package query and stops, or builds the screen: two top-toast views and a full-screen loading
 * view are layered over the content, QuickFragment is shown, the activity joins the event bus, and
 * the process-wide home-key receiver is registered unless another instance already holds it. Most
 * lifecycle callbacks are forwarded to an optional HomeListener from the login plugin. onDestroy
 * undoes the bus and receiver registration.
 */
package com.netease.android.cloudgame.activity

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloud.push.data.ResponseMicroGuidedPayToast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.MobileActivity
import com.netease.android.cloudgame.libapp.R
import com.netease.android.cloudgame.pc.RuntimeActivity
import com.netease.android.cloudgame.pc.RuntimeFragment
import com.netease.android.cloudgame.plugin.export.data.TicketResponse
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.isActivityLandscape
import com.netease.android.cloudgame.utils.isActivityPortrait
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setVisible
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.BaseFragmentActivity
import com.netease.ncg.hex.BaseMiniFragment
import com.netease.ncg.hex.ClickableSpanAdapter
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.ListenerHub
import com.netease.ncg.hex.DialogConfig
import com.netease.ncg.hex.GameLaunchService
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.FragmentLifecycleLogger
import com.netease.ncg.hex.HomeDelegate
import com.netease.ncg.hex.HomeListener
import com.netease.ncg.hex.ImageSpan
import com.netease.ncg.hex.LoadingView
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MiniTopToastView
import com.netease.ncg.hex.MobileFragment
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.QuickFragment
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.ShowLoadingEvent
import com.netease.ncg.hex.StartGameEvent
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.VaUtil
import com.netease.ncg.hex.XLogHelper

class HomeActivity : BaseFragmentActivity() {

    companion object {
        private val TAG = "HomeActivity"
        private fun getLogTag() = TAG
    }

    /**
     * Created in onCreate only when privacy is agreed, the user is logged in, or the login
     * implementation is not M_PAY; otherwise it stays null, which is why every forwarding callback
     * uses a safe call.
     */
    var mActivityListener: HomeListener? = null

    /**
     * True only in the instance that switched ListenerHub.enabled on, so only that instance
     * unregisters the shared receiver and resets the flag in onDestroy.
     */
    private var mOwnsHomeReceiver = false

    /**
     * Toast view kept for toasts whose durationMillis is Int.MAX_VALUE. This view and the two
     * below are created in onCreate before the event-bus registration, so the subscribed handlers
     * that use them always find them initialized.
     */
    lateinit var mNotDisappearTopToastView: MiniTopToastView
    /**
     * Toast view for timed toasts, used whenever the duration is below Int.MAX_VALUE.
     */
    lateinit var mAnimDisappearTopToastView: MiniTopToastView
    /**
     * Covers the whole content frame and is clickable, so touches do not reach the views beneath
     * it while it is visible; shown and hidden only through ShowLoadingEvent.
     */
    lateinit var mLoadingView: LoadingView
    override fun onPause() {
        super.onPause()
        mActivityListener?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        mActivityListener?.onRestart()
    }

    override fun onStart() {
        super.onStart()
        mActivityListener?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mActivityListener?.onStop()
    }

    override fun onResume() {
        super.onResume()
        mActivityListener?.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When merged install is enabled and the configured package is non-blank and installed,
        // with no stored VLAUNCH_FAILED flag, two settings groups are synced and
        // VaUtil.queryPackage takes over. Returning here skips all view setup, the fragment, the
        // bus and the receiver.
        if (VaUtil.isMergeInstallEnabled() && GameConfigHolder.getApkPackage().isNotBlank() && VaUtil.isPackageInstalled(GameConfigHolder.getApkPackage()) && !LocalPrefs.getBoolean2("VLAUNCH_FAILED")) {
            CustomizeSettings.syncGroupWithSync("disable_va_version_code")
            CustomizeSettings.syncGroupWithSync("disable_va_package_name")
            VaUtil.queryPackage(this, GameConfigHolder.getApkPackage(), null)
            return
        }

        if (PatchUtil.isPatchEnabled()) {
            // VaPatchTask is handed to the "va_v2_patch" group sync as its runnable.
            CustomizeSettings.syncGroup("va_v2_patch", VaPatchTask)
        }
        // A launcher ACTION_MAIN intent that lands on a non-root instance finishes it instead of
        // stacking a second home screen on the existing task.
        if (!isTaskRoot) {
            val intent = intent
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        EnhanceUtils.setImmersiveMode(this)
        CutOutUtil.setLayoutInCutout(this, false)
        // The toast column is added after whatever the content frame already holds, so it draws on
        // top; the persistent toast sits above the timed one, both centered and hidden until a
        // toast is shown.
        val topToastLayout = findViewById<ViewGroup>(android.R.id.content)
        mNotDisappearTopToastView = MiniTopToastView(this)
        setGone(mNotDisappearTopToastView)
        mAnimDisappearTopToastView = MiniTopToastView(this)
        setGone(mAnimDisappearTopToastView)
        val topLayout = LinearLayout(this)
        topLayout.orientation = LinearLayout.VERTICAL
        topLayout.gravity = Gravity.CENTER_HORIZONTAL
        topLayout.addView(mNotDisappearTopToastView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        topLayout.addView(mAnimDisappearTopToastView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        topToastLayout.addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Added after the toast column, so the full-size loading view also covers any visible
        // toast.
        val loadingLayout = findViewById<ViewGroup>(android.R.id.content)
        mLoadingView = LoadingView(this)
        mLoadingView.isClickable = true
        mLoadingView.setLoadingText(getStringById(R.string.general_login_loading_txt_info))
        setGone(mLoadingView)
        loadingLayout.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Registered with recursive set to true, so nested child fragments are logged as well.
        supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentLifecycleLogger(), true)

        if (EnhanceUtils.isPrivacyAgreed(this) || AccountPrefUtil.getInstance().isLoggedIn || PluginManager.getPlugin(LoginService::class.java).loginImpl() != LoginImpl.M_PAY) {
            mActivityListener = PluginManager.getPlugin(LoginService::class.java).createHomeListener(this)
        }

        // QuickFragment is the first fragment; StartGameEvent later passes game fragments to
        // showFragment.
        showFragment(QuickFragment())

        (EventBusHolder2.instance as EventBus).register(this)

        val intent = intent

        // Closing of system dialogs is used to detect the home key
        if (!ListenerHub.enabled) {
            ListenerHub.enabled = true
            mOwnsHomeReceiver = true
            CGApp.getApplication().registerReceiver(ListenerHub.sink, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        }

        lifecycleHandler = HomeDelegate()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mActivityListener?.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mActivityListener?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        (EventBusHolder2.instance as EventBus).unregister(this)
        mActivityListener?.onDestroy()
        // unregisterReceiver throws if the receiver is not registered. The error is only logged,
        // and the instance that registered clears the flag either way so a later onCreate registers again.
        if (mOwnsHomeReceiver && ListenerHub.enabled) {
            try {
                CGApp.getApplication().unregisterReceiver(ListenerHub.sink)
            } catch (e: Exception) {
                XLogHelper.errorTagged("DetectHomeKeyUtil", e)
            }
        }
        if (mOwnsHomeReceiver) ListenerHub.enabled = false
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mActivityListener?.onNewIntent(intent)
        // A TicketResponse under "ticket" triggers a game start posted to contentLayout, so it
        // runs after the current message instead of inside onNewIntent; if contentLayout is null
        // nothing is posted.
        val ticket = intent?.getSerializableExtra("ticket")
        if (ticket is TicketResponse) {
            contentLayout?.post {
                XLogHelper.infoTagged(getLogTag(), "run after HomeActivity resume twice")
                PluginManager.getPlugin(GameLaunchService::class.java).startGame(this, "dzpd_mini_1", "mobile", "queue_dialog")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mActivityListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        XLogHelper.infoTagged(getLogTag(), "onConfigurationChanged, $newConfig")
        super.onConfigurationChanged(newConfig)
        mActivityListener?.onConfigurationChanged(newConfig)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mActivityListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go only to visible BaseMiniFragment instances among the top-level fragments;
        // hidden fragments and other types are skipped, and an empty list returns at once.
        var fragments = supportFragmentManager.fragments
        if (fragments.size == 0) {
            return
        }
        for (fragment in fragments) {
            if (fragment == null || fragment !is BaseMiniFragment) {
                continue
            }
            if (!fragment.isVisible) {
                continue
            }
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XLogHelper.infoTagged(getLogTag(), "onWindowFocusChanged, $hasFocus")
        super.onWindowFocusChanged(hasFocus)
        // fragmentReady follows window focus, switching on each gain and off each loss.
        fragmentReady = hasFocus
        mActivityListener?.onWindowFocusChanged(hasFocus)
    }

    @Subscribe("real start game")
    fun on(event: StartGameEvent) {
        // A non-empty routePath builds the fragment through ARouter with the intent extras; the
        // event counts as handled even if the result is not a BaseMiniFragment and nothing is
        // shown. An empty path falls back to the intent's component class, and a class matching
        // neither branch leaves handled unchanged.
        val isOldPath = TextUtils.isEmpty(event.routePath)
        if (!isOldPath) {
            event.handled = true
            val fragment = ARouter.getInstance()
                .build(event.routePath)
                .with(event.mIntent.extras)
                .navigation() as? BaseMiniFragment
            if (fragment != null) {
                showFragment(fragment)
            }
            return
        }

        // 云手机
        if (MobileActivity::class.java.name == event.mIntent.component?.className) {
            // Only the serialized "request" extra is copied into the fragment arguments; the
            // intent's other extras are not passed on.
            event.handled = true
            val intent = event.mIntent
            val fragment = MobileFragment()
            val args = Bundle()
            args.putSerializable("request", intent.getSerializableExtra("request"))
            fragment.arguments = args
            showFragment(fragment)
            return
        }

        // 云电脑
        if (RuntimeActivity::class.java.name == event.mIntent.component?.className) {
            event.handled = true
            if ("mobile" != "pc") {
                return
            }
            showFragment(RuntimeFragment.createInstance(event.mIntent) as BaseMiniFragment)
            return
        }
    }

    @Subscribe("mini show loading")
    fun on(event: ShowLoadingEvent) {
        if (event.visible) {
            setVisible(mLoadingView)
        } else {
            setGone(mLoadingView)
        }
    }

    @Subscribe("mini pay toast")
    fun on(event: ResponseMicroGuidedPayToast) {
        // Pay toasts are dropped in picture-in-picture mode, checked only on API 26 and later,
        // where that mode exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            return
        }
        val highlightApplies: MutableList<String> = ArrayList()
        // Split on both the ASCII and full-width comma, dropping blank pieces but not trimming:
        // "gold, vip" gives "gold" and " vip", with its leading space.
        if (event.highLightText != null) {
            event.highLightText!!
                .split(',', '，')
                .filterNot { it.isBlank() }
                .forEach { highlightApplies.add(it) }
        }

        // guidedType 2 uses the persistent view, and its config duration is raised to
        // Int.MAX_VALUE further down to match.
        val topToastView = if (event.guidedType == 2) {
            mNotDisappearTopToastView
        } else {
            mAnimDisappearTopToastView
        }

        var clickEvent: String? = null
        // Report names exist only for guidedType 1 to 3; any other type leaves both names null, so
        // nothing is reported, but the toast is still shown.
        val showEvent: String? = when (event.guidedType) {
            1 -> {
                clickEvent = "click_free_guided_pay_toast_btn"
                "show_free_guided_pay_toast"
            }
            2 -> {
                clickEvent = "click_member_guided_pay_toast_btn"
                "show_member_guided_pay_toast"
            }
            3 -> {
                clickEvent = "click_viptime_guided_pay_toast_btn"
                "show_viptime_guided_pay_toast"
            }
            else -> null
        }

        val ss = EnhanceUtils.highlightAll(event.msg, *highlightApplies.toTypedArray())
        var buttonText: String? = null
        if (event.btnText != null && !event.btnText!!.isBlank()) {
            // The button text goes on its own line in portrait and follows four spaces otherwise.
            ss.append(if (isActivityPortrait(this)) {
                "\n"
            } else {
                "    "
            })
            val color = getColorById(R.color.default_highlight_color)
            val spans = arrayOf(ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
            // Marks where the button part begins: msg "Low time", btnText "Buy" and discountText
            // "-20%" give buttonText "Buy-20%", and the color and bold spans cover just those
            // seven characters.
            val start = ss.length
            ss.append(event.btnText)
            if (event.discountText != null && !event.discountText!!.isBlank()) {
                ss.append(event.discountText)
            }
            buttonText = ss.substring(start)
            for (span in spans) {
                ss.setSpan(span, start, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val icon = getDrawableById(R.drawable.mini_top_toast_enter_blue)
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)

            // The arrow icon is added unless the toast is guidedType 2 in landscape. The "<img>"
            // text is drawn as the icon by the span over those five characters, and it comes after
            // buttonText was taken, so buttonText never includes it.
            if (!isActivityLandscape(this) || event.guidedType != 2) {
                val imgSpan = ImageSpan(icon, EnhanceUtils.dpToPx(2), EnhanceUtils.dpToPx(2), EnhanceUtils.dpToPx(-1))
                val imgStart = ss.length
                ss.append("<img>")
                ss.setSpan(imgSpan, imgStart, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        // With no non-blank btnText there is no button part and buttonText becomes empty.
        if (buttonText == null) {
            buttonText = ""
        }

        // A click reports clickEvent when one was set, then opens payment; payType 0 and 1 pass
        // through unchanged, and any other value becomes -1.
        val action = object : ClickableSpanAdapter.OnLinkClickListener {
            override fun onClick(view: View) {
                val element = clickEvent
                if (element != null) {
                    (ReporterHolder.getReporter() as ReporterImpl).reportAction(element)
                }
                EnhanceUtils.unusedBridge(
                    PluginManager.getPlugin(PayService::class.java),
                    this@HomeActivity,
                    payType = when (event.payType) {
                        0 -> 0
                        1 -> 1
                        else -> -1
                    }
                )
            }
        }

        val config = DialogConfig(
            message = ss,
            buttonText = buttonText,
            style = 2,
            action = action,
            extra = event
        )

        if (event.guidedType == 2) {
            config.durationMillis = Int.MAX_VALUE
        }
        if (showEvent != null) {
            (ReporterHolder.getReporter() as ReporterImpl).reportAction(showEvent)
        }

        topToastView.showToast(config)

    }

    @Subscribe("mini top toast")
    fun on(config: DialogConfig) {
        // Picks the persistent view only at Int.MAX_VALUE, the same duration the guided-pay path
        // sets for guidedType 2.
        val miniTopToast = if (config.durationMillis >= Int.MAX_VALUE) mNotDisappearTopToastView else mAnimDisappearTopToastView
        miniTopToast.showToast(config)
    }
}
