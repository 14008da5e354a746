package com.ralnevan.insight;

import java.util.Map;

/**
 * Extra key/values attached to a crash report of the given type.
 */
public interface AttachUserData {
    Map<String, String> getUserData(CrashType type);
}
