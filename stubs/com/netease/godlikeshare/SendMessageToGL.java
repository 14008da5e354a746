// Stand-in for the GodLike share SDK: the share request.
package com.netease.godlikeshare;

public class SendMessageToGL {
    public static class Req {
        public GLBaseMessage message;
        /** 0 and 1 are the two GodLike share scenes. */
        public int scene;
    }
}
