package com.bytedance.sdk.open.douyin.auth.entity;

import java.util.List;

/**
 * What the associated auth page shows: the app asking, the permissions asked for and the masked
 * phone number of the Douyin account.
 */
public class OpenAuthData {
    public String clientKey;
    public String clientName;
    public List<String> scopes;
    public String maskPhoneNumber;
    public String authTicket;
}
