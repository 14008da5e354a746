/*
 * Holds the fields of an order conversion record as public fields and turns them into a JSONObject
 * with snake_case keys, which toString renders as text. Builder creates one instance up front and
 * sets fields through chained setters. build() hands back that same instance each time, so setter
 * calls made after build still change the object already returned.
 */
package com.ss.android.downloadlib.addownload.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConvertInfo {

    /**
     * Passed to the PatchProxy.proxy calls in toString and toJson; each returns the proxy's result
     * instead of running its body when that result is non-null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public long value;
    public String logExtra;
    public String reqId;
    public long cid;
    public String adId;
    public String deviceId;
    public String userId;
    public String ut;
    public String appVersion;
    public String versionCode;
    public String appId;
    public String os;
    public String pageUrl;
    public String pageType;
    public String siteId;
    public String ttEnv;
    public String ttBridge;
    public String uid;

    /**
     * The only getter; every other field is read directly.
     */
    public long getCid() {
        return cid;
    }

    @Override
    public String toString() {
        // Gives the same text as toJson().toString(), so fields left null do not appear in it.
        PatchProxyResult proxy = PatchProxy.proxy( new Object[0], this, changeQuickRedirect, false, "d2fe3b6479463f8bd020cd03e5891b83" );
        if ( proxy != null ) {
            return (String) proxy.result;
        }
        return toJson().toString();
    }

    /**
     * Android's JSONObject.put removes the key when given a null value, so any String field left
     * unset is missing from the output rather than written as null; value and cid always appear,
     * defaulting to 0.
     */
    public JSONObject toJson() {
        PatchProxyResult proxy = PatchProxy.proxy( new Object[0], this, changeQuickRedirect, false, "8a101a66d5b938ef2841522cedefc548" );
        if ( proxy != null ) {
            return (JSONObject) proxy.result;
        }
        JSONObject convertJsonObject = new JSONObject();
        try {
            convertJsonObject.put( "value", value );
            convertJsonObject.put( "log_extra", logExtra );
            convertJsonObject.put( "req_id", reqId );
            convertJsonObject.put( "cid", cid );
            convertJsonObject.put( "ad_id", adId );
            convertJsonObject.put( "device_id", deviceId );
            convertJsonObject.put( "user_id", userId );
            convertJsonObject.put( "uid", uid );
            convertJsonObject.put( "ut", ut );
            convertJsonObject.put( "app_version", appVersion );
            convertJsonObject.put( "version_code", versionCode );
            convertJsonObject.put( "app_id", appId );
            convertJsonObject.put( "os", os );
            convertJsonObject.put( "page_url", pageUrl );
            convertJsonObject.put( "page_type", pageType );
            convertJsonObject.put( "site_id", siteId );
            convertJsonObject.put( "tt_bridge", ttBridge );
            convertJsonObject.put( "tt_env", ttEnv );
            return convertJsonObject;
        } catch ( JSONException e ) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static final class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The single instance that every setter writes into and that build() returns.
         */
        OrderConvertInfo convertInfo;

        public Builder() {
            convertInfo = new OrderConvertInfo();
        }

        public Builder setValue(long value) {
            convertInfo.value = value;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            convertInfo.logExtra = logExtra;
            return this;
        }

        public Builder setReqId(String reqId) {
            convertInfo.reqId = reqId;
            return this;
        }

        public Builder setCid(long cid) {
            convertInfo.cid = cid;
            return this;
        }

        public Builder setAdId(String adId) {
            convertInfo.adId = adId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            convertInfo.deviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            convertInfo.userId = userId;
            return this;
        }

        public Builder setUid(String uid) {
            convertInfo.uid = uid;
            return this;
        }

        public Builder setUt(String ut) {
            convertInfo.ut = ut;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            convertInfo.appVersion = appVersion;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            convertInfo.versionCode = versionCode;
            return this;
        }

        public Builder setAppId(String appId) {
            convertInfo.appId = appId;
            return this;
        }

        public Builder setOs(String os) {
            convertInfo.os = os;
            return this;
        }

        public Builder setPageUrl(String pageUrl) {
            convertInfo.pageUrl = pageUrl;
            return this;
        }

        public Builder setPageType(String pageType) {
            convertInfo.pageType = pageType;
            return this;
        }

        public Builder setSiteId(String siteId) {
            convertInfo.siteId = siteId;
            return this;
        }

        public Builder setTtBridge(String ttBridge) {
            convertInfo.ttBridge = ttBridge;
            return this;
        }

        public Builder setTtEnv(String ttEnv) {
            convertInfo.ttEnv = ttEnv;
            return this;
        }

        /**
         * No copy is made: repeated calls return the same object, and it stays linked to this
         * builder.
         */
        public OrderConvertInfo build() {
            return convertInfo;
        }
    }


}
