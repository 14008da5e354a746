/*
 * Exposes a set of native audio functions through static methods that never throw. The static
 * initializer tries to load three native libraries. Each public wrapper calls its JNI counterpart
 * and turns an UnsatisfiedLinkError into a negative code or an empty JNIRetObject. StartCCMini
 * resolves an app-specific storage path and checks Bluetooth permissions before the native start,
 * while the other wrappers pass straight through. EnablePermissions sets static phone-state flags
 * on two other audio classes.
 */
package com.netease.cc.voice;

import android.content.Context;
import android.os.Build;

import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;
import com.netease.ncg.hex.NEApp;

import java.io.File;

public class CCVoiceEngine {
    /**
     * This is the only type value EnablePermissions acts on; any other type is ignored.
     */
    public static final int PERMISSION_READ_PHONE_STATE = 0x01;

    static {
        // Each library is loaded on its own, so one missing library neither stops the others nor
        // fails class initialization. Calls into missing code then raise UnsatisfiedLinkError,
        // which the wrappers below catch.
        try{
            NEApp.loadLibrary("AudioCore");
        } catch(UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioCore\n" + e);
        }

        try{
            NEApp.loadLibrary("AudioCCReName");
        } catch(UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioCC\n" + e);
        }

        try{
            NEApp.loadLibrary("AudioEngine");
        } catch(UnsatisfiedLinkError e) {
            System.err.println("native code library failed to load AudioEngine\n" + e);
        }
    }

    /**
     * 检查蓝牙权限，缺少时抛出异常
     */
    private static void CheckPermissions(Context context) throws  Exception{
        // Runtime permission checks exist only from API 23; on older releases the method returns
        // without checking.
        if(Build.VERSION.SDK_INT >= 23) {
            // A result other than 0 (PERMISSION_GRANTED) for either permission counts as missing.
            if (context.checkSelfPermission ("android.permission.BLUETOOTH") != 0 ||
                context.checkSelfPermission ("android.permission.BLUETOOTH_ADMIN") != 0) {
                String msg = "bluetooth permission error";
                System.err.println(msg);
                throw new Exception ("bluetooth permission error");
            }
        }
    }

    /* JNI函数定义区域 */
    public static final native int SetAudioFormatJNI(int format);
    public static final native int StartCCMiniJNI(Context context, boolean inCommService, String path);
    public static final native int CloseCCMiniJNI();
    public static final native JNIRetObject ControlMiniJNI(String cmd, int param);
    public static final native JNIRetObject GetJsonDataJNI();

    /* 用户侧接口函数, 均不会抛出异常, 内部出错时返回负值或空对象 */
    public static final int StartCCMini(Context context, boolean inCommService) {
        int ret = 0;

        /* 获取存放文件的目录, 获取失败时为空串 */
        String path = "";
        try{
            // This is null when external storage is unavailable, and the native side then receives
            // an empty path rather than null.
            File file = context.getExternalFilesDir("ccmini");
            if(null != file)
                path = file.getAbsolutePath();
        } catch (Throwable throwable) {
            // do nothing
        }

        /* 检查权限后通过JNI启动CCMini */
        try {
            // The check runs first, so a missing permission skips StartCCMiniJNI entirely. Both
            // that exception and a missing native method map to -2.
            CheckPermissions(context);
            ret = StartCCMiniJNI(context, inCommService, path);
        } catch(UnsatisfiedLinkError | Exception e) {
            ret = -2;
            System.err.println("StartCCMini\n" + e);
        }

        return ret;
    }

    public static final JNIRetObject ControlMini(String cmd, int param) {
        JNIRetObject ret;
        try {
            ret = ControlMiniJNI(cmd, param);
        } catch(UnsatisfiedLinkError e) {
            // An empty object is returned instead of null, so callers need no null check.
            ret = new JNIRetObject();
            System.err.println("ControlMini\n" + e);
        }
        return ret;
    }

    public static final JNIRetObject GetJsonData() {
        JNIRetObject ret;
        try{
            ret = GetJsonDataJNI();
        } catch(UnsatisfiedLinkError e) {
            ret = new JNIRetObject();
            System.err.println("GetJsonData\n" + e);
        }
        return ret;
    }

    public static final int CloseCCMini() {
        int ret = 0;
        try{
            ret = CloseCCMiniJNI();
        } catch(UnsatisfiedLinkError e) {
            System.err.println("CloseCCMini\n" + e);
            // This returns -2, whereas SetAudioFormat reports the same failure as -1.
            ret = -2;
        }
        return ret;
    }

    public static final int SetAudioFormat(int format) {
        int ret = 0;
        try {
            ret = SetAudioFormatJNI(format);
        } catch (UnsatisfiedLinkError e) {
            ret = -1;
            System.err.println("SetAudioFormat\n" + e);
        }
        return ret;
    }

    public static final void EnablePermissions(int type, boolean enable) {
        switch (type) {
            case PERMISSION_READ_PHONE_STATE:
                WebRtcAudioRouting.phoneStatePermission = enable;
                CCMiniMusicPlayer.phoneStatePermission = enable;
                break;
            default:
                break;
        }
    }
}
