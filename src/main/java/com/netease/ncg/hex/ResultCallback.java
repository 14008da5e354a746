/*
 * Receives network test results keyed by string, together with a Throwable for the error case.
 */
package com.netease.ncg.hex;

import java.util.Map;

public interface ResultCallback {

  void onResult(Map<String, NetworkTestResult> result, Throwable error);
}
