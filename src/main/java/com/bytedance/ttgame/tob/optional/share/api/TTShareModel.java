/*
 * Collects everything one share needs in public fields. Builder fills a single instance through
 * chained setters, and build hands out that same instance, so unset fields stay null and all
 * fields remain writable afterwards.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One share request: text, media, hashtags, target, content type, game extra and the result
 * callback. Built with Builder.
 */
public class TTShareModel {
    public String title;
    public String text;
    /**
     * The list fields keep the caller's own list, not a copy, so later changes to that list show
     * up here.
     */
    public ArrayList<String> imageList;
    public ArrayList<String> videoList;
    public ArrayList<String> hashTagList;
    public TTDYMicroAppInfo microAppInfo;
    public TTShareItemType shareType;
    public TTShareContentType shareContentType;
    public JSONObject gameExtra;
    public TTShareEventCallback eventCallback;

    public static class Builder {
        /**
         * The Builder owns one model from the moment it is constructed, and every setter writes
         * into it directly.
         */
        private final TTShareModel model = new TTShareModel();

        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setText(String text) {
            model.text = text;
            return this;
        }

        public Builder setImageList(ArrayList<String> images) {
            model.imageList = images;
            return this;
        }

        public Builder setVideoList(ArrayList<String> videos) {
            model.videoList = videos;
            return this;
        }

        public Builder setHashTagList(ArrayList<String> hashTags) {
            model.hashTagList = hashTags;
            return this;
        }

        public Builder setMicroAppInfo(TTDYMicroAppInfo info) {
            model.microAppInfo = info;
            return this;
        }

        public Builder setShareType(TTShareItemType type) {
            model.shareType = type;
            return this;
        }

        public Builder setShareContentType(TTShareContentType type) {
            model.shareContentType = type;
            return this;
        }

        public Builder setGameExtra(JSONObject extra) {
            model.gameExtra = extra;
            return this;
        }

        public Builder setEventCallBack(TTShareEventCallback callback) {
            model.eventCallback = callback;
            return this;
        }

        /**
         * Returns the same object every time, so setter calls after build, or a second build,
         * change the model already handed out.
         */
        public TTShareModel build() {
            return model;
        }
    }
}
