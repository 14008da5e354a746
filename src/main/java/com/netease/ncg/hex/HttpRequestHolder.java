/*
 * Tracks one pending HTTP request under a string key until a deadline. The request reports back
 * through onSuccess or onError, which store the outcome, mark the holder done and notify the
 * optional PendingStrategy. listeners starts with the callback given to the constructor. isValid
 * tells whether the deadline, taken from the monotonic elapsed-realtime clock, has not yet passed.
 */
package com.netease.ncg.hex;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.cloudgame.network.SimpleHttp;

import java.util.ArrayList;

public class HttpRequestHolder<T> implements SimpleHttp.SuccessListener<T>, SimpleHttp.ErrorListener, SimpleHttp.Cancelable {
    @NonNull
    public final String key;
    public volatile boolean done;
    public volatile long expireTime;
    @Nullable
    public PendingStrategy callback;
    /**
     * Placeholder error code that stays until onError replaces it; a successful request leaves it
     * at 9000.
     */
    public int errorCode = 9000;
    public String errorMessage = "";
    @NonNull
    public ArrayList<PendingCallback<T>> listeners = new ArrayList<>();
    public T result;

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public void onSuccess(@NonNull T t) {
        // result is written before the volatile done flag, so a thread that reads done as true
        // also sees the result.
        this.result = t;
        this.done = true;
        PendingStrategy pendingStrategy = this.callback;
        if (pendingStrategy != null) {
            pendingStrategy.onHolderUpdated(this);
        }
    }

    @Override
    public void onError(int code, String msg) {
        this.errorCode = code;
        this.errorMessage = msg;
        this.done = true;
        PendingStrategy pendingStrategy = this.callback;
        if (pendingStrategy != null) {
            pendingStrategy.onHolderUpdated(this);
        }
    }

    public boolean isValid() {
        return this.expireTime > SystemClock.elapsedRealtime();
    }

    @Override
    @NonNull
    public String toString() {
        return this.key;
    }

    public HttpRequestHolder(@NonNull String key2, long timeoutMs, @Nullable PendingStrategy strategy, PendingCallback<T> callback2) {
        this.key = key2;
        this.done = false;
        this.expireTime = SystemClock.elapsedRealtime() + timeoutMs;
        this.callback = strategy;
        this.listeners.add(callback2);
    }
}
