/*
 * Renders a throwable's full printed stack trace, including causes, as a single String.
 */
package jaldalix.common.host;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraces {

    public static String stackTraceToString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
