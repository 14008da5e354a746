/*
 * Groups small helpers used across the app: fragment back-stack pops and dialog shows that
 * tolerate a FragmentManager whose state is already saved, view visibility and touch helpers,
 * resource lookups through the application object, string and number conversion and formatting,
 * and quiet stream closing. For an immediate pop, the pop helpers share one lazily resolved
 * reflective handle on FragmentManager.noteStateNotSaved, which clears the saved-state flag first;
 * when the immediate pop throws, they queue an ordinary pop instead. The dialog helpers use
 * setDialogField to write private DialogFragment fields, then commit with state loss allowed, and
 * drop back to the normal show() on any reflection error. setVisibleState records an intended
 * visibility in a view tag that toggleVisibleState later reads back, and the @JvmName wrappers
 * give extensions and same-named top-level functions distinct JVM names.
 */
package com.netease.android.cloudgame.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.tools.R
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.XLogHelper
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Resolved on first access and cached after that; the value is null if the private method cannot
 * be found or made accessible, so callers must accept null and skip the call.
 */
private val noteStateNotSavedMethod = lazy {
    var method: Method? = null
    try {
        method = FragmentManager::class.java.getDeclaredMethod("noteStateNotSaved")
        method.isAccessible = true
        XLogHelper.infoTagged("ExtFunctions", "get noteStateNotSaved method success")
    } catch (e: Exception) {
        XLogHelper.errorStack("ExtFunctions", e)
        method = null
    }
    method
}

fun FragmentManager.popBackStackAllowingLoss() {
    // The immediate pop is tried first; only if it threw is an asynchronous pop queued, and that
    // pop's own IllegalStateException is logged and swallowed.
    if (!popBackStackImmediateSafely(null, 0)) {
        try {
            this.popBackStack()
        } catch (e: IllegalStateException) {
            XLogHelper.errorStack("ExtFunctions", e)
        }
    }
}

/**
 * Same fallback order as popBackStackAllowingLoss but pops to the named entry; flags follow
 * FragmentManager rules, e.g. POP_BACK_STACK_INCLUSIVE also removes the named entry itself.
 */
fun FragmentManager.popBackStackAllowingLossTo(name: String?, flags: Int) {
    if (!popBackStackImmediateSafely(name, flags)) {
        try {
            this.popBackStack(name, flags)
        } catch (e: IllegalStateException) {
            XLogHelper.errorStack("ExtFunctions", e)
        }
    }
}

/**
 * Returns true whenever popBackStackImmediate ran without throwing, even if nothing was popped,
 * because its Boolean result is ignored; returns false on any exception. When state is saved, the
 * reflective call first clears that flag so the immediate pop is not rejected.
 */
fun FragmentManager.popBackStackImmediateSafely(name: String?, flags: Int): Boolean {
    try {
        if (this.isStateSaved) {
            noteStateNotSavedMethod.value?.invoke(this)
            XLogHelper.infoTagged("ExtFunctions", "call not saved, isStateSaved=${this.isStateSaved}")
        }

        this.popBackStackImmediate(name, flags)
        return true
    } catch (e: Exception) {
        XLogHelper.errorStack("ExtFunctions", e)
    }

    return false
}

fun View?.toggleVisibleState() {
    if (this == null) {
        return
    }

    // A Boolean stored by setVisibleState wins; without one the current visibility is kept, except
    // that INVISIBLE counts as not visible and so becomes GONE.
    val visible = getTag(R.id.tag_visible_state) as? Boolean ?: (visibility == View.VISIBLE)
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Follows DialogFragment.show(transaction, tag) but commits with commitAllowingStateLoss, and
 * returns the back stack id read back from mBackStackId, or -1 if that read fails.
 */
fun DialogFragment.showDialogAllowingStateLossForId(transaction: FragmentTransaction, tag: String): Int {
    return try {
        // If any of these reflective writes throws, for example because a field is absent, control
        // jumps to the outer catch and the regular show is used.
        setDialogField("mDismissed", false)
        setDialogField("mShownByMe", true)
        transaction.add(this, tag)
        setDialogField("mViewDestroyed", false)
        // The id returned by the commit is written into mBackStackId and then read back below; a
        // failed read yields null and thus -1.
        setDialogField("mBackStackId", transaction.commitAllowingStateLoss())
        try {
            val field = DialogFragment::class.java.getDeclaredField("mBackStackId")
            field.isAccessible = true
            field.getInt(this)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: -1
    } catch (e: Exception) {
        // The fallback show can itself throw IllegalStateException when state is already saved;
        // that is logged and -1 returned.
        try {
            show(transaction, tag)
        } catch (e: IllegalStateException) {
            XLogHelper.errorStack("ExtFunctions", e)
            -1
        }
    }
}

/**
 * Same reflective approach without a returned id; the transaction is begun here on manager, and on
 * failure show(manager, tag) runs, with its IllegalStateException logged.
 */
fun DialogFragment.showDialogAllowingStateLoss(manager: FragmentManager, tag: String) {
    try {
        setDialogField("mDismissed", false)
        setDialogField("mShownByMe", true)
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    } catch (e: Exception) {
        try {
            show(manager, tag)
        } catch (e: IllegalStateException) {
            XLogHelper.errorStack("ExtFunctions", e)
        }
    }
}

/**
 * All four corners get the same radius; nothing happens without a background, and drawables other
 * than gradients or state lists come back unchanged.
 */
fun View.modifyBgCorner(radius: Float) {
    background?.run {
        background = this.setDrawableCornerRadii(
            radius, radius, radius, radius
        )
    }
}

/**
 * Safely convert a value to a Long, defaulting to 0
 */
fun Any?.toLongSafe(): Long = when (this) {
    null -> 0L
    is Long -> this
    is Number -> this.toLong()
    else -> try {
        // Strings must hold a plain integer: "42" gives 42, while "42.0" or "abc" throw
        // NumberFormatException and yield 0.
        this.toString().toLong()
    } catch (e: Exception) {
        XLogHelper.errorStack("parseLong", e)
        0L
    }
}

/**
 * Unlike the AllowingLoss variants, no immediate pop is tried; only the queued pop runs, and its
 * IllegalStateException is logged.
 */
fun FragmentManager.popBackStackNoException(name: String?, flags: Int) {
    try {
        popBackStack(name, flags)
    } catch (e: IllegalStateException) {
        XLogHelper.errorStack("ExtFunctions", e)
    }
}

/**
 * No-op for a null view or when the parent is missing or not a ViewGroup.
 */
fun View?.removeFromParent() {
    val parent = this?.parent
    if (parent is ViewGroup) {
        parent.removeView(this)
    }
}

/**
 * These getters treat the receiver as a resource id and resolve it against the application
 * object's resources, not a particular Activity's.
 */
val Int.color: Int
    get() = CGApp.application.resources.getColor(this)

val Int.drawable: Drawable
    get() = CGApp.application.resources.getDrawable(this)

val Int.dimensionPixelSize: Int
    get() = CGApp.application.resources.getDimensionPixelSize(this)

val Int.string: String
    get() = CGApp.application.resources.getString(this)

fun Int.getString(vararg formatArgs: Any): String = CGApp.application.resources.getString(this, *formatArgs)

fun InputStream.closeInputQuietly() {
    try {
        this.close()
    } catch (ignored: IOException) {
        // ignored
    }
}

fun OutputStream.closeOutputQuietly() {
    try {
        this.close()
    } catch (e: IOException) {
        // ignored
    }
}

/**
 * Only the paint flag changes, so typeface and text style stay as they are.
 */
fun TextView.setFakeBold(bold: Boolean) {
    paint.isFakeBoldText = bold
}

/**
 * Throws NoSuchFieldException when name is not declared directly on DialogFragment, or
 * IllegalArgumentException for a value of the wrong type; the dialog helpers rely on these throws
 * to reach their fallbacks.
 */
fun <T> DialogFragment.setDialogField(name: String, value: T) {
    val field = DialogFragment::class.java.getDeclaredField(name)
    field.isAccessible = true
    field.set(this, value)
}

// 防止快速重复点击
fun View.setOnClickFastListener(listener: View.OnClickListener) {
    // The last accepted click time lives in a view tag, so both fast-click setters share one
    // window per view. Example: clicks at 1000 ms and 1300 ms, the second is dropped since 300 <
    // 500; a click at 1600 ms passes because the stored time is still 1000.
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val lastClickTime = getTag(R.id.last_click_view_time_id)
            // elapsedRealtime is used so wall-clock changes cannot shorten or stretch the
            // interval.
            val current = SystemClock.elapsedRealtime()
            //500ms 间隔
            if ((null != lastClickTime && (current - (lastClickTime as Long)) < 500)) {
                return
            }
            // Only accepted clicks update the stamp, so rapid repeated taps cannot keep pushing
            // the window forward.
            setTag(R.id.last_click_view_time_id, current)
            listener.onClick(v)
        }
    })
}

// 防止快速重复点击
fun View.setOnClickFastLambdaListener(listener: (View) -> Unit) {
    // Lambda form of setOnClickFastListener with the same tag-based throttle.
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val lastClickTime = getTag(R.id.last_click_view_time_id)
            val current = SystemClock.elapsedRealtime()
            //500ms 间隔
            if ((null != lastClickTime && (current - (lastClickTime as Long)) < 500)) {
                return
            }
            setTag(R.id.last_click_view_time_id, current)
            listener(v)
        }
    })
}

fun TextView.setTextAndVisible(tx: CharSequence?) {
    // Null and empty text both hide the view, and in that case the previous text stays in place.
    if (tx?.isNotEmpty() == true) {
        visibility = View.VISIBLE
        text = tx
    } else {
        visibility = View.GONE
    }
}

fun View.setVisibleState(visible: Boolean) {
    // The tag records the intended state so toggleVisibleState can reapply it later.
    setTag(R.id.tag_visible_state, visible)
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * An empty receiver gives an empty array rather than the one-element array holding "" that
 * java.lang.String.split returns. regex is a Java regular expression, so splitting on dots needs
 * "\\.".
 */
fun String.splitString(regex: String): Array<String> {
    return if (isEmpty()) {
        arrayOf()
    } else {
        (this as java.lang.String).split(regex)
    }
}

/**
 * Encodes as UTF-8, then pads with zero bytes or truncates to exactly length bytes; "abc" with
 * length 5 gives 61 62 63 00 00. Truncation can cut through a multi-byte character.
 */
fun String.toFixedByteArray(length: Int): ByteArray {
    val strByte = toByteArray()
    return if (strByte.size == length) {
        strByte
    } else {
        strByte.copyOf(length)
    }
}

fun ByteArray.toHexString(): String {
    // Each byte becomes two lowercase hex digits; negative bytes are formatted unsigned, so -1
    // gives "ff".
    return joinToString(separator = "") { b -> "%02x".format(b) }
}

/**
 * The receiver is epoch milliseconds; an invalid pattern throws IllegalArgumentException, which is
 * logged, and the raw number is returned as text.
 */
fun Long.toTimeStr(pattern: String): String {
    return try {
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this)).toString()
    } catch (e: Exception) {
        XLogHelper.errorStack("Long.toTimeStr", e)
        this.toString()
    }
}

/**
 * Removes every leading and trailing occurrence of char and keeps inner ones: "xxaxbx" trimmed of
 * 'x' gives "axb"; a string made only of char, or an empty string, gives "".
 */
fun String.trimChar(char: Char): String {
    var head = 0
    var tail = length - 1

    // trim stays true while scanning from the head; the first non-matching head character switches
    // to scanning from the tail, and the first non-matching tail character ends the loop.
    var trim = true
    while (head <= tail) {
        var c = head
        if (!trim) {
            c = tail
        }

        val m = this[c] == char
        if (!trim) {
            if (!m) {
                break
            }
            tail--
        } else {
            if (!m) {
                trim = false
            } else {
                head++
            }
        }
    }

    // head and tail are inclusive bounds, hence tail + 1; for all-match input head ends at length,
    // giving an empty range.
    return this.subSequence(head, tail + 1).toString()
}

/**
 * toInt truncates, so 1 dp at density 2.625 gives 2 px, not 3.
 */
inline fun Int.dp2px(): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    CGApp.application.resources.displayMetrics
).toInt()

fun View.setVisible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

/**
 * Two nulls or two empty strings are not equal here, whereas equalsNullSafe treats null and "" as
 * equal.
 */
fun String?.isEqualNonEmpty(other: String?): Boolean {
    return !TextUtils.isEmpty(this) && this == other
}

fun String?.equalsNullSafe(other: String?): Boolean {
    return (this ?: "") == (other ?: "")
}

/**
 * The work is posted so the hit rect is read on a later main-loop pass. args may be one value for
 * all sides, two for horizontal and vertical, or four for left, top, right and bottom; any other
 * count leaves the delegate unchanged. Example: 10 on a 100x40 view at (0,0) gives
 * (-10,-10,110,50).
 */
fun View.expandTouchArea(vararg args: Int) {
    if (args.size < 0) {
        return
    }

    post(object : Runnable {
        override fun run() {
            val hitRect = Rect()
            getHitRect(hitRect)
            XLogHelper.infoTagged("ExtFunctions", "expandTouchArea: $hitRect")
            when (args.size) {
                1 -> hitRect.inset(-args[0], -args[0])
                2 -> hitRect.inset(-args[0], -args[1])
                4 -> {
                    hitRect.left -= args[0]          //left
                    hitRect.top -= args[1]           //top
                    hitRect.right += args[2]         //right
                    hitRect.bottom += args[3]        //bottom
                }
                else -> return
            }
            (parent as? ViewGroup)?.touchDelegate = TouchDelegate(hitRect, this@expandTouchArea)
        }
    })
}

/**
 * At most two fraction digits and no trailing zeros: 3.456 gives "3.46" and 2.0 gives "2";
 * rounding is half-even and the separator follows the default locale.
 */
fun Double.format(): String {
    return try {
        DecimalFormat("#.##").format(this)
    } catch (e: Exception) {
        XLogHelper.errorStack("ExtFunctions", e)
        this.toString()
    }
}

fun Context.getActivity(): Activity? {
    return EnhanceUtils.getActivity(this)
}

fun View.getActivityFromContext(): Activity? {
    return this.context.getActivity()
}

/**
 * activeCount is only an estimate, so the array may keep trailing nulls or miss threads started in
 * between; only the current thread's group is read, and subgroups are skipped because recurse is
 * false.
 */
fun getAllThreads(): Array<Thread?> {
    val tg = Thread.currentThread().threadGroup
    if (tg != null) {
        val threads =
            arrayOfNulls<Thread>(tg.activeCount())
        tg.enumerate(threads, false)
        return threads
    }
    return arrayOfNulls(0)
}

fun View.setGone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.setInVisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * Null, finishing and destroyed activities all count as not alive.
 */
fun Activity?.isActivityAlive(): Boolean {
    return !(this == null || isFinishing || isDestroyed)
}

fun Activity.isActivityLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Resources.isResourcesLandscape(): Boolean {
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.isActivityPortrait(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * Arguments are per corner, but cornerRadii takes an x and a y radius for each corner in the order
 * top-left, top-right, bottom-right, bottom-left, so each value is written twice.
 */
fun Drawable?.setDrawableCornerRadii(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float): Drawable? {
    if (this == null) {
        return null
    }

    // After mutate, a state list is handled by recursing into every child of its container state;
    // the children are changed in place and the list itself is returned.
    return when (this) {
        is GradientDrawable -> (this.mutate() as? GradientDrawable)?.apply {
            cornerRadii = floatArrayOf(
                leftTop,
                leftTop,
                rightTop,
                rightTop,
                rightBottom,
                rightBottom,
                leftBottom,
                leftBottom
            )
        } ?: this

        is StateListDrawable -> {
            (this.mutate() as? StateListDrawable)?.apply {
                ((constantState as? DrawableContainer.DrawableContainerState)?.children)?.forEach { drawable ->
                    drawable?.setDrawableCornerRadii(
                        leftTop, rightTop,
                        rightBottom, leftBottom
                    )
                }
            } ?: this
        }
        else -> this
    }
}

fun String?.nullToEmpty(): String {
    return this ?: ""
}

/**
 * Unlike orDefault, the result can still be null when default is null.
 */
fun String?.emptyToDefault(default: String?): String? {
    return if (this.isNullOrEmpty()) default else this
}

/**
 * Makes exactly child visible among the direct children, compared by reference, and sets the rest
 * to GONE; if child is not a direct child, every child becomes GONE.
 */
fun View?.setChildVisible(child: View) {
    if (this == null || this !is ViewGroup) {
        return
    }

    for (i in 0 until this.childCount) {
        val v = this.getChildAt(i)
        if (v == child) {
            this.getChildAt(i).setVisible()
        } else {
            this.getChildAt(i).setGone()
        }
    }
}

/**
 * isNull is checked first because optString returns the text "null" for a JSON null value; missing
 * keys and JSON null both give default.
 */
fun JSONObject.optStringOrDefault(name: String, default: String? = ""): String? {
    if (this.isNull(name)) {
        return default
    }
    return this.optString(name, default)
}

fun Boolean?.booleanOrFalse() = this ?: false
fun Int?.intOrZero() = this ?: 0

/**
 * Safely convert a value to a Int, with default value
 */
fun Any?.toIntSafe(defaultValue: Int = 0): Int = when (this) {
    null -> defaultValue
    is Int -> this
    is Number -> this.toInt()
    else -> try {
        // A string like "1.5" fails and gives defaultValue, while a Double 1.9 takes the Number
        // branch and is truncated to 1.
        this.toString().toInt()
    } catch (e: Exception) {
        XLogHelper.throwableStack(e)
        defaultValue
    }
}

fun getStringById(id: Int): String = CGApp.getApplication().getString(id)

/**
 * The extension and the top-level function would compile to the same static signature taking an
 * Int, so the extension gets its own JVM name.
 */
@JvmName("getStringByIdExt")
fun Int.getStringById(): String = getStringById(this)

fun getFormattedStringById(id: Int, vararg args: Any?): String = CGApp.getApplication().getString(id, *args)

@JvmName("getFormattedStringByIdExt")
fun Int.getFormattedStringById(vararg args: Any?): String = CGApp.getApplication().getString(this, *args)

/**
 * Passing a null theme resolves the color without applying any theme attributes.
 */
fun getColorById(id: Int): Int = CGApp.getApplication().resources.getColor(id, null)

@JvmName("getColorByIdExt")
fun Int.getColorById(): Int = getColorById(this)

fun getDrawableById(id: Int): Drawable = CGApp.getApplication().resources.getDrawable(id, null)

@JvmName("getDrawableByIdExt")
fun Int.getDrawableById(): Drawable = getDrawableById(this)

fun getDimensionPixelSizeById(id: Int): Int = CGApp.getApplication().resources.getDimensionPixelSize(id)

fun dpToPx(dp: Int): Int = EnhanceUtils.dpToPx(dp)

@JvmName("dpToPxExt")
fun Int.dpToPx(): Int = EnhanceUtils.dpToPx(this)

fun getActivityFromView(view: View?): Activity? = EnhanceUtils.getActivityFromView(view)

fun Context?.toActivity(): Activity? = EnhanceUtils.getActivity(this)

/**
 * Same result as setTextAndVisible, except the text is assigned before the view is made visible.
 */
fun TextView.setTextOrGone(text: CharSequence?) {
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/** The string at [key], or "" when absent or JSON null. */
fun JSONObject.optStringWithDefault(key: String, default: String = ""): String =
    if (isNull(key)) default else optString(key, default)

/**
 * Unlike toTimeStr, an invalid pattern throws here instead of falling back.
 */
fun formatLongTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

@JvmName("formatLongTimeExt")
fun Long.formatLongTime(pattern: String): String = formatLongTime(this, pattern)

@JvmName("nullToEmptyOf")
fun nullToEmpty(s: String?): String = s ?: ""

@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()

@JvmName("setVisibleOf")
fun setVisible(view: View) = view.setVisible()

@JvmName("setVisibleStateOf")
fun setVisibleState(view: View, visible: Boolean) = view.setVisibleState(visible)

@JvmName("isActivityPortraitOf")
fun isActivityPortrait(activity: Activity): Boolean = activity.isActivityPortrait()

@JvmName("isActivityLandscapeOf")
fun isActivityLandscape(activity: Activity): Boolean = activity.isActivityLandscape()

@JvmName("isEqualNonEmptyOf")
fun isEqualNonEmpty(a: String?, b: String?): Boolean = a.isEqualNonEmpty(b)

@JvmName("emptyToDefaultOf")
fun emptyToDefault(s: String?, default: String?): String? = s.emptyToDefault(default)

@JvmName("removeFromParentOf")
fun removeFromParent(view: View?) = view.removeFromParent()

@JvmName("setFakeBoldOf")
fun setFakeBold(view: TextView, bold: Boolean) = view.setFakeBold(bold)

fun getActivityFromContext(context: Context): Activity? = context.getActivity()

/**
 * Works for any Closeable; only IOException is swallowed, so runtime exceptions from close still
 * propagate.
 */
fun java.io.Closeable.safeClose() {
    try {
        close()
    } catch (e: IOException) {
        // ignored
    }
}

/**
 * Does nothing unless the view has MarginLayoutParams; assigning layoutParams back requests a
 * layout so the new margin takes effect.
 */
fun View.setTopMargin(margin: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.topMargin = margin
    layoutParams = lp
}

/** The string, or [default] when it is null or empty. */
fun String?.orDefault(default: String): String = if (this.isNullOrEmpty()) default else this
