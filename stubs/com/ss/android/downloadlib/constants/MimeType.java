// Stand-in for the downloader's MIME lists (outside code).
package com.ss.android.downloadlib.constants;

public class MimeType {
    public static final String[] NOT_APK_TYPE = {"image/.*", "video/.*", "audio/.*", "text/.*"};
}
