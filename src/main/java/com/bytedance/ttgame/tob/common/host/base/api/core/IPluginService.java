package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.List;

/***
 * 插件化接口
 */
public interface IPluginService extends IService {
    /**
     * 拉起插件化页面
     *
     * @param activity 上下文
     * @param intent   意图
     * @param version  版本
     */
    void startActivity(Context activity, Intent intent, String version);

    /**
     * 加载指定class类
     *
     * @param className  类名
     * @param pluginName 插件名
     */
    Class<?> loadClass(String className, String pluginName);

    /**
     * 加载指定class类
     *
     * @param className 类名
     */
    Class<?> loadClass(String className);

    /**
     * Returns plugin package names. This interface fixes no rule on order, duplicates or an empty
     * list.
     */
    List<String> getPluginsPackage();

    /**
     * 是否是插件化SDK
     */
    boolean isPluginSdk();

}
