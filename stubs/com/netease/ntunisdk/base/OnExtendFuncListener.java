// Stand-in for the UniSDK extendFunc reply callback.
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String result);
}
