/*
 * Shows the stack trace of the first crash report held by DebugModeManager. It offers two buttons:
 * one uploads that report as JSON through ErrorReporter, and the other copies the displayed text
 * to the clipboard. Layouts and view ids are resolved by name through DynamicR at runtime. Both
 * buttons share this activity as their click listener.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import org.json.JSONObject
import sdk.common.host.DebugModeManager
import sdk.common.host.ErrorReporter

class DebugModeActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call can find these views.
        setContentView(DynamicR.getResId("jaldalix_debug_mode_crash_activity", "layout"))

        findViewById<Button>(DynamicR.getResId("debug_mode_btn_report", "id")).apply {
            setOnClickListener(this@DebugModeActivity)
        }

        findViewById<Button>(DynamicR.getResId("debug_mode_btn_copy_error", "id")).apply {
            setOnClickListener(this@DebugModeActivity)
        }

        initView()

    }

    private fun initView() {
        var reports = DebugModeManager.INSTANCE.getCrashReports()
        // With no reports, the hint view keeps the text and gravity from its layout.
        if (reports.isNotEmpty()) {
            val data = Log.getStackTraceString(reports[0].tr)
            // Left gravity keeps the multi-line stack trace readable.
            findViewById<TextView>(DynamicR.getResId("no_record_hint","id")).gravity = Gravity.LEFT
            findViewById<TextView>(DynamicR.getResId("no_record_hint","id")).text = data
        }
    }

    override fun onClick(v: View?) {
        // The ids are resolved at runtime rather than being constants, so a when with expression
        // branches is used; a null view matches no branch.
        when (v?.id) {
            DynamicR.getResId("debug_mode_btn_report", "id") -> {
                val reports = DebugModeManager.INSTANCE.getCrashReports()
                // The crash list is read again at click time instead of reusing what initView
                // showed.
                if (reports.isNotEmpty()) {
                    val crashObj = JSONObject()
                    // The payload combines the first report's trace and time with host and app
                    // identifiers.
                    crashObj.run {
                        put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
                        put("crash", Log.getStackTraceString(reports[0].tr))
                        put("timestamp", reports[0].time)
                        put("pkg_name", packageName)
                        put("app_name", ErrorReporter.getAppName(this@DebugModeActivity))
                        put("app_id", CommonCoreData.getInstance().config.appId)
                    }

                    ErrorReporter.report("https://crash-report.example/cloud_utools/invoke/reportCrash", crashObj.toString(),this@DebugModeActivity)
                } else {
                    Toast.makeText(this@DebugModeActivity, "崩溃栈为空", Toast.LENGTH_SHORT).show()
                }
            }
            // Copies whatever the hint view shows, which is the layout's placeholder text when no
            // report exists.
            DynamicR.getResId("debug_mode_btn_copy_error", "id")-> {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText("crash_error",findViewById<TextView>(DynamicR.getResId("no_record_hint","id")).text))
                Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
