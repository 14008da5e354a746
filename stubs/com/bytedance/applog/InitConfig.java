// Stand-in for the AppLog SDK's init options.
package com.bytedance.applog;

import com.bytedance.applog.encryptor.IEncryptor;
import com.bytedance.applog.network.INetworkClient;

public class InitConfig {
    private final String aid;
    private final String channel;
    private INetworkClient networkClient;
    private UriConfig uriConfig;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private boolean gaidEnabled = true;
    private boolean macEnable = true;
    private boolean operatorInfoEnabled = true;
    private boolean imeiEnable = true;
    private IEncryptor encryptor;
    private boolean encryptAndCompress;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setNetworkClient(INetworkClient client) {
        networkClient = client;
    }

    public void setUriConfig(UriConfig config) {
        uriConfig = config;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setAbEnable(boolean enable) {
        abEnable = enable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setGaidEnabled(boolean enabled) {
        gaidEnabled = enabled;
    }

    public void setMacEnable(boolean enable) {
        macEnable = enable;
    }

    public void setOperatorInfoEnabled(boolean enabled) {
        operatorInfoEnabled = enabled;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public IEncryptor getEncryptor() {
        return encryptor;
    }

    public boolean isEncryptAndCompress() {
        return encryptAndCompress;
    }
}
