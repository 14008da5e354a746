// Stand-in for the ByteDance utility IO helpers: quiet close.
package com.bytedance.common.utility.io;

import java.io.Closeable;

public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
