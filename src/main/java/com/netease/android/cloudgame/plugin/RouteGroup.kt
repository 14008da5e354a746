package com.netease.android.cloudgame.plugin

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter

/**
 * One ARouter group of the plugins' activity pages (path to page), added at run time by the plugin
 * that owns the pages, since this build generates no route classes.
 */
class RouteGroup(private val group: String, private vararg val pages: Pair<String, Class<*>>) : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        for ((path, page) in pages) {
            atlas[path] = RouteMeta.build(RouteType.ACTIVITY, page, path, group, null, -1, Int.MIN_VALUE)
        }
    }

    fun register() = ARouter.getInstance().addRouteGroup(this)
}
