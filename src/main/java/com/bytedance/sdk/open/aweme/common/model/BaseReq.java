/*
 * Base of every request. toBundle writes the type and the common caller fields. fromBundle reads
 * back all of them except the type, which each subclass fixes through getType. Subclasses call
 * super first and then add their own keys.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/**
 * A request sent from the calling app; travels as Intent extras.
 */
public abstract class BaseReq {
    public static final String KEY_TYPE = "_bytedance_params_type";
    public static final String KEY_FROM_ENTRY = "_bytedance_params_from_entry";
    public static final String KEY_EXTRA = "_bytedance_params_extra";
    public static final String KEY_CLIENT_KEY = "_bytedance_params_client_key";
    public static final String KEY_CALLER_PACKAGE = "_bytedance_params_type_caller_package";

    /** Full class name of the caller's activity that receives the response. */
    public String callerLocalEntry;
    public String clientKey;
    public String callerPackage;
    public Bundle extras;

    public abstract int getType();

    /**
     * Accepts any request by default; subclasses with required fields override it.
     */
    public boolean checkArgs() {
        return true;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_FROM_ENTRY, callerLocalEntry);
        bundle.putString(KEY_CLIENT_KEY, clientKey);
        bundle.putString(KEY_CALLER_PACKAGE, callerPackage);
        // extras travels as a nested Bundle; a null extras is still null after the round trip.
        bundle.putBundle(KEY_EXTRA, extras);
    }

    public void fromBundle(Bundle bundle) {
        callerLocalEntry = bundle.getString(KEY_FROM_ENTRY);
        clientKey = bundle.getString(KEY_CLIENT_KEY);
        callerPackage = bundle.getString(KEY_CALLER_PACKAGE);
        extras = bundle.getBundle(KEY_EXTRA);
    }
}
