package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * Asks whether another account may be opened for the game; the body is read as text.
 */
public final class MultiBoxInfoRequest extends SimpleHttp.PostRequest<String> {

    public MultiBoxInfoRequest(String url) {
        super(url);
    }
}
