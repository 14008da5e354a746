/*
 * Holds three read-only, single-entry URL lists: cloud-control fetch, log upload and custom-file
 * upload. All three use plain http on the same host and differ only in their path.
 */
package sdk.common.host;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Default cloud-message endpoints. They name DOMAIN_PLACEHOLDER as host, which
 * SDKCloudInitConfig.Builder.defaultReportDomain replaces with the configured domain.
 */
public class CloudHostDefaults {
    public static final String DOMAIN_PLACEHOLDER = "127.0.0.1";
    /**
     * unmodifiableList makes add or set throw UnsupportedOperationException, so other URLs need a
     * new list.
     */
    public static final List<String> CLOUD_REQUEST_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DOMAIN_PLACEHOLDER + "/monitor/collect/c/cloudcontrol/get"));
    public static final List<String> CLOUD_UPLOAD_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DOMAIN_PLACEHOLDER + "/monitor/collect/c/logcollect"));
    public static final List<String> CLOUD_USER_UPLOAD_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DOMAIN_PLACEHOLDER + "/monitor/collect/c/customfile"));
}
