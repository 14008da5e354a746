// Stand-in for the AppLog SDK's internal-log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
