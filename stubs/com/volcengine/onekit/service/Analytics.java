// Stand-in for the OneKit analytics service interface.
package com.volcengine.onekit.service;

import android.os.Bundle;

import org.json.JSONObject;

public interface Analytics {
    void a(String event, Bundle params);

    void a(String event, JSONObject params);
}
