// Stand-in for the crash kit's Java-crash callback interface (outside code).
package com.netease.androidcrashhandler.javacrash;

public interface JavaCrashCallBack {
    void crashCallBack(Throwable t);
}
