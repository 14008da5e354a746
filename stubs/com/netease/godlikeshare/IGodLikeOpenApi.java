// Stand-in for the GodLike share SDK entry.
package com.netease.godlikeshare;

public interface IGodLikeOpenApi {
    boolean registerApp(String appId);

    boolean isGLInstalled();

    boolean isGLSupportApi();

    int getGLAppSupportAPI();

    boolean sendRequest(SendMessageToGL.Req req);
}
