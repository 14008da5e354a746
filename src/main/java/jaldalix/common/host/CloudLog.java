/*
 * Writes debug lines for the cloud-message client through ALogger only while enabled is true,
 * joining all parts with no separators.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;

/**
 * Debug log of the cloud-message client, written when enabled.
 */
public final class CloudLog {
    public static volatile boolean enabled;

    public static void log(String tag, Object... parts) {
        // Checked first so disabled logging skips building the string.
        if (!enabled) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        ALogger.d(tag, builder.toString());
    }
}
