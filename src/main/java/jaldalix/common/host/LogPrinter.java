/*
 * Logging callback with info, debug and error levels, each taking a tag.
 */
package jaldalix.common.host;

public interface LogPrinter {


    void info(String tag, String... values);

    void debug(String tag, String... values);

    void error(String tag, Throwable tr, String... values);

}
