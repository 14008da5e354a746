/*
 * Holds SDK settings that are collected through the nested Builder: aid, token, channel, debug
 * flag, context, update version code, dynamic params and three URL lists. Callers get a Builder
 * from builder() and set values with chained setters. They may call defaultReportDomain to rebuild
 * the three URL lists from templates, then call build(), which validates the required values and
 * copies the builder's references into a new config. The URL lists start as the CloudHostDefaults
 * lists and are handed over without copying. Several methods first ask PatchProxy for a
 * replacement result and return it when one is given.
 */
package com.monitor.cloudmessage.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import sdk.common.host.CloudHostDefaults;

import java.util.ArrayList;
import java.util.List;

public class SDKCloudInitConfig {

    /**
     * Patch hook passed to the PatchProxy call in builder().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String aid;
    private final String token;
    private final String channel;
    private final boolean debugMode;
    private final Context context;
    private final String updateVersionCode;
    private SDKIDynamicParams dynamicParams;
    /**
     * The three URL lists are the builder's own list objects, not copies. Without a
     * defaultReportDomain call they are the shared CloudHostDefaults lists, so mutating one
     * through a getter changes the defaults.
     */
    private List<String> cloudRequestUrls;
    private List<String> cloudUploadUrls;
    private List<String> cloudUserUploadUrls;

    /**
     * Entry point used by Builder.build(). The byte argument is ignored and only selects this
     * overload over the private one.
     */
    SDKCloudInitConfig(Builder builder, byte unused) {
        this(builder);
    }

    public static Builder builder() {
        // A non-null proxy result replaces the normal return value; otherwise a fresh Builder
        // holding the default URL lists is created.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bd574faa5531d750b31f2d1f5c632853");
        if (proxy != null) {
            return (Builder) proxy.result;
        }
        return new Builder();
    }

    /**
     * Copies references only; the required values were already checked by Builder.build().
     */
    private SDKCloudInitConfig(Builder builder) {
        this.aid = builder.aid;
        this.token = builder.token;
        this.channel = builder.channel;
        this.debugMode = builder.debugMode;
        this.context = builder.context;
        this.updateVersionCode = builder.updateVersionCode;
        this.cloudRequestUrls = builder.cloudRequestUrls;
        this.cloudUploadUrls = builder.cloudUploadUrls;
        this.cloudUserUploadUrls = builder.cloudUserUploadUrls;
        this.dynamicParams = builder.dynamicParams;
    }

    public String getAid() {
        return this.aid;
    }

    public String getToken() {
        return this.token;
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean isDebug() {
        return this.debugMode;
    }

    public SDKIDynamicParams getDynamicParams() {
        return this.dynamicParams;
    }

    public List<String> getCloudRequestUrls() {
        return this.cloudRequestUrls;
    }

    public List<String> getCloudUploadUrls() {
        return this.cloudUploadUrls;
    }

    public List<String> getCloudUserUploadUrls() {
        return this.cloudUserUploadUrls;
    }

    public String getUpdateVersionCode() {
        return this.updateVersionCode;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Collects settings before build(). Every setter except defaultReportDomain just stores its
     * argument and returns this for chaining.
     */
    public static final class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private String aid;
        private String token;
        private String channel;
        private boolean debugMode;
        private Context context;
        private String updateVersionCode;
        private SDKIDynamicParams dynamicParams;
        /**
         * These defaults stay in place until defaultReportDomain receives a non-empty domain.
         */
        private List<String> cloudRequestUrls = CloudHostDefaults.CLOUD_REQUEST_URLS;
        private List<String> cloudUploadUrls = CloudHostDefaults.CLOUD_UPLOAD_URLS;
        private List<String> cloudUserUploadUrls = CloudHostDefaults.CLOUD_USER_UPLOAD_URLS;

        Builder() {
        }

        public final Builder context(Context context) {
            this.context = context;
            return this;
        }

        public final Builder updateVersionCode(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public final Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public final Builder token(String token) {
            this.token = token;
            return this;
        }

        public final Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public final Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * A null or empty domain leaves all three lists unchanged. Otherwise each list is rebuilt
         * from its CloudHostDefaults template, not from the current value, so calling this twice
         * keeps only the last domain.
         */
        public final Builder defaultReportDomain(String reportDomain) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reportDomain}, this, changeQuickRedirect, false, "2dea0754f7e96639b3e04e73d8f27c78");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            if (!TextUtils.isEmpty(reportDomain)) {
                this.cloudUploadUrls = buildUrls(reportDomain, CloudHostDefaults.CLOUD_UPLOAD_URLS, CloudHostDefaults.DOMAIN_PLACEHOLDER);
                this.cloudRequestUrls = buildUrls(reportDomain, CloudHostDefaults.CLOUD_REQUEST_URLS, CloudHostDefaults.DOMAIN_PLACEHOLDER);
                this.cloudUserUploadUrls = buildUrls(reportDomain, CloudHostDefaults.CLOUD_USER_UPLOAD_URLS, CloudHostDefaults.DOMAIN_PLACEHOLDER);
            }
            return this;
        }

        public final Builder setDynamicParams(SDKIDynamicParams dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        /**
         * Returns a new list in which replace is substituted by domain in every template entry.
         * String.replace swaps every occurrence, so a template that holds the placeholder twice
         * gets both replaced. An empty domain, or a null or empty schema, yields an empty list.
         */
        private static List<String> buildUrls(String domain, List<String> schema, String replace) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{domain, schema, replace}, null, changeQuickRedirect, true, "d1e3d1f8079187fc06c1b312251145e3");
            if (proxy != null) {
                return (List) proxy.result;
            }
            List<String> arrayList = new ArrayList<>();
            if (TextUtils.isEmpty(domain) || schema == null || schema.size() <= 0) {
                return arrayList;
            }
            for (String url : schema) {
                arrayList.add(url.replace(replace, domain));
            }
            return arrayList;
        }

        /**
         * Checks run in the order aid, context, dynamicParams, so the first missing value decides
         * the IllegalArgumentException message. Token, channel and updateVersionCode may stay
         * null.
         */
        public final SDKCloudInitConfig build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "27841c52e905811625d9fc7bacac2585");
            if (proxy != null) {
                return (SDKCloudInitConfig) proxy.result;
            } else if (TextUtils.isEmpty(this.aid)) {
                throw new IllegalArgumentException("aid must not be empty");
            } else if (this.context == null) {
                throw new IllegalArgumentException("context must not be empty");
            } else if (this.dynamicParams != null) {
                return new SDKCloudInitConfig(this, (byte) 0);
            } else {
                throw new IllegalArgumentException("SDKIDynamicParams must not be empty");
            }
        }
    }
}
