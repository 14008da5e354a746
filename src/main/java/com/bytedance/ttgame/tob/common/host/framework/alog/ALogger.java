/*
 * Static logging facade that forwards verbose, debug, info, warning, error and k-level calls, with
 * or without a Throwable, to Logger with the same tag and message. Every method first offers its
 * arguments to Robust's PatchProxy as a static call, with a null receiver and the static flag
 * true; a non-null result means a patch handled the call and nothing is forwarded to Logger. The
 * class keeps no state apart from the patch hook field.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ALogger {

    /**
     * Patch hook read by every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void v(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"f6b8b3a31571893fb4106935eed4da06")!=null){
            return;
        }
        Logger.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{TAG,msg,tr},null,changeQuickRedirect,true,"264dbcd10cf632cbef92858035a4d3ed")!=null){
            return;
        }
        Logger.v(TAG, msg, tr);
    }

    public static void d(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"0821f84b32bf45e541c3c558306ab79d")!=null){
            return;
        }
        Logger.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{TAG,msg,tr},null,changeQuickRedirect,true,"6c9b6667a3cd93a2ed945c37925e7e43")!=null){
            return;
        }
        Logger.d(TAG, msg, tr);
    }

    public static void i(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"1a7c267e351f9004374244561218b15c")!=null){
            return;
        }
        Logger.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{TAG,msg,tr},null,changeQuickRedirect,true,"a2ff22693db956af5ad27bf48435e5eb")!=null){
            return;
        }
        Logger.i(TAG, msg, tr);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{TAG,msg,tr},null,changeQuickRedirect,true,"02cb9f4637f532ab91c5420404c2349c")!=null){
            return;
        }
        Logger.e(TAG, msg, tr);
    }

    public static void e(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"1ef6a3ea8b4d3f739a0d817d6c36c71f")!=null){
            return;
        }
        Logger.e(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"69f4a4be168e925b4fc8ce0f6c4c5758")!=null){
            return;
        }
        Logger.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{TAG,msg,tr},null,changeQuickRedirect,true,"28d18e42ec5424372bb152ec87493e4c")!=null){
            return;
        }
        Logger.w(TAG, msg, tr);
    }

    /**
     * Level k exists only in this two-argument form here and is passed unchanged to Logger.k.
     */
    public static void k(String TAG, String msg) {
        if (PatchProxy.proxy(new Object[]{TAG,msg},null,changeQuickRedirect,true,"816c57325c4ebfa3d55288f2e8531732")!=null){
            return;
        }
        Logger.k(TAG, msg);
    }
}
