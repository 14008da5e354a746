/*
 * Checks ROM identity from Build fields: each method lowercases one field with the default locale
 * and tests it for a fixed substring, returning false when the field is null or empty.
 */
package sdk.common.host;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * ROM 判断
 */
public final class RomChecker {
    private RomChecker() {
    }

    public static boolean isOppo() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.getDefault())
                .contains("oppo");
    }

    private static final CharSequence amigoMarker = "amigo";

    public static boolean isAmigo() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.getDefault())
                .contains(amigoMarker);
    }
}
