/*
 * Keeps process-wide flags for restoring window brightness: while restoreBrightness is set,
 * onFaceDetectQuit writes savedBrightness back through setWindowBrightness and clears the flag, so
 * a second quit call changes nothing.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.view.WindowManager

object BrightnessUtil {
    private const val TAG = "BrightnessUtil"

    @JvmField
    var faceDetecting = false

    // 是否需要恢复原来的亮度
    @JvmField
    var restoreBrightness = false

    // 保存的原来的亮度
    @JvmField
    var savedBrightness = 0.5f

    /**
     * 人脸识别结束，恢复原来的亮度
     * @param activity 当前 activity
     */
    @JvmStatic
    fun onFaceDetectQuit(activity: Activity) {
        XLogHelper.info(TAG, "handleFaceDetectQuit, $restoreBrightness, $savedBrightness")
        if (restoreBrightness) {
            setWindowBrightness(activity, savedBrightness)
            restoreBrightness = false
        }
    }

    /**
     * 设置当前 activity 窗口亮度，亮度在 0～1 之间
     * @param activity 当前 activity
     * @param brightness 屏幕亮度
     */
    @JvmStatic
    fun setWindowBrightness(activity: Activity, brightness: Float) {
        val window = activity.window
        val lp = activity.window.attributes
        // Values outside 0 to 1, such as -1 or 1.5, become BRIGHTNESS_OVERRIDE_NONE, which hands
        // control back to the system brightness; 0 and 1 themselves are kept.
        lp.screenBrightness = if (brightness > 1 || brightness < 0) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            brightness
        }
        window.attributes = lp
    }
}
