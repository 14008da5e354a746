/*
 * Map from request id to the callback waiting for the reply that carries that id.
 */
package com.netease.ncg.hex;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class PendingRequests {

    @NonNull
    public final HashMap<String, GatewaySocket.ResponseCallback> requests = new HashMap<>();
}
