// Stand-in for the AppLog SDK's common-params level.
package com.bytedance.applog;

public enum Level {
    L0
}
