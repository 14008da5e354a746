/*
 * Parsed compliance answer for one download: fromJson fills the fields from the host's JSON, the
 * caller sets id and request duration, and generateComplianceResultReport turns the permit fields
 * into event parameters. Parsing never throws; on failure code is -1 and message holds the
 * exception message.
 */
package com.ss.android.downloadlib.addownload.compliance;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the compliance hosts (landing-page "uniform" and app-store permit) for one download.
 */
public class ComplianceResult {
    /**
     * Not read from JSON; set through setId.
     */
    private long id;
    /**
     * Set by the caller, not parsed; only read by the report.
     */
    private long requestDuration;
    /**
     * -1 when the JSON lacks code or cannot be parsed.
     */
    private int code;
    private String message;
    private String packageName;
    private int downloadPermit;
    private int hijackPermit;
    private String hijackUrl;
    private String backWebUrl;
    private boolean showAuth;
    private int appstorePermit;
    private int marketOnlineStatus;
    private AuthInfo authInfo;

    /**
     * Fields are filled only by fromJson; there are no setters.
     */
    public static class AuthInfo {
        private String appName;
        private String versionName;
        private String developerName;
        private String packageName;
        private String policyUrl;
        private String iconUrl;
        private List<String> permissions;

        public String getAppName() { return appName; }
        public String getVersionName() { return versionName; }
        public String getDeveloperName() { return developerName; }
        public String getPackageName() { return packageName; }
        public String getPolicyUrl() { return policyUrl; }
        public String getIconUrl() { return iconUrl; }
        public List<String> getPermissions() { return permissions; }
    }

    public static ComplianceResult fromJson(String json) {
        ComplianceResult result = new ComplianceResult();
        try {
            JSONObject obj = new JSONObject(json);
            result.code = obj.optInt("code", -1);
            // optString gives an empty string rather than null for a missing key, so the string
            // fields read this way are non-null once parsing reaches them.
            result.message = obj.optString("message");
            result.packageName = obj.optString("package_name");
            result.downloadPermit = obj.optInt("download_permit");
            result.hijackPermit = obj.optInt("hijack_permit");
            result.hijackUrl = obj.optString("hijack_url");
            result.backWebUrl = obj.optString("back_web_url");
            // Only the integer 1 counts as true; 0, 2 or a missing key give false.
            result.showAuth = obj.optInt("show_auth") == 1;
            result.appstorePermit = obj.optInt("appstore_permit");
            result.marketOnlineStatus = obj.optInt("market_online_status");
            JSONObject auth = obj.optJSONObject("auth_info");
            if (auth != null) {
                AuthInfo info = new AuthInfo();
                info.appName = auth.optString("app_name");
                info.versionName = auth.optString("version_name");
                info.developerName = auth.optString("developer_name");
                info.packageName = auth.optString("package_name");
                info.policyUrl = auth.optString("policy_url");
                info.iconUrl = auth.optString("icon_url");
                // The list is created even without a permissions array, so getPermissions is
                // non-null whenever authInfo exists.
                info.permissions = new ArrayList<>();
                JSONArray permissions = auth.optJSONArray("permissions");
                // A null array ends the loop before the first pass; non-string entries are turned
                // into their string form by optString.
                for (int i = 0; permissions != null && i < permissions.length(); i++) {
                    info.permissions.add(permissions.optString(i));
                }
                result.authInfo = info;
            }
        } catch (Exception e) {
            result.code = -1;
            result.message = e.getMessage();
        }
        return result;
    }

    public JSONObject generateComplianceResultReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("compliance_code", code);
            report.put("download_permit", downloadPermit);
            report.put("hijack_permit", hijackPermit);
            // showAuth goes back to 1 or 0, the integer form the host sent.
            report.put("show_auth", showAuth ? 1 : 0);
            report.put("request_duration", requestDuration);
        } catch (Exception ignored) {
        }
        return report;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public void setRequestDuration(long requestDuration) { this.requestDuration = requestDuration; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getPackageName() { return packageName; }
    public int getDownloadPermit() { return downloadPermit; }
    public int getHijackPermit() { return hijackPermit; }
    public String getHijackUrl() { return hijackUrl; }
    public String getBackWebUrl() { return backWebUrl; }
    public boolean getShowAuth() { return showAuth; }
    public int getAppstorePermit() { return appstorePermit; }
    public int getMarketOnlineStatus() { return marketOnlineStatus; }
    public AuthInfo getAuthInfo() { return authInfo; }
}
