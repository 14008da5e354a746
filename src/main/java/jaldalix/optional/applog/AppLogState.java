/*
 * Holds the current session id and a status code as process-wide mutable static fields.
 */
package jaldalix.optional.applog;

public final class AppLogState {
    /**
     * 当前sessionId
     */
    public static String sessionId = "";

    public static int status = -1;
}
