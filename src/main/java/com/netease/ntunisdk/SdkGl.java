/*
 * Provides a share-only UniSDK channel on the IGodLikeOpenApi client API. init creates and
 * registers the API with the APPID property and turns on the share feature, and login stores fixed
 * UIN and SESSION values. share checks that the client app is installed and supports the API,
 * builds a message chosen by share type, sets the scene from the share channel code and sends one
 * SendMessageToGL.Req. The api field is set only in init, so share and isSupportFileProvider need
 * init to have run; hasPlatform handles a null api.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.GLMusicMessage;
import com.netease.godlikeshare.GLPictureMessage;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.GLVideoMessage;
import com.netease.godlikeshare.GLWebpageMessage;
import com.netease.godlikeshare.IGodLikeOpenApi;
import com.netease.godlikeshare.SendMessageToGL;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SdkGl extends SdkBase {

	private IGodLikeOpenApi api;
	private static final String SDK_VERSION = "1.0.10";
	private static final String TAG = "UniSdk glsdk";

	/**
	 * Read only in init to set GLLogUtil debug logging, so a setDebugMode call after init has no
	 * effect on it.
	 */
	private boolean debugMode = false;

	public SdkGl(Context context) {
		super(context);
		this.setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
		this.setPropInt("INNER_MODE_NO_PAY", 1);
	}
	
	@Override
	public void init(OnFinishInitListener ofiListen) {
		//分享
		setFeature("FEATURE_HAS_SHARE", true);

		UniSdkUtils.d(TAG, "init...");

		// The same APPID string is used both to create the API object and to register the app.
		String mAppId = this.getPropStr("APPID");
		api = GLAPIFactory.createGLAPI(mAppId, myCtx);
		api.registerApp(mAppId);

		GLLogUtil.setDebug(this.debugMode);
		
		ofiListen.finishInit(0);
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		this.debugMode = isDebug;
	}

	
	@Override
	public void login() {
		// Login is local: fixed UIN and SESSION strings and LOGIN_STAT 1 are stored before
		// loginDone(0), which the getters below then read.
		setPropStr("UIN", "GlsdkUid");
		setPropStr("SESSION", "GlsdkSession");

		setPropInt("LOGIN_STAT", 1);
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
		String ret = "";
		if (hasLogin()) {
			ret = getPropStr("UIN");
		}
		return ret;
	}

	/**
	 * 获取GodlikeApp App是否支持FileProvider.
	 */
	private boolean isSupportFileProvider()
	{
		// Client API level 5 or above counts as FileProvider support; e.g. level 4 returns false
		// and image shares use plain file paths.
		if (api.getGLAppSupportAPI() >= 5) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Each early return calls shareFinished(false); once sendRequest runs, this method reports no
	 * result itself. A type other than the five handled here leaves req.message unset before the
	 * request is sent.
	 */
	@Override
	public void share(ShareInfo shareInfo) {
		if(shareInfo == null){
			UniSdkUtils.d(TAG, "shareInfo is null");
			shareFinished(false);
			return;
		}
		
		UniSdkUtils.d(TAG, "share...shareInfo=" + shareInfo.toString());

		if(!api.isGLInstalled()){// 是否安装GodLike客户端
			UniSdkUtils.d(TAG, "godlike app is not installed");
			shareFinished(false);
			return;
		}
		
		if(!api.isGLSupportApi()){ // 判断客户端是否支持分享接口
			UniSdkUtils.d(TAG, "don't support godlike share");
			shareFinished(false);
			return;
		}

		String content = shareInfo.getText();
		String title = shareInfo.getTitle();
		String description = shareInfo.getDesc();
		String webpageUrl = shareInfo.getLink();
		String imgPath = shareInfo.getImage();
		String musicPath = shareInfo.getMusicUrl();
		String videoPath = shareInfo.getVideoUrl();
		Bitmap thumBitmap = shareInfo.getShareThumb();

		byte[] thumbData = null;

		// The thumbnail is encoded once as lossless PNG and reused by the music, video and link
		// messages; it stays null when ShareInfo has none.
		if(thumBitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			thumbData = baos.toByteArray();
		}

		SendMessageToGL.Req req = new SendMessageToGL.Req();
		if("TYPE_TEXT_ONLY".equals(shareInfo.getType())){
			GLTextMessage textMessage = new GLTextMessage();
			textMessage.text = content;
			req.message = textMessage;
		}else if("TYPE_IMAGE".equals(shareInfo.getType())){
			GLPictureMessage imageMessage = new GLPictureMessage();

			if(!TextUtils.isEmpty(imgPath)){
				
				// Content URIs are used only when the client supports FileProvider and the API
				// level is above 24; otherwise plain path strings are passed. Both branches split
				// the image field on ';' and keep at most nine entries, e.g. ten paths give the
				// first nine.
				if(isSupportFileProvider() && Build.VERSION.SDK_INT > 24)
				{
					List<Uri> imgPathList = new ArrayList<Uri>();

					if(!TextUtils.isEmpty(imgPath)){
						String[] imgPathArray = imgPath.split(";");
						for(int i = 0; i < imgPathArray.length && i!=9; i++){
							imgPathList.add(imageMessage.getFileUri(myCtx, imgPathArray[i]));
						}
					}

					imageMessage.setImagesUri(imgPathList);
					imageMessage.setContext(myCtx);
				}
				else
				{
					List<String> imgPathList = new ArrayList<String>();

					String[] imgPathArray = imgPath.split(";");
					for(int i = 0; i < imgPathArray.length && i!=9; i++){
						imgPathList.add(imgPathArray[i]);
					}

					imageMessage.setImagesPath(imgPathList);
				}
			}else{
				// With no image path, the in-memory bitmap is sent as JPEG at quality 85; if it is
				// also missing the share fails.
				Bitmap shareBitmap = shareInfo.getShareBitmap();

				if(shareBitmap == null){
					UniSdkUtils.d(TAG, "image/bitmap all empty");
					shareFinished(false);
					return;
				}
									
				List<byte[]> imageList = new ArrayList<byte[]>();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				shareBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

				byte[] bytesArr = baos.toByteArray();
				Log.d(TAG, "bytesArr.length=" + bytesArr.length);
				imageList.add(bytesArr);
				imageMessage.setImagesData(imageList);
			}

			// Caption text is set only when non-empty.
			if(!TextUtils.isEmpty(content)){
				imageMessage.setText(content);
			}
			
			req.message = imageMessage;

		}else if("TYPE_MUSIC".equals(shareInfo.getType())){
			GLMusicMessage musicMessage = new GLMusicMessage();

			musicMessage.musicUrl = musicPath;
			musicMessage.title = title;
			musicMessage.description = description;
			musicMessage.content = content;
			musicMessage.thumbData = thumbData;
			req.message = musicMessage;

		}else if("TYPE_VIDEO".equals(shareInfo.getType())){
			if(videoPath == null){
				UniSdkUtils.d(TAG, "video path is null");
				shareFinished(false);
				return;
			}
			GLVideoMessage videoMessage = new GLVideoMessage();
			videoMessage.setContext(myCtx);
			videoMessage.content = content;

			if(videoPath.startsWith("http://") || videoPath.startsWith("https://")){
				videoMessage.videoUrl = videoPath;
				videoMessage.title = title;
				videoMessage.description = description;
				videoMessage.thumbData = thumbData;
			}else{// 本地视频以uri方式分享
				videoMessage.setVideoPath(videoPath);
				videoMessage.setAutoCreateVideoUri(true);
			}

			req.message = videoMessage;
			
		}else if("TYPE_LINK".equals(shareInfo.getType())){
			GLWebpageMessage webpageMessage = new GLWebpageMessage();
			webpageMessage.webpageUrl = webpageUrl;
			webpageMessage.title = title;
			webpageMessage.description = description;
			webpageMessage.content = content;
			webpageMessage.thumbData = thumbData;
			req.message = webpageMessage;
		}

		// 根据分享平台确定scene
		if(shareInfo.getShareChannel() == 124){
			req.scene = 0;
		}else if(shareInfo.getShareChannel() == 125){
			req.scene = 1;
		}

		api.sendRequest(req);
	}
	
	@Override
	protected String specialShareChannel(ShareInfo shareInfo) {
		
		int shareChannel = shareInfo.getShareChannel();
		// Claims channel codes 124 and 125, the same codes that set a scene in share; other codes
		// return an empty string.
		if((shareChannel == 124) || (shareChannel == 125)){
			return getChannel();
		}
		return "";
	}
	
	@Override
	public boolean hasPlatform(String pf) {
		boolean ret = false;
		// Only the name GodLike is matched, ignoring case; before init api is null and the result
		// stays false.
		if ("GodLike".equalsIgnoreCase(pf)) {
			if (this.api != null) {
				ret = this.api.isGLInstalled();
			}
		}
		return ret;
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
		return "glsdk";
	}
	
	@Override
	public String getSDKVersion() {
		return SDK_VERSION;
	}
	
	@Override
	protected String getUniSDKVersion() {
		return "1.0.10(2)";
	}
	
}
