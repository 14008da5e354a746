package com.bytedance.ttgame.tob.optional.share.api;

/** Where a share goes. */
public enum TTShareItemType {
    DY
}
