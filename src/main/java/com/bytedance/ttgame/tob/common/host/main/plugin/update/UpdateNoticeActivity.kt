/*
 * Shows a blocking update notice whose only exit ends the process. onCreate inflates a layout
 * looked up by name at runtime, then fills two hint text views and wires the exit button. The
 * default hints come from string resources, but saved force-update settings replace them when
 * their comma-separated hint string has at least three fields. Back presses are swallowed, and
 * leaving the foreground kills the process, so the user cannot get back into the app past this
 * screen. Views are looked up once and memoized by resource id.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin.update

import android.app.Activity
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import org.json.JSONException
import org.json.JSONObject
import sdk.common.host.ForceUpdateSettings

class UpdateNoticeActivity : Activity() {
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            DynamicR.getResId(
                "jaldalix_union_update_activity_update_notice",
                "layout"
            )
        )
        initView()
    }

    private fun initView() {
        setHintTexts()
        (findCachedView(DynamicR.getResId("btn_exit", "id")) as Button).apply {
            setOnClickListener {
                exitApp()
            }
        }
    }

    private fun setHintTexts() {
        // Throws if the shared app context has not been set before this screen opens.
        var hint1 =
            CommonCoreData.getInstance().appContext!!
                .getString(
                    DynamicR.getResId(
                        "union_update_update_text_one",
                        "string"
                    )
                )
        var hint2 =
            CommonCoreData.getInstance().appContext!!
                .getString(
                    DynamicR.getResId(
                        "union_update_update_text_two",
                        "string"
                    )
                )

        ForceUpdateSettings.load()?.let {
            val hintStr: String = it.pluginUpdateHints
            // For example "a,Update now,Restart later" gives hint1 "Update now" and hint2 "Restart
            // later"; the first field is not used, and fewer than three fields keep the resource
            // strings.
            val array = hintStr.split(",").toTypedArray()
            if (array.size >= 3) {
                hint1 = array[1]
                hint2 = array[2]
            }
        }
        (findCachedView(DynamicR.getResId("tv_update_hints_one", "id")) as TextView).apply {
            text = hint1
        }
        (findCachedView(DynamicR.getResId("tv_update_hints_two", "id")) as TextView).apply {
            text = hint2
        }
        // Logs the two hints actually displayed, joined by a comma.
        logNoticeShown("$hint1,$hint2")
    }

    /**
     * Empty so the back key cannot dismiss the notice.
     */
    override fun onBackPressed() {}

    fun exitApp() {
        Process.killProcess(Process.myPid())
    }

    override fun onStop() {
        super.onStop()
        // Switching away from the screen ends the process, so the notice cannot be skipped by
        // moving the app to the background.
        exitApp()
    }

    private fun logNoticeShown(content: String) {
        val params = JSONObject()
        try {
            params.put("notice_content", content)
            CommonCoreData.getInstance()
                .sendLog("enforce_update_window_show", params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null lookup result is stored but still counts as a miss, so that id is searched again on
     * the next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var cacheView = viewCache?.get(resId)
        if (cacheView == null) {
            cacheView = findViewById(resId)
            viewCache?.set(resId, cacheView)
        }
        return cacheView
    }

    fun clearViewCache() {
        viewCache?.apply { clear() }
    }
}
