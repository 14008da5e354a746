package com.ss.android.socialbase.downloader.monitor;

/**
 * Device-id helpers for monitor events.
 */
public class DownloadMonitorHelper {

    /** The device id's last two digits (for sampling by device), or -1 when it does not end in two digits. */
    public static int parseDevicePostfix(String deviceId) {
        if (deviceId == null || deviceId.length() < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(deviceId.substring(deviceId.length() - 2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
