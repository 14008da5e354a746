// Stand-in for the SDK build's debug switch (release: off).
package com.sdk.config;

public class DebugConfig {
    public static final boolean DEBUG = false;
}
