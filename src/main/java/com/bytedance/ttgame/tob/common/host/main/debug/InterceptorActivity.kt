/*
 * Shows a debug screen describing an intercepted API error and lets the user report or copy it.
 * onCreate inflates a layout whose resource ids are resolved by name at runtime through DynamicR,
 * wires both buttons to this activity as click listener, then initView fills the text views from
 * intent extras and the host SDK version. onClick reads those displayed texts back, either posting
 * them as JSON through ErrorReporter or putting path, log id and message on the clipboard. Every
 * view lookup goes through findCachedView and its shared viewCache map, and each method first
 * offers its call to the patch proxy.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import sdk.common.host.ErrorReporter

import org.json.JSONObject

class InterceptorActivity : Activity(), View.OnClickListener {
    /**
     * Created on first use by findCachedView, mapping a resource id to the view found for it;
     * emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null result from the patch proxy means a patch handled the call, so the normal
        // body, super.onCreate included, is skipped.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, "f7767a6599b72f98a0192c63676709fa") != null) {
            return;
        }
        super.onCreate(savedInstanceState)
        // The layout has to be set before the lookups below, since findViewById only searches the
        // content view; a null view would make the casts to Button throw.
        setContentView(DynamicR.getResId("jaldalix_debug_mode_activity_interceptor", "layout"))
        (findCachedView(DynamicR.getResId("debug_mode_btn_report_error", "id")) as Button).setOnClickListener(this)
        (findCachedView(DynamicR.getResId("debug_mode_btn_copy_error", "id")) as Button).setOnClickListener(this)
        initView()
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "01bdd78218f63adab6c139fa2916b86f") != null) {
            return;
        }
        // The SDK version shown is the first element of the host version pair.
        val hostVersionPair = CommonCoreData.getInstance().getHostVersion()
        val ss = "SDK版本：" + hostVersionPair.first
        (findCachedView(DynamicR.getResId("debug_mode_sdk_version", "id")) as TextView).setText(ss)
        // Missing integer extras fall back to -1, so an intent without status_code shows the label
        // followed by -1.
        val sc = "状态码: " + getIntent().getIntExtra("status_code", -1)
        (findCachedView(DynamicR.getResId("debug_mode_status_code", "id")) as TextView).setText(sc)
        val ec = "错误码: " + getIntent().getIntExtra("code", -1)
        (findCachedView(DynamicR.getResId("debug_mode_error_code", "id")) as TextView).setText(ec)
        // path is not checked with hasExtra; when it is absent, getStringExtra returns null and
        // the concatenation shows the text null.
        val ep = "接口名称: " + getIntent().getStringExtra("path")
        (findCachedView(DynamicR.getResId("debug_mode_error_path", "id")) as TextView).setText(ep)
        // The log id and message views are only written when their extras exist, and the log id is
        // shown without a label.
        if (getIntent().hasExtra("logid")) {
            val logId = getIntent().getStringExtra("logid")
            (findCachedView(DynamicR.getResId("debug_mode_error_logid", "id")) as TextView).setText(logId)
        }
        if (getIntent().hasExtra("msg")) {
            val em = "报错信息: " + getIntent().getStringExtra("msg")
            (findCachedView(DynamicR.getResId("debug_mode_error_msg", "id")) as TextView).setText(em)
        }
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, "7c92ad60b8d1bd94e51740e173036179") != null) {
            return;
        }
        // A null v gives a null id that matches neither button, so nothing happens.
        val viewId = v?.id
        if (viewId == DynamicR.getResId("debug_mode_btn_report_error", "id")) {
            val params = JSONObject()
            // Report values are the displayed texts with their label prefixes, not the bare intent
            // values, so status_code carries the label plus the number.
            val status_code = (findCachedView(DynamicR.getResId("debug_mode_status_code", "id")) as TextView).text
            params.put("status_code", status_code)
            val error_code = (findCachedView(DynamicR.getResId("debug_mode_error_code", "id")) as TextView).text
            params.put("error_code", error_code)
            val error_path = (findCachedView(DynamicR.getResId("debug_mode_error_path", "id")) as TextView).text
            params.put("error_path", error_path)
            val error_logid = (findCachedView(DynamicR.getResId("debug_mode_error_logid", "id")) as TextView).text
            params.put("error_logid", error_logid)
            val error_msg = (findCachedView(DynamicR.getResId("debug_mode_error_msg", "id")) as TextView).text
            params.put("error_msg", error_msg)
            params.put("pkg_name", packageName)
            params.put("app_name", ErrorReporter.getAppName(this))
            params.put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
            params.put("app_id", CommonCoreData.getInstance().getConfig().appId)
            // The whole payload goes to ErrorReporter as one serialized JSON string, with this
            // activity as context.
            val paramJson = params.toString()
            ErrorReporter.report("https://api.example/cloud_utools/invoke/reportApiError", paramJson, this)
        } else if (viewId == DynamicR.getResId("debug_mode_btn_copy_error", "id")) {
            // Clipboard content is three lines, path, log id and message, each exactly as
            // displayed.
            val errorPath = (findCachedView(DynamicR.getResId("debug_mode_error_path", "id")) as TextView).text.toString()
            val errorLogId = (findCachedView(DynamicR.getResId("debug_mode_error_logid", "id")) as TextView).text.toString()
            val errorMsg = (findCachedView(DynamicR.getResId("debug_mode_error_msg", "id")) as TextView).text.toString()
            val content = errorPath + "\n" + errorLogId + "\n" + errorMsg
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("interceptor_error", content)
            clipboard.setPrimaryClip(clip)
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "已复制到剪切板", 0).show()
        }
    }

    // Looks up a view by id, remembering the result (null included) for later calls.
    fun findCachedView(resId: Int): View? {
        // A patched implementation supplies the view directly through the proxy result.
        val patchRes = PatchProxy.proxy(arrayOf(resId), this, changeQuickRedirect, false, "d23401d32400c8e2a32d1120b17b1404");
        if (patchRes != null) {
            return patchRes.result as View?;
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var result = viewCache!![resId]
        // A stored null is treated like a missing key, so an id that found nothing is looked up
        // again on each call.
        if (result == null) {
            result = findViewById(resId)
            viewCache!![resId] = result
        }
        return result
    }

    /**
     * After clearing, later findCachedView calls query the view hierarchy again.
     */
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "5275f56db040085e43e5edaf3c882a7f") != null) {
            return;
        }
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
