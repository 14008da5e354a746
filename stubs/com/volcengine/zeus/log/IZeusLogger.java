// Stand-in for Zeus's logger hook: the host receives the framework's log lines through it.
package com.volcengine.zeus.log;

public interface IZeusLogger {
    void v(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable e);

    void e(String tag, String message, Throwable e);
}
