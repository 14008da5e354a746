package com.netease.ncg.hex;

import java.util.Map;

/** Gets each pinged host's latency in ms. */
public interface PingResultListener {
    void onResult(Map<String, Long> results);
}
