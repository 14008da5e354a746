/*
 * Keeps the application object and brings up the shared framework services; init must run first,
 * since other framework code reads app.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Application
import android.content.Context

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

object FrameworkInit {

    lateinit var app: Application

    fun init(context: Context) {
        this.app = context.applicationContext as Application
        // Must follow the app assignment, because building the manager reads FrameworkInit.app.
        ActivityLifecycleManager.getInstance()
        DynamicR.init(context)
        CachedDataUtils.initLuffy(context)
    }
}
