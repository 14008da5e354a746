package com.netease.ncg.hex;

/**
 * Hears push payloads: data is the parsed push Response (null when unparsable), msg the raw text.
 */
public interface PushListener {
    void onPushMessage(Object data, String msg);
}
