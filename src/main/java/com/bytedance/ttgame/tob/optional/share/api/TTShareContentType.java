package com.bytedance.ttgame.tob.optional.share.api;

/** What a share carries. */
public enum TTShareContentType {
    IMAGE, VIDEO, MINI_APP
}
