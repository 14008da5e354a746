/*
 * Connects a bridge web view to the official game bridge from the login service plugin. The
 * constructor attaches that bridge to the view's activity with a listener that holds this handler,
 * and send logs each message and passes it on to the bridge.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.plugin.export.interfaces.BizType;

public final class BusHandler {
    public final BridgeWebView businessContext;
    public GameBridgeListener bus;

    public BusHandler(BridgeWebView context) {
        businessContext = context;
        bus = PluginManager.getPlugin(LoginService.class).getGameBridge(BizType.OFFICIAL);
        bus.attach(EnhanceUtils.getActivityFromView(businessContext), new BusMessageListener(this));
    }

    public void send(String msg) {
        XLogHelper.debug("HandleBusiness", "bus", msg);
        bus.onMessage(msg);
    }
}
