// Stand-in for the OneKit device service interface.
package com.volcengine.onekit.service;

public interface Device {
    String getDeviceId();
}
