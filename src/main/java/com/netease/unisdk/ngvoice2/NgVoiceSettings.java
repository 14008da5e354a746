/*
 * Holds process-wide voice settings as mutable static fields, so any code can assign them before
 * use and every reader sees the same values. The class cannot be instantiated; settingToString
 * renders every field into one line in a fixed order, useful for logging the current state.
 */
package com.netease.unisdk.ngvoice2;

public final class NgVoiceSettings {

    public static int maxDuration = 180000;
    public static int minDuration = 1000;
    public static String url;    // 文件上传域名
    public static String local_path;  // 文件存储路径

    /**
     * Kept as an int flag rather than a boolean, with 0 as the default.
     */
    public static int use_AMRWB = 0;   // 是否使用AMRWB编码

    public static String useragent;
    public static String uid;
    /**
     * host, tousers and keep_type start with fixed defaults, while the other strings stay null
     * until assigned.
     */
    public static String host = "89";
    public static String tousers = "_1_";
    public static String keep_type = "week";
    public static String lang;
    public static boolean supportMultiPlay = false;  // 是否支持多个语音同时播放

    /**
     * Like use_AMRWB this flag is an int, defaulting to 0; the two tip strings start as null.
     */
    public static int ENABLE_UNISDK_PERMISSION_TIPS = 0;
    public static String UNISDK_PERMISSION_TIPS;
    public static String TIP_SETPERMISSIONINAPPSETTING;

    private NgVoiceSettings() {
    }

    /**
     * String fields are wrapped in single quotes and numbers and booleans are not; a field still
     * null is printed as the text null, e.g. url='null'.
     */
    public static String settingToString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NgVoiceSettings");
        builder.append("{");
        builder.append("maxDuration=");
        builder.append(maxDuration);
        builder.append(", minDuration=");
        builder.append(minDuration);
        builder.append(", url='");
        builder.append(url);
        builder.append('\'');
        builder.append(", local_path='");
        builder.append(local_path);
        builder.append('\'');
        builder.append(", use_AMRWB=");
        builder.append(use_AMRWB);
        builder.append(", useragent='");
        builder.append(useragent);
        builder.append('\'');
        builder.append(", uid='");
        builder.append(uid);
        builder.append('\'');
        builder.append(", host='");
        builder.append(host);
        builder.append('\'');
        builder.append(", tousers='");
        builder.append(tousers);
        builder.append('\'');
        builder.append(", keep_type='");
        builder.append(keep_type);
        builder.append('\'');
        builder.append(", lang='");
        builder.append(lang);
        builder.append('\'');
        builder.append(", supportMultiPlay=");
        builder.append(supportMultiPlay);
        builder.append(", ENABLE_UNISDK_PERMISSION_TIPS=");
        builder.append(ENABLE_UNISDK_PERMISSION_TIPS);
        builder.append(", UNISDK_PERMISSION_TIPS='");
        builder.append(UNISDK_PERMISSION_TIPS);
        builder.append('\'');
        builder.append(", TIP_SETPERMISSIONINAPPSETTING='");
        builder.append(TIP_SETPERMISSIONINAPPSETTING);
        builder.append('\'');
        builder.append("}");
        return builder.toString();
    }
}
