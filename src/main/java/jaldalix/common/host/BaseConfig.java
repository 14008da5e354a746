package jaldalix.common.host;

import java.util.HashMap;

/**
 * What every report configuration carries: the app, its channel and extra data.
 */
public abstract class BaseConfig {
    public String appId;
    public String channelId;
    public HashMap<String, String> extData;

    protected BaseConfig(String appId, String channelId, HashMap<String, String> extData) {
        this.appId = appId;
        this.channelId = channelId;
        this.extData = extData;
    }
}
