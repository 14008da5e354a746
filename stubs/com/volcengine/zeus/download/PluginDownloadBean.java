// Stand-in for Zeus's record of one downloaded plugin.
package com.volcengine.zeus.download;

public class PluginDownloadBean {
    public String mPackageName;
    public int mVersionCode;
}
