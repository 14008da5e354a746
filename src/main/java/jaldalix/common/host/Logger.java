/*
 * Routes static logging calls to a replaceable LogPrinter, which by default writes to Android's
 * Log. Each static method forwards to the current printer and does nothing if it is null. The
 * enabled flag is not checked here, so callers must test it themselves before building messages.
 */
package jaldalix.common.host;

import android.util.Log;

public final class Logger {

    public static boolean enabled;

    /**
     * Default printer that maps each level to the matching android.util.Log call.
     */
    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void info(String tag, String... values) {
            Log.i(tag, getLogStr(values));
        }

        @Override
        public void debug(String tag, String... values) {
            Log.d(tag, getLogStr(values));
        }

        @Override
        public void error(String tag, Throwable tr, String... values) {
            // The stack trace is appended after two spaces, so one Log.e entry holds both message
            // and trace.
            Log.e(tag, getLogStr(values) + "  " + Log.getStackTraceString(tr));
        }


        // Joins the values with no separator, e.g. ("a", "b") gives "ab".
        private String getLogStr(String... values) {
            StringBuilder stringBuilder = new StringBuilder(400);
            for (String str : values) {
                stringBuilder.append(str);
            }
            return stringBuilder.toString();
        }
    };
    private static LogPrinter printer = defaultPrinter;

    public static void info(String tag, String... values) {
        if (printer != null) {
            printer.info(tag, values);
        }
    }

    public static void debug(String tag, String... values) {
        if (printer != null) {
            printer.debug(tag, values);
        }
    }

    public static void error(String tag, Throwable tr, String... values) {
        if (printer != null) {
            printer.error(tag, tr, values);
        }
    }
}
