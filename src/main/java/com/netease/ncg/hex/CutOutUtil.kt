/*
 * Detects the display cutout (notch), measures its depth and controls whether an activity's window
 * may draw into it. From Android P on, the answers come from the view's root window insets. On
 * older releases, each manufacturer branch queries vendor classes, system properties or resources
 * by reflection, and falls back to the status bar height or to false. The notch flag and the first
 * positive height are cached in this singleton and never cleared, so later calls reuse them even
 * after a rotation. getCutOutHeight relies on hasCutOut, which before P relies on
 * isNotchSupported.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.WindowManager
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.DevicesUtils.Manufacture
import com.netease.android.cloudgame.utils.getDimensionPixelSizeById
import com.netease.android.cloudgame.utils.isResourcesLandscape

object CutOutUtil {
    private const val TAG = "CutOutUtil"
    /**
     * Null means not yet known; a stored true or false is returned at once by isNotchSupported.
     */
    private var cachedHasCutOut: Boolean? = null
    /**
     * Zero means not cached; only a positive height is ever stored, so a zero result is recomputed
     * on every call.
     */
    private var cachedCutOutHeight: Int = 0

    /**
     * Pre-P notch detection by manufacturer; each branch ends with a Boolean, or with null when a
     * reflective call fails with anything other than a missing class or method.
     */
    fun isNotchSupported(): Boolean {
        cachedHasCutOut?.let { return it }
        // stays null on an unexpected failure, so the query is repeated on the next call
        var hasNotch: Boolean? = null
        when (DevicesUtils.getManufacture()) {
            Manufacture.XIAOMI, Manufacture.REDMI -> {
                try {
                    // Reads an integer system property through the hidden SystemProperties class;
                    // only a value of 1 counts as a notch, and the default 0 counts as none.
                    val clazz = CGApp.getApplicationContext().classLoader.loadClass("android.os.SystemProperties")
                    val getIntMethod = clazz.getMethod("getInt", String::class.java, Int::class.java)
                    val result = getIntMethod.invoke(clazz, "ro.miui.notch", 0)
                    hasNotch = (result as Int) == 1
                } catch (e: ClassNotFoundException) {
                    hasNotch = false
                } catch (e: NoSuchMethodException) {
                    hasNotch = false
                } catch (e: Throwable) {
                }
            }
            Manufacture.HUAWEI, Manufacture.HUAWEI_MATE20 -> {
                try {
                    // Asks the vendor notch utility class directly through its static
                    // hasNotchInScreen method.
                    val clazz = CGApp.getApplicationContext().classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                    val getIntMethod = clazz.getMethod("hasNotchInScreen")
                    val result = getIntMethod.invoke(clazz)
                    hasNotch = result as Boolean
                } catch (e: ClassNotFoundException) {
                    hasNotch = false
                } catch (e: NoSuchMethodException) {
                    hasNotch = false
                } catch (e: Throwable) {
                }
            }
            Manufacture.OPPO -> {
                // A plain system feature query needs no reflection, so this branch never leaves
                // the value null.
                hasNotch = CGApp.getApplicationContext().packageManager
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            }
            Manufacture.VIVO -> {
                try {
                    val clazz = CGApp.getApplicationContext().classLoader.loadClass("android.util.FtFeature")
                    val method = clazz.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
                    // Calls a static feature query with a fixed feature id and uses the Boolean it
                    // returns as is.
                    hasNotch = method.invoke(clazz, 0x00000020) as Boolean
                } catch (ignore: ClassNotFoundException) {
                    hasNotch = false
                } catch (ignore: NoSuchMethodException) {
                    hasNotch = false
                } catch (e: Throwable) {
                }
            }
            Manufacture.SAMSUNG -> {
                // Set before trying, so any exception below still caches false rather than null.
                hasNotch = false
                try {
                    val resources = CGApp.getResources()
                    val resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
                    // getIdentifier returns 0 when the framework has no such string, which keeps
                    // false; a non-empty cutout config string counts as a notch.
                    if (resId > 0) {
                        val config = resources.getString(resId)
                        hasNotch = !config.isNullOrEmpty()
                    }
                } catch (e: Exception) {
                }
            }
            else -> hasNotch = false
        }
        // A null result is stored as well, which leaves the cache unset and returns false for this
        // call only.
        cachedHasCutOut = hasNotch
        return cachedHasCutOut ?: false
    }

    /**
     * Returns the cutout depth in pixels along the edge that matters for the current orientation,
     * or 0 when none is found.
     */
    fun getCutOutHeight(view: View?): Int {
        if (cachedCutOutHeight > 0) {
            return cachedCutOutHeight
        }
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null view, or one whose insets are not yet available, gives a null cutout and so a
            // result of 0, which is not cached.
            val displayCutout = view?.rootWindowInsets?.displayCutout
            val orientation = CGApp.getResources().isResourcesLandscape()
            XLogHelper.infoTagged(TAG, "getCutOutHeight, displayCutout $displayCutout, isLandscape $orientation")
            // In landscape the larger of the left and right insets is used, and in portrait the
            // larger of top and bottom. For example, landscape with safeInsetLeft 80 and
            // safeInsetRight 0 gives 80.
            val safeWidth = (displayCutout?.safeInsetLeft ?: 0).coerceAtLeast(displayCutout?.safeInsetRight ?: 0)
            val safeHeight = (displayCutout?.safeInsetTop ?: 0).coerceAtLeast(displayCutout?.safeInsetBottom ?: 0)
            result = if (orientation) {
                safeWidth
            } else {
                safeHeight
            }
        } else {
            // Before P a height is only looked up once hasCutOut, and through it isNotchSupported,
            // reports a notch; otherwise 0 is returned.
            if (hasCutOut(view)) {
                result = when (DevicesUtils.getManufacture()) {
                    Manufacture.XIAOMI, Manufacture.REDMI -> {
                        try {
                            // Uses the framework notch_height dimen if the device defines it, and
                            // otherwise the status bar height, which also covers any failure.
                            val resourceId = CGApp.getApplicationContext()
                                    .resources
                                    .getIdentifier("notch_height", "dimen", "android")
                            if (resourceId > 0) {
                                getDimensionPixelSizeById(resourceId)
                            } else {
                                EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                            }
                        } catch (e: Exception) {
                            EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                        }
                    }
                    Manufacture.HUAWEI, Manufacture.HUAWEI_MATE20 -> {
                        try {
                            val clazz = CGApp.getApplicationContext().classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                            val getIntMethod = clazz.getMethod("getNotchSize")
                            val sizes = getIntMethod.invoke(clazz) as IntArray
                            // Takes the second element of the returned size array as the height;
                            // any failure, including a too-short array, falls back to the status
                            // bar height.
                            sizes[1]
                        } catch (e: Exception) {
                            EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                        }
                    }
                    Manufacture.OPPO -> {
                        EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                    }
                    Manufacture.VIVO -> {
                        EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                    }
                    Manufacture.SAMSUNG -> {
                        val resources = CGApp.getResources()
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                        } else {
                            // In landscape, a copy of the configuration forced to portrait builds
                            // a context whose resources give the portrait status_bar_height, or 0
                            // when that dimen is absent. The app's own configuration is left
                            // unchanged.
                            val configuration = Configuration(resources.configuration)
                            configuration.orientation = Configuration.ORIENTATION_PORTRAIT
                            val virtualContext = CGApp.getApplicationContext().createConfigurationContext(configuration)
                            val virtualResources = virtualContext.resources
                            val resourceId = virtualResources.getIdentifier("status_bar_height", "dimen", "android")
                            if (resourceId > 0) {
                                virtualResources.getDimensionPixelSize(resourceId)
                            } else {
                                0
                            }
                        }
                    }
                    else -> EnhanceUtils.getStatusBarHeight(CGApp.getApplicationContext())
                }
            }
        }
        // The cache ignores orientation, so a height measured in one orientation is also returned
        // in the other.
        if (result > 0) {
            cachedCutOutHeight = result
        }
        return result
    }

    @JvmStatic
    fun getActivityCutOutHeight(activity: Activity): Int {
        // A missing window gives a null view, which on P and later makes the result 0.
        return getCutOutHeight(activity.window?.decorView)
    }

    /**
     * Applies the same inset rule as getCutOutHeight, but as a yes/no answer and without caching;
     * before P it defers to the cached manufacturer check.
     */
    fun hasCutOut(view: View?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = view?.rootWindowInsets?.displayCutout
            val orientation = CGApp.getResources().isResourcesLandscape()
            XLogHelper.infoTagged(TAG, "hasCutOut, displayCutout $displayCutout, isLandscape $orientation")
            val safeWidth = (displayCutout?.safeInsetLeft ?: 0).coerceAtLeast(displayCutout?.safeInsetRight ?: 0)
            val safeHeight = (displayCutout?.safeInsetTop ?: 0).coerceAtLeast(displayCutout?.safeInsetBottom ?: 0)
            val result = if (orientation) {
                safeWidth > 0
            } else {
                safeHeight > 0
            }
            return result
        } else {
            return isNotchSupported()
        }
    }

    /**
     * On P and later this is true only in landscape with a positive right inset, and portrait
     * always gives false. Before P it is true only at a 270-degree rotation on a device with a
     * notch.
     */
    fun isCutOutOnRight(view: View): Boolean {
        val landscape = CGApp.getResources().isResourcesLandscape()
        val rotation = view.display.rotation
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = view.rootWindowInsets?.displayCutout
            if (landscape) {
                (displayCutout?.safeInsetRight ?: 0) > 0
            } else {
                false
            }
        } else {
            rotation == Surface.ROTATION_270 && isNotchSupported()
        }
    }

    @JvmStatic
    fun isActivityContentOffset(activity: Activity): Boolean {
        return isViewContentOffset(activity.window.decorView)
    }

    fun isViewContentOffset(view: View): Boolean {
        // Returns false when the view is not attached to a display. Otherwise it compares one edge
        // of the visible window frame with the screen edge for the rotation: top for 0, left for
        // 90, and right against the real screen width for 270. A 180 rotation always gives false.
        // Example: at rotation 270 on a 2400-pixel-wide screen, a frame whose right is 2400
        // returns true.
        val display = view.display ?: return false
        val rotation = display.rotation
        val decorRect = Rect()
        view.getWindowVisibleDisplayFrame(decorRect)
        val decorPoint = Point()
        display.getRealSize(decorPoint)
        XLogHelper.infoTagged(TAG, "rotation: $rotation, decor rect: $decorRect, decor size: $decorPoint")
        return when (rotation) {
            Surface.ROTATION_0 -> decorRect.top == 0
            Surface.ROTATION_90 -> decorRect.left == 0
            Surface.ROTATION_270 -> decorRect.right == decorPoint.x
            else -> false
        }
    }

    /**
     * Passing true sets the NEVER mode, which keeps window content out of the cutout area; passing
     * false sets SHORT_EDGES, which lets content extend into it. Each change takes effect only
     * once the attributes are assigned back to the window.
     */
    fun setLayoutInCutout(activity: Activity, enable: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (enable) {
                val lp = activity.window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                activity.window.attributes = lp
            } else {
                val lp = activity.window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                activity.window.attributes = lp
            }
        } else {
            // Before P nothing is done unless the notch check reports a notch.
            if (!isNotchSupported()) {
                return
            }
            when (DevicesUtils.getManufacture()) {
                Manufacture.XIAOMI, Manufacture.REDMI -> {
                    try {
                        // Picks the clear or add variant of a hidden Window method, so enabling
                        // undoes what disabling set; failures are only logged.
                        val methodName = if (enable) "clearExtraFlags" else "addExtraFlags"
                        activity.window.javaClass.getMethod(methodName, Int::class.javaPrimitiveType)
                                .invoke(activity.window, 0x00000100 or 0x00000200 or 0x00000400)
                    } catch (e: Exception) {
                        XLogHelper.errorTagged(TAG, "xiaomi addExtraFlags or clearExtraFlags not found.")
                        XLogHelper.errorStack(TAG, e)
                    }
                }
                Manufacture.HUAWEI, Manufacture.HUAWEI_MATE20 -> {
                    var isSuccess: Boolean
                    // The flag is set through a LayoutParamsEx wrapper built around the window's
                    // attributes, and those attributes are written back to the window only if
                    // every reflective step succeeds.
                    val layoutParams = activity.window.attributes
                    if (layoutParams != null) {
                        isSuccess = true
                        try {
                            val layoutParamExClass = Class.forName("com.huawei.android.view.LayoutParamsEx")
                            val constructor = layoutParamExClass.getConstructor(WindowManager.LayoutParams::class.java)
                            val layoutParamsExInstance = constructor.newInstance(layoutParams)
                            val method = if (enable) {
                                layoutParamExClass.getMethod("clearHwFlags", Int::class.javaPrimitiveType)
                            } else {
                                layoutParamExClass.getMethod("addHwFlags", Int::class.javaPrimitiveType)
                            }
                            method.invoke(layoutParamsExInstance, 0x00010000)
                        } catch (e: Exception) {
                            XLogHelper.errorStack(TAG, e)
                            isSuccess = false
                        }
                    } else {
                        isSuccess = false
                    }
                    if (isSuccess) {
                        activity.window.attributes = layoutParams
                    }
                }
                Manufacture.SAMSUNG -> {
                    val layoutParams = activity.window.attributes
                    var isSuccess: Boolean
                    if (layoutParams != null) {
                        isSuccess = true
                        try {
                            // Sets the layoutInDisplayCutoutMode field by reflection, with the
                            // same mode mapping as the P-and-later branch; the attributes are
                            // written back only on success.
                            val field = layoutParams.javaClass.getField("layoutInDisplayCutoutMode")
                            field.isAccessible = true
                            field.setInt(layoutParams, if (enable) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
                        } catch (e: Exception) {
                            XLogHelper.errorStack(TAG, e)
                            isSuccess = false
                        }
                    } else {
                        isSuccess = false
                    }
                    if (isSuccess) {
                        activity.window.attributes = layoutParams
                    }
                }
                else -> XLogHelper.infoTagged(TAG, "cutout before Android P no adaptation: ${DevicesUtils.getManufacture()}")
            }
        }
    }
}
