/*
 * Mostly stateless helpers: they read resources and preferences through the application context
 * held by ReporterHolder. The toast variants all end in showToastText, which moves the toast onto
 * the main thread. The activity helpers unwrap ContextWrapper chains to find the Activity, and the
 * highlight helpers build coloured spans. The rest forward to pay, user-info and download objects,
 * with deviceId the only stored value.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import android.os.Handler
import android.os.Looper

/**
 * Small helpers of the app's screens: sizes, toasts, activities, the privacy-consent flag and
 * text highlighting.
 */
object EnhanceUtils {
    private const val PREFS = "enhance_utils"
    private const val KEY_PRIVACY = "privacy_agreed"
    private const val HIGHLIGHT_COLOR = 0xFFFF7A00.toInt()

    /**
     * Rounds to the nearest pixel for positive input: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
     * px. For negative values, toInt truncates toward zero after the shift.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * ReporterHolder.getContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * ReporterHolder.getContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getPrefs(): SharedPreferences = ReporterHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Kept in the app-wide enhance_utils preferences; false until setPrivacyAgreed stores true.
     */
    @JvmStatic
    fun isPrivacyAgreed(context: Context?): Boolean = getPrefs().getBoolean(KEY_PRIVACY, false)

    @JvmStatic
    fun setPrivacyAgreed(context: Context?) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate isPrivacyAgreed already sees true.
        getPrefs().edit().putBoolean(KEY_PRIVACY, true).apply()
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var c = context
        // Walks the ContextWrapper chain, such as a themed wrapper around an activity, until an
        // Activity turns up. A context that is neither an Activity nor a wrapper ends the walk
        // with null.
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    @JvmStatic
    fun getActivityFromView(view: View?): Activity? = getActivity(view?.context)

    @JvmStatic
    fun finishActivity(view: View?) {
        // Does nothing when the view or its activity is missing.
        getActivityFromView(view)?.finish()
    }

    @JvmStatic
    fun finishPage(context: Context?) {
        getActivity(context)?.finish()
    }

    @JvmStatic
    fun showToast(resId: Int) = showToastText(ReporterHolder.getContext().getString(resId))

    @JvmStatic
    fun showToastText(text: CharSequence?) {
        // Null or empty text shows no toast.
        if (text.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(ReporterHolder.getContext(), text, Toast.LENGTH_SHORT).show() }
        // Toasts are shown on the main thread; calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmStatic fun showErrorToast(resId: Int) = showToast(resId)
    @JvmStatic fun showErrorToastText(text: CharSequence?) = showToastText(text)
    @JvmStatic fun showSuccessToast(resId: Int) = showToast(resId)
    @JvmStatic fun showMessage(context: Context?, text: CharSequence?) = showToastText(text)

    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Failures such as no app handling the URL are logged instead of thrown.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            XLogHelper.errorStack("EnhanceUtils", e)
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform resource is absent.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val dm = context.resources.displayMetrics
        return Point(dm.widthPixels, dm.heightPixels)
    }

    @JvmStatic
    fun setImmersiveMode(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Sticky immersive: bars swiped into view hide again on their own.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when offline. */
    @JvmStatic
    fun getNetworkType(): Int {
        val cm = ReporterHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A network that exists but is not connected also gives -1.
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.takeIf { it.isConnected }?.type ?: -1
    }

    /** The text with the first occurrence of each part coloured. */
    @JvmStatic
    fun highlight(text: String, vararg parts: String?): SpannableString {
        val s = SpannableString(text)
        for (p in parts) {
            // Null or empty parts are skipped; an empty part would otherwise match at index 0.
            if (p.isNullOrEmpty()) continue
            // Only the first match is coloured: highlight("a-b-a", "a") colours 0..1 only.
            val i = text.indexOf(p)
            if (i >= 0) s.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + p.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return s
    }

    /** The text with every occurrence of each part coloured. */
    @JvmStatic
    fun highlightAll(text: String?, vararg parts: String?): SpannableStringBuilder {
        val text = text ?: ""
        val s = SpannableStringBuilder(text)
        for (p in parts) {
            if (p.isNullOrEmpty()) continue
            var i = text.indexOf(p)
            while (i >= 0) {
                s.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + p.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the end of the match, so overlaps are skipped: "aaa"
                // with "aa" colours only 0..2.
                i = text.indexOf(p, i + p.length)
            }
        }
        return s
    }

    /** Opens the pay dialog; payType 0 (time) or 1 (VIP) picks its tab, -1 leaves the default. */
    @JvmStatic
    fun unusedBridge(
        payService: PayService,
        activity: Activity,
        action: String? = null,
        listener: DismissCallback? = null,
        listenerFirst: DismissCallback? = null,
        index: Int? = null,
        payType: Int = -1
    ) {
        // An explicit index wins; otherwise a negative payType becomes null. With index null,
        // payType 1 passes 1 and payType -1 passes null.
        payService.launchPay(activity, action, listener, listenerFirst, index ?: payType.takeIf { it >= 0 })
    }

    /** After a payment the account's user info (balances, VIP) is fetched again. */
    @JvmStatic
    fun refreshOnPayment(manager: UserInfoManager) {
        manager.fetchUserInfo(null, null)
    }

    /** The device id the RTC statistics carry; set when the reporter starts. */
    @JvmStatic
    var deviceId: String? = null

    /** The user turned 60 fps on for the game (kept with the game's common settings). */
    @JvmStatic
    fun isHighFpsEnabled(context: Context): Boolean =
        context.getSharedPreferences("gaming_common", Context.MODE_PRIVATE).getBoolean("high_fps", false)

    /** Registers a listener for the account's sign-in and sign-out. */
    @JvmStatic
    fun attachListener(manager: UserInfoManager, listener: AccountListener, isPrimary: Boolean) {
        manager.registerListener(listener, isPrimary)
    }

    @JvmStatic
    fun highlightText(text: CharSequence, start: Int, end: Int, color: Int): SpannableString {
        val s = SpannableString(text)
        // start and end must lie within the text, because setSpan throws otherwise.
        s.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    /** A new file downloader. */
    @JvmStatic
    fun createDownloader(): FileDownloader = DownloadRuntime()

}
