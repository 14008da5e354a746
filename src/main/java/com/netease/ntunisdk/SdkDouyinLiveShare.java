/*
 * Turns the UniSDK base channel into a share-only channel backed by GBCommonSDK. The constructor
 * sets two inner-mode flags, sdkOnCreate and init start GBCommonSDK, and login reports success at
 * once. share() reads a ShareInfo and its optional JSON extras, builds a TTShareModel for image,
 * video or mini-program content, and passes it to IShareService. The outcome arrives later through
 * shareEventCallback, which turns the result code into shareFinished. extendFunc sends an
 * authorize request through IAwemeService and returns the caller's JSON, with added fields,
 * through extendFuncCall. Most calls cast myCtx to Activity, so the context must be an Activity.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.share.api.IShareService;
import com.bytedance.ttgame.tob.optional.share.api.TTDYMicroAppInfo;
import com.bytedance.ttgame.tob.optional.share.api.TTShareContentType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareItemType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel;
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;
import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDouyinLiveShare extends SdkBase {
	private static final String TAG = "SdkDouyinLiveShare";
	/**
	 * Static, so every instance shares it; sdkOnCreate calls GBCommonSDK.onCreate only while it is
	 * false.
	 */
	static boolean hasHandleApplicationOnCreate = false;
	private static final String SDK_VERSION = "2.2.4.1";

	private OnShareListener originalListener = null;
	private SdkBase base;

	public SdkDouyinLiveShare(Context context) {
		super(context);
		// Both flags are set to 1 at construction, so they are in place before sdkOnCreate or init
		// runs.
		setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
		setPropInt("INNER_MODE_NO_PAY", 1);
	}

	@Override
	public void sdkOnCreate(Bundle savedInstanceState) {
		super.sdkOnCreate(savedInstanceState);

		if (!hasHandleApplicationOnCreate) {
			Log.i(TAG, "handleOnSdkOnCreate...");
			GBCommonSDK.onCreate(this.myCtx);
		}
	}

	@Override
	public void init(final OnFinishInitListener onFinishInitListener) {
		UniSdkUtils.d(TAG, "init...");
		UniSdkUtils.d(TAG, "Channel:" + SdkMgr.getInst().getChannel());
		Activity pact = (Activity)myCtx;
		// Initialization is asynchronous. The game activity is registered with GBCommonSDK only in
		// the success callback, and a failure is only logged.
		GBCommonSDK.init((Activity)myCtx, new InitCallback() {
			@Override
			public void onSuccess() {
				// 初始化成功
				UniSdkUtils.d(TAG, "init onSuccess");
				GBCommonSDK.setGameActivity((Activity)myCtx);
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// 初始化失败，错误信息可在 errorMsg 中获取
				UniSdkUtils.d(TAG, "errorMsg:" + errorMsg);
			}
		});
		
		// 不等待初始化回调即通知完成
		onFinishInitListener.finishInit(0);
		
		UniSdkUtils.d(TAG, "init finish...");
	}
	
	@Override
	public void login() {
		// No account step happens here; loginDone(0) is called immediately.
		loginDone(0);
	}
	
	@Override
	public void logout() {
		
	}
	
	@Override
	public String getLoginSession() {
		if (hasLogin()) {
			return getPropStr("SESSION");
		}else{
			return "not_login";
		}
	}
	
	@Override
	public String getLoginUid() {
		// An empty string, not not_login as in getLoginSession, is returned when there is no
		// login.
		String ret = "";
		if (hasLogin()) {
			ret = getPropStr("UIN");
		}
		return ret;
	}
	
	/**
	 * Builds one share request from the ShareInfo. Any exception while reading fields or building
	 * the model ends in shareFinished(false), so the caller still gets a result. For a supported
	 * type the result comes later from shareEventCallback, not from this method.
	 */
	@Override
	public void share(final ShareInfo shareInfo) {
		try{
			UniSdkUtils.d(TAG, "share...");
			UniSdkUtils.d(TAG, "ShareInfo：" + shareInfo.toString());

			if(shareInfo == null){
				UniSdkUtils.d(TAG, "shareInfo is null");
				shareFinished(false);
				return;
			}
			
			String content = shareInfo.getText();
			String title = shareInfo.getTitle();
			String image = shareInfo.getImage();
			String videoUrl = shareInfo.getVideoUrl();
			shareInfo.getShareThumb();
			String desc = shareInfo.getDesc();
			String link = shareInfo.getLink();

			String tag = shareInfo.getTag();
			
			String extInfo = shareInfo.getExtJson();
			// ext starts as an empty object, so setGameExtra gets a non-null value even when
			// extJson is empty or fails to parse; a parse failure throws before the assignment and
			// leaves it empty.
			JSONObject ext = new JSONObject();
			if(!TextUtils.isEmpty(extInfo)){
				try {
					ext = new JSONObject(extInfo);
					// The tag from ext is used only when ShareInfo has none; e.g. a null tag with
					// extJson {"tag":"a"} gives tag a, while a ShareInfo tag b keeps b.
					if(tag == null || "".equals(tag)){
						tag = ext.optString("tag");	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Null becomes empty so the one-element hashtag lists below hold an empty string
			// rather than null.
			if(tag==null){
				tag="";
			}
			UniSdkUtils.d(TAG, "tag:" + tag);
			UniSdkUtils.d(TAG, "ext:" + ext.toString());
			
			// Only these three types start a share request; any other type reports a failed share.
			if("TYPE_IMAGE".equals(shareInfo.getType())){
				// Image shares send one-element image and hashtag lists built from the single
				// image path and tag.
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<String> hashTagList = new ArrayList<String>();
				hashTagList.add(tag);
				list.add(image);
				TTShareModel shareModel = new TTShareModel.Builder()
										.setTitle(title)
										.setText(content)
										.setImageList(list)
										.setHashTagList(hashTagList)
										.setShareType(TTShareItemType.DY)
										.setShareContentType(TTShareContentType.IMAGE)
										.setGameExtra(ext)
										.setEventCallBack(shareEventCallback)
										.build();

				GBCommonSDK.getService(IShareService.class).share((Activity)myCtx,shareModel);
			}else if("TYPE_VIDEO".equals(shareInfo.getType())){
				// Video shares put videoUrl as the only entry of a video list in place of an image
				// list.
				ArrayList<String> list = new ArrayList<String>();
				list.add(videoUrl);

				ArrayList<String> hashTagList = new ArrayList<String>();
				hashTagList.add(tag);
				TTShareModel shareModel = new TTShareModel.Builder()
										.setTitle(title)
										.setText(content)
										.setVideoList(list)
										.setHashTagList(hashTagList)
										.setShareType(TTShareItemType.DY)
										.setShareContentType(TTShareContentType.VIDEO)
										.setGameExtra(ext)
										.setEventCallBack(shareEventCallback)
										.build();		

				GBCommonSDK.getService(IShareService.class).share((Activity)myCtx,shareModel);
			}else if("TYPE_MINI_PROGRAM".equals(shareInfo.getType())){
				// Mini-program shares also send videoUrl as the video list and add a
				// TTDYMicroAppInfo whose app id comes from the MINI_PROGRAM_APPID property and
				// whose URL is the share link.
				ArrayList<String> list = new ArrayList<String>();
				list.add(videoUrl);

				String APPID = getPropStr("MINI_PROGRAM_APPID");
				UniSdkUtils.d(TAG, "MINI_PROGRAM_APPID:" + APPID);
				UniSdkUtils.d(TAG, "url:" + link);
				UniSdkUtils.d(TAG, "videoUrl:" + videoUrl);
				UniSdkUtils.d(TAG, "title:" + title);
				UniSdkUtils.d(TAG, "desc:" + desc);

				TTDYMicroAppInfo ttdyMicroAppInfo = new TTDYMicroAppInfo();
				ttdyMicroAppInfo.setAppTitle(title);
				ttdyMicroAppInfo.setDescription(desc);
				ttdyMicroAppInfo.setAppId(APPID);
				ttdyMicroAppInfo.setAppUrl(link);

				ArrayList<String> hashTagList = new ArrayList<String>();
				hashTagList.add(tag);
				TTShareModel shareModel = new TTShareModel.Builder()
										.setTitle(title)
										.setText(content)
										.setVideoList(list)
										.setMicroAppInfo(ttdyMicroAppInfo)
										.setHashTagList(hashTagList)
										.setShareType(TTShareItemType.DY)
										.setShareContentType(TTShareContentType.MINI_APP)
										.setGameExtra(ext)
										.setEventCallBack(shareEventCallback)
										.build();
				
				GBCommonSDK.getService(IShareService.class).share((Activity)myCtx,shareModel);
			}else{
				UniSdkUtils.d(TAG, "share type not supported");
				shareFinished(false);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			shareFinished(false);
		}

	}

	//回调抖音分享结果
	TTShareEventCallback shareEventCallback = new TTShareEventCallback() {
		// Only errorCode 0 counts as success; -1, -2 and any other code all call
		// shareFinished(false) and differ only in the log line. This one instance is attached to
		// every share model built in share().
		@Override
		public void onShareResultEvent(TTShareResult res) {
			//分享结果的通知反馈
			UniSdkUtils.d(TAG, "errorMsg" + res.errorMsg);
			UniSdkUtils.d(TAG, "errorCode" + res.errorCode);
			UniSdkUtils.d(TAG, "subErrorCode" + res.subErrorCode);
		    switch (res.errorCode){
		        case 0:
					UniSdkUtils.d(TAG, "share success!");
					shareFinished(true);
		            break;
		        case -1:
					UniSdkUtils.d(TAG, "share failed!");
					shareFinished(false);
		            break;
		        case -2:
					UniSdkUtils.d(TAG, "share cancel!");
					shareFinished(false);
		            break;
		        default:
					UniSdkUtils.d(TAG, "share failed!");
					shareFinished(false);
		    }
		}
	};

	/*
	 * 是否安装相应的渠道
	 */
	@Override
	public boolean hasPlatform(String pf) {
		UniSdkUtils.d(TAG, "platform:" + pf);
		// Matches either this channel's name or Douyin, ignoring case; any other name returns
		// false without calling the share service. Any isDouYinInstall result other than -1, e.g.
		// 0 or 1, gives true.
		if(getChannel().equalsIgnoreCase(pf) || ("Douyin").equalsIgnoreCase(pf)){
			UniSdkUtils.d(TAG, "api不为空");

			IShareService shareService = GBCommonSDK.getService(IShareService.class);
			return (shareService.isDouYinInstall((Activity)myCtx) != -1);
			
		}
		return false;
	}
	
	@Override
	public void checkOrder(OrderInfo od) {
		
	}

	@Override
	public void openManager() {
		
	}
	
	@Override
	public void upLoadUserInfo() {
		
	}
	
	@Override
	public String getChannel() {
		return "douyinshare";
	}
	
	@Override
	public String getSDKVersion() {
		return SDK_VERSION;
	}
	
	@Override
	protected String getUniSDKVersion() {
		return "2.2.4.1(1)";
	}
	
	@Override
	protected String specialShareChannel(ShareInfo shareInfo) {
		int shareChannel = shareInfo.getShareChannel();
		// Share channel code 302 is claimed by this channel; every other code returns an empty
		// string.
		if(shareChannel == 302){
			return getChannel();
		}
		return "";
	}
	
	/**
	 * Parses param as JSON with a required methodId and ignores requests naming another channel.
	 * Only authorize is handled; its reply is sent later from the auth callback through
	 * extendFuncCall as the request JSON plus result fields. An unknown methodId or any exception
	 * is answered only when the request named a channel; otherwise the call returns with no reply.
	 */
	@Override
	public void extendFunc(String param) {
		String channel = "";
		JSONObject callbackJson = new JSONObject();
		try {
			callbackJson = new JSONObject(param);
			String methodId = callbackJson.getString("methodId");
			UniSdkUtils.d(TAG, "extendFunc:" + methodId);
			channel = callbackJson.optString("channel");
			// An empty or missing channel is accepted, so such a request still reaches the
			// authorize branch.
			if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)){				
				return;
			}				
			if ("authorize".equalsIgnoreCase(methodId)) {
				// The callback adds fields to this same object, so the caller's own fields, such
				// as methodId, are sent back with the result.
				final JSONObject finalCallbackJson = callbackJson;
				
				// Scope falls back to user_info when the request omits it.
				String scope = callbackJson.optString("scope", "user_info");
				
				IAwemeService service = GBCommonSDK.getService(IAwemeService.class);
				service.authorize((Activity)myCtx, scope, new AwemeAuthCallback() {
					
					@Override
					public void onResponse(AuthResponse response) {
						// The success branch adds authCode; the other branch adds the same error
						// fields without authCode.
						if(response.isSuccess()){
							try {
								finalCallbackJson.put("authCode", response.authCode);
								finalCallbackJson.put("errorMsg", response.errorMsg);
								finalCallbackJson.put("errorCode",  response.errorCode);
								
								finalCallbackJson.put("respCode", 0);
								finalCallbackJson.put("respMsg", "success");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							extendFuncCall(finalCallbackJson.toString());
						}else{
							JSONObject errorJson = new JSONObject();
							try {
								finalCallbackJson.put("errorMsg", response.errorMsg);
								finalCallbackJson.put("errorCode",  response.errorCode);
								
								finalCallbackJson.put("respCode", 0);
								finalCallbackJson.put("respMsg", "success");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							extendFuncCall(finalCallbackJson.toString());
						}
					}
				});
			} else if(!TextUtils.isEmpty(channel)){
				// respCode 1 answers a methodId this channel does not handle, but only when a
				// channel was named.
				callbackJson.put("respCode", 1);
				callbackJson.put("respMsg", "methodId not exist");
				extendFuncCall(callbackJson.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(!TextUtils.isEmpty(channel)){
				try {
					// param is parsed again to get a copy of the request without fields added
					// before the exception; respCode 10000 marks the error.
					callbackJson = new JSONObject(param);
					callbackJson.put("respCode", 10000);
					callbackJson.put("respMsg", "未知错误");
					extendFuncCall(callbackJson.toString());
				} catch (JSONException e1) {
				}
			}
		}
	}	
}
