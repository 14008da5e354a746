/*
 * Holds settings for an upload: a key, an items provider, target urls and on/off switches. appId,
 * channelId and extra data go to BaseConfig.
 */
package jaldalix.common.host;

import java.util.HashMap;
import java.util.List;

/*
    配置信息
 */
public final class PushConfig extends BaseConfig {
    public String key;
    public ItemsProvider provider;
    public List<String> urls;
    /**
     * Upload, compression and retry default to on; debug and forced reporting default to off.
     */
    public boolean enableUpload = true;
    public boolean enableCompress = true;
    public boolean enableRetry = true;

    public boolean debugMode = false;

    public boolean forceReport = false;

    /**
     * urls is not set here and stays null until assigned.
     */
    public PushConfig(String appId, String secretKey, String channelId, ItemsProvider itemsProvider, HashMap<String, String> extData) {
        super(appId, channelId, extData);
        this.key = secretKey;
        this.provider = itemsProvider;
    }


}
