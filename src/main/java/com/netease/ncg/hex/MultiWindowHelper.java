/*
 * Abstraction for split-screen and picture-in-picture handling; isSupport tells whether the helper
 * applies, while the other methods query the current mode, react to mode changes and toggle full
 * screen.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;

public interface MultiWindowHelper {
    boolean isSupport();

    //监听模式切换
    void onMultiWindowChanged(Activity activity, boolean isInMultiWindow, Configuration newConfig);

    //设置全屏
    void setFullScreen(boolean isFullscreen);

    //判断触摸点是否在视图内
    boolean isTouchInside(View v, Point point);

    //是否是分屏模式
    boolean isInMultiWindow(Activity activity);

    //是否是画中画模式
    boolean isInPictureInPicture(Activity activity);
}
