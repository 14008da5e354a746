/*
 * Declares the calls an app makes into the SDK. Some launch requests (authorize, share, share to
 * contacts, record page, common ability) and return a boolean, the isXxx methods check what is
 * supported, and handleIntent reads a returned Intent.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public interface DouYinOpenApi {
    boolean authorize(Authorization.Request req);

    boolean authorizeWeb(Authorization.Request req);

    /**
     * The handler here is the same IApiEventHandler type that ShareDataHandler passes requests and
     * responses to.
     */
    boolean handleIntent(Intent intent, IApiEventHandler eventHandler);

    boolean isAppInstalled();

    boolean isAppSupportAuthorization();

    boolean isAppSupportMixShare();

    boolean isAppSupportShare();

    boolean isAppSupportShareToContacts();

    boolean isAppSupportShareToPublish();

    boolean isShareSupportFileProvider();

    /**
     * Unlike the other checks, this one takes a type number to say which ability is being asked
     * about.
     */
    boolean isSupportCommonAbility(int type);

    boolean isSupportOpenRecordPage();

    boolean isSupportSwitchAccount();

    boolean openCommon(CommonAbility.Request req);

    boolean openRecordPage(OpenRecord.Request req);

    boolean share(Share.Request req);

    boolean shareToContacts(ShareToContact.Request req);
}
