/*
 * Static entry point that forwards token lifecycle calls to AuthTokenManager.instance once it has
 * been set up. The sInited flag is set only by the first initialize call, and every other call is
 * a no-op before then, with the header getters returning null. Every method except onResume first
 * calls PatchProxy.proxy and, when that returns non-null, skips its own body. sEnable keeps the
 * enabled state and is pushed to the manager both at initialization and whenever setEnableToken
 * changes it.
 */
package com.ss.android.account.token;

import android.content.Context;

import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.client.Header;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Map;

/**
 * Token入口
 */
public class AuthToken {
    /**
     * Passed to PatchProxy.proxy by every method here except onResume.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * sEnable starts true and only setEnableToken changes it, which it does only after
     * initialization, so initialize always hands the manager true.
     */
    private static volatile boolean sInited;
    private static volatile boolean sEnable = true;

    /**
     * 使用默认配置初始化
     *
     * @param context 参数不能为空
     */
    public static void initialize(Context context) {
        // A non-null result means the call was handled through PatchProxy, and the normal body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8be4771bb2597a843ecdb31f3e50a7c5") != null) {
            return;
        }
        // Only the first initialization takes effect, so the config given by any later call is
        // ignored.
        if (!sInited) {
            AuthTokenManager.initialize(context, new AuthTokenConfig());
            // The manager must exist before .instance is used, which is why setEnable follows
            // AuthTokenManager.initialize.
            AuthTokenManager.instance.setEnable(sEnable);
            sInited = true;
        }
    }

    /**
     * 使用自定义配置初始化
     *
     * @param context      参数不能为空
     * @param tokenConfig 参数不能为空
     */
    public static void initialize(Context context, AuthTokenConfig tokenConfig) {

        if (PatchProxy.proxy(new Object[]{context, tokenConfig}, null, changeQuickRedirect, true, "d7918e4270041401fc894a7f92bc653e") != null) {
            return;
        }
        // Any second call is dropped, including a custom tokenConfig that follows an earlier
        // default initialization.
        if (!sInited) {
            AuthTokenManager.initialize(context, tokenConfig);
            AuthTokenManager.instance.setEnable(sEnable);
            sInited = true;
        }
    }

    /**
     * 在需要更新Token时调用此方法
     */
    public static void onAppLaunch() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "31e8b42727053c09cc91f88351b70681") != null) {
            return;
        }
        if (sInited) {
            AuthTokenManager.instance.startUpdate();
        }
    }

    /**
     * 同{@link #onAppLaunch}
     */
    @Deprecated
    public static void onResume() {
        if (sInited) {
            AuthTokenManager.instance.startUpdate();
        }
    }

    /**
     * 服务端Token失效后调用此方法
     */
    public static void onSessionExpired(String path, List extraHeaders, boolean isPost, Callback<String> pCallback) {

        // The boolean is boxed as a Byte, 1 or 0, for the argument array.
        if (PatchProxy.proxy(new Object[]{path, extraHeaders, new Byte(isPost ? (byte) 1 : (byte) 0), pCallback}, null, changeQuickRedirect, true, "0525b2ba59d0f5abc8088955495d8091") != null) {
            return;
        }
        if (sInited) {
            AuthTokenManager.instance.onSessionExpired(path, extraHeaders, isPost, pCallback);
        }
    }

    /**
     * 在不需要更新Token时调用此方法
     */
    public static void onStopUpdateToken() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "36d366ffa10c419ffe00326bce0cd13e") != null) {
            return;
        }
        if (sInited) {
            AuthTokenManager.instance.stopUpdate();
        }
    }

    /**
     * @param isEnable 设置token功能是否可用
     */
    public static void setEnableToken(boolean isEnable) {

        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "611fe54128b3114ba0acf499716a4351") != null) {
            return;
        }
        if (sInited) {
            // Only a real change acts: with sEnable true, passing true does nothing, while passing
            // false stores it, tells the manager, and stops updates; passing true later restarts
            // them.
            if (isEnable != sEnable) {
                sEnable = isEnable;
                AuthTokenManager.instance.setEnable(sEnable);
                if (sEnable) {
                    AuthTokenManager.instance.startUpdate();
                } else {
                    AuthTokenManager.instance.stopUpdate();
                }
            }
        }
    }

    /**
     * 清除Token相关缓存数据
     */
    public static void clearToken() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d66397b061dc01a5c76b2f7a8091f4f1") != null) {
            return;
        }
        if (sInited) {
            AuthTokenManager.instance.clearToken();
        }
    }

    /**
     * 获取TokenHeaders
     * 未初始化时返回null
     */
    public static List<Header> getTokenHeaderList(String requestHost) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestHost}, null, changeQuickRedirect, true, "a1d2576a6fa3db43545117511340fd0d");
        if (proxy != null) {
            // Unchecked cast of whatever the patch produced.
            return (List<Header>) proxy.result;
        }

        if (sInited) {
            return AuthTokenManager.instance.getTokenHeaderList(requestHost);
        }
        // Callers must handle null, because headers exist only after initialize.
        return null;
    }

    /**
     * 获取TokenHeaders
     * 未初始化时返回null
     */
    public static Map<String, String> getTokenHeaderMap(String requestHost) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestHost}, null, changeQuickRedirect, true, "ca50cc3bce42d6207c7a1f6fc0540938");
        if (proxy != null) {
            return (Map<String, String>) proxy.result;
        }

        if (sInited) {
            return AuthTokenManager.instance.getTokenHeaderMap(requestHost);
        }
        return null;
    }
}
