/*
 * Loads the native alog library for the logger, trying Librarian first and NEApp as a fallback.
 */
package com.ss.android.agilelogger;

import com.bytedance.librarian.Librarian;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.netease.ncg.hex.NEApp;

import sdk.common.host.LibraryLoader;

/**
 * 加载so库
 */
public class LibLoader implements LibraryLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    LibLoader() {
    }

    @Override
    public void loadLibrary(String lib) {
        // A non-null proxy result means the call was redirected, so the load below is skipped.
        if (PatchProxy.proxy(new Object[]{lib}, this, changeQuickRedirect, false, "090d93cd7d3c6c039c2d68f29bc243a5")
                != null) {
            return;
        }
        try {
            // Any Throwable, even one from an unset ALog config, triggers the NEApp fallback.
            Librarian.loadLibraryForModule("alog", ALog.sConfig.getContext());
        } catch (Throwable e) { 
            NEApp.loadLibrary("alog");

        }
    }

}
