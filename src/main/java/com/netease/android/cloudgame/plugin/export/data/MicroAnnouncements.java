package com.netease.android.cloudgame.plugin.export.data;

import com.google.gson.annotations.SerializedName;
import com.netease.android.cloudgame.network.SimpleHttp;

import java.util.List;

/**
 * One page of the mini game's announcements: the items and the server's total count.
 */
public class MicroAnnouncements extends SimpleHttp.Response {

    public static class Announcement {
        @SerializedName("id")
        public String id;
        /** Key of the read flag kept per user. */
        @SerializedName("key")
        public String key;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        /** Shown by itself when unread. */
        @SerializedName("popup")
        public boolean popup;
        @SerializedName("enabled")
        public boolean enabled;
    }

    @SerializedName("items")
    public List<Announcement> items;
    @SerializedName("total")
    public int total;

    public List<Announcement> getItems() {
        return items;
    }
}
