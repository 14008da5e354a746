/*
 * Adapts the unified SDK base to a channel with no payment and no login of its own: login succeeds
 * at once, and the channel work runs in extendFunc, which dispatches JSON requests by methodId.
 * getYouKuCall builds each network step as a signed JSON POST to a bind_support endpoint under a
 * configured base URL, and OkHttp runs it asynchronously. The account flow chains calls: query the
 * bind state, then either fetch an access token or fetch a user token and open a web page. A later
 * bindCallback request starts the token fetch and closes the web view. Every outcome goes back to
 * the game through extendFuncCall as JSON tagged with methodId and the channel name.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.ApiRequestUtil;
import com.netease.ntunisdk.base.utils.Crypto;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkYouKuVip extends SdkBase {
	private static final String TAG = "SdkYouKuVip";
	private static final String SDK_VERSION = "1.0.0";

	/**
	 * Declared but never assigned or read in this class.
	 */
	private SdkBase base;

	public SdkYouKuVip(Context context) {
		super(context);
		// These two flags mark the channel as second-level and payment-free, which is why the
		// order and manager hooks below can stay empty.
		this.setPropInt("INNER_MODE_SECOND_CHANNEL", 1);// 设置为二级渠道模式
		this.setPropInt("INNER_MODE_NO_PAY", 1);// 设置为无支付渠道
	}

	@Override
	public void init(OnFinishInitListener listener) {
		UniSdkUtils.d(TAG, "init...");
		UniSdkUtils.d(TAG, "Channel:" + SdkMgr.getInst().getChannel());
		Activity act = (Activity) myCtx;

		// 通知初始化完成，参数0为成功
		listener.finishInit(0);
		UniSdkUtils.d(TAG, "init finish...");
	}

	@Override
	public void login() {
		loginDone(0);
	}

	@Override
	public void logout() {
	}

	@Override
	public void openManager() {
	}

	@Override
	public void checkOrder(final OrderInfo orderInfo) {
	}

	@Override
	public void upLoadUserInfo() {

	}

	@Override
	public void extendFunc(String extendInfo) {
		JSONObject jsonObject = new JSONObject();
		// Kept outside the try so the catch block can tell whether the request named a channel. If
		// extendInfo itself fails to parse, channel stays empty and no error callback is sent.
		String channel = "";
		try {
			jsonObject = new JSONObject(extendInfo);
			final String methodId = jsonObject.optString("methodId");
			UniSdkUtils.d(TAG, "extendFunc:" + methodId);
			channel = jsonObject.optString("channel");
			// Requests naming another channel are dropped silently, compared case-insensitively.
			// Requests naming no channel fall through and are handled here.
			if (!TextUtils.isEmpty(channel) && !this.getChannel().equalsIgnoreCase(channel)) {
				return;
			}
			if ("loginYouKuAccount".equalsIgnoreCase(methodId)) {
				// Login starts by asking the server whether the account is already bound;
				// force_refresh has no effect for any action except get_atoken.
				Call call = getYouKuCall("query_bind", false);
				// getYouKuCall returns null only when the base URL property is empty, and then no
				// callback at all reaches the game.
				if (null == call) {
					UniSdkUtils.i(TAG, "Call is null...");
					return;
				}
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						UniSdkUtils.i(TAG, "queryBind onFailure...");
						JSONObject obj = new JSONObject();
						try {
							obj.put("methodId", "loginYouKuAccount");
							obj.put("channel", "youkuvip");
							obj.put("errorMsg", e.getMessage());
							// On this and the other failure paths respCode stays 0 with respMsg
							// "success"; the failure shows only through errorMsg or errorCode in
							// the payload.
							obj.put("respCode", 0);
							obj.put("respMsg", "success");
						} catch (JSONException jsonException) {
							throw new RuntimeException(jsonException);
						}
						extendFuncCall(obj.toString());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						UniSdkUtils.i(TAG, "queryBind onResponse...");
						String respData = response.body().string();
						UniSdkUtils.i(TAG, "response json: " + respData);
						try {
							JSONObject bindObj = new JSONObject(respData);
							// A missing or non-boolean bind field reads as false and leads to the
							// user-token branch.
							boolean bind = bindObj.optBoolean("bind");
							if (bind) {
								// An already bound account goes straight to the token fetch with
								// forced refresh, since an empty flag means force. The result is
								// reported under loginYouKuAccount, not getAToken.
								getATokenRequest("", true);
							} else {
								// 未绑定，需要获取user_token
								Call token_call = getYouKuCall("get_user_token", false);
								token_call.enqueue(new Callback() {
									@Override
									public void onFailure(Call call, IOException e) {
										UniSdkUtils.i(TAG, "get_user_token onFailure...");
										JSONObject obj = new JSONObject();
										try {
											obj.put("methodId", "loginYouKuAccount");
											obj.put("channel", "youkuvip");
											obj.put("errorMsg", e.getMessage());
											obj.put("respCode", 0);
											obj.put("respMsg", "success");
										} catch (JSONException jsonException) {
											throw new RuntimeException(jsonException);
										}
										extendFuncCall(obj.toString());
									}

									@Override
									public void onResponse(Call call, Response response) throws IOException {
										UniSdkUtils.i(TAG, "get_user_token onResponse...");
										String tokenRespData = response.body().string();
										UniSdkUtils.i(TAG, "response json: " + tokenRespData);
										try {
											JSONObject obj = new JSONObject(tokenRespData);
											String user_token = obj.optString("user_token");
											int code = obj.optInt("code");
											// Success here is decided by code 200. The user token
											// is then appended to a fixed page address and opened
											// in the SDK web view instead of being returned to the
											// game.
											if (user_token != null && code == 200) {
												String urlStr = "https://t.youku.com/yep/page/s/j0wx0zxf0d?token=" + user_token;

												JSONObject jsonObject = new JSONObject();
												jsonObject.put("methodId", "NGWebViewOpenURL");
												jsonObject.put("isSingleProcess", "1");
												jsonObject.put("URLString", urlStr);
												jsonObject.put("navigationBarVisible", "1");
												// Dispatched through SdkMgr rather than
												// extendFuncCall, so it is a command to another
												// module and the game gets no callback on this path.
												SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
											} else {
												//获取user_token失败
												JSONObject obj1 = new JSONObject();
												try {
													obj1.put("methodId", "loginYouKuAccount");
													obj1.put("channel", "youkuvip");
													obj1.put("errorCode", code);
													// errorMsg carries the numeric status field; optInt
													// yields 0 when it is missing or not a number.
													obj1.put("errorMsg", obj.optInt("status"));
													obj1.put("respCode", 0);
													obj1.put("respMsg", "success");
												} catch (JSONException jsonException) {
													throw new RuntimeException(jsonException);
												}
												extendFuncCall(obj1.toString());
											}
										} catch (JSONException e) {
											JSONObject obj1 = new JSONObject();
											try {
												obj1.put("methodId", "loginYouKuAccount");
												obj1.put("channel", "youkuvip");
												obj1.put("errorMsg", e.getMessage());
												obj1.put("respCode", 0);
												obj1.put("respMsg", "success");
											} catch (JSONException jsonException) {
												throw new RuntimeException(jsonException);
											}
											extendFuncCall(obj1.toString());
										}
									}
								});
							}
						} catch (JSONException e) {
							JSONObject obj = new JSONObject();
							try {
								obj.put("methodId", "loginYouKuAccount");
								obj.put("channel", "youkuvip");
								obj.put("errorMsg", e.getMessage());
								obj.put("respCode", 0);
								obj.put("respMsg", "success");
							} catch (JSONException jsonException) {
								throw new RuntimeException(jsonException);
							}
							extendFuncCall(obj.toString());
						}
					}
				});

			} else if ("getAToken".equalsIgnoreCase(methodId)) {
				// Passed through as a string: empty or "1" forces a refresh, and any other value,
				// such as "0", does not.
				String isForceRefreshAtoken = jsonObject.optString("isForceRefreshAtoken");
				getATokenRequest(isForceRefreshAtoken, false);
			} else if ("queryBind".equalsIgnoreCase(methodId)) {
				Call queryBindCall = getYouKuCall("query_bind", false);
				if (null == queryBindCall) {
					UniSdkUtils.i(TAG, "Call is null...");
					return;
				}
				queryBindCall.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						UniSdkUtils.i(TAG, "queryBind onFailure...");
						JSONObject obj = new JSONObject();
						try {
							obj.put("methodId", "queryBind");
							obj.put("channel", "youkuvip");
							obj.put("errorMsg", e.getMessage());
							obj.put("respCode", 0);
							obj.put("respMsg", "success");
						} catch (JSONException jsonException) {
							throw new RuntimeException(jsonException);
						}
						extendFuncCall(obj.toString());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						UniSdkUtils.i(TAG, "queryBind onResponse...");
						String respData = response.body().string();
						UniSdkUtils.i(TAG, "response json: " + respData);
						JSONObject obj = new JSONObject();
						try {
							JSONObject bindObj = new JSONObject(respData);
							int code = bindObj.optInt("code");
							obj.put("methodId", "queryBind");
							obj.put("channel", "youkuvip");
							obj.put("respCode", 0);
							obj.put("respMsg", "success");
							if (code == 200) {
								// The raw response text is nested as a string under result, not as
								// a parsed object.
								obj.put("result", respData);
							} else {
								obj.put("errorCode", code);
								obj.put("errorMsg", bindObj.optInt("status"));
							}
							extendFuncCall(obj.toString());
						} catch (JSONException e) {
							try {
								obj.put("methodId", "queryBind");
								obj.put("channel", "youkuvip");
								obj.put("errorMsg", e.getMessage());
								obj.put("respCode", 0);
								obj.put("respMsg", "success");
							} catch (JSONException jsonException) {
								throw new RuntimeException(jsonException);
							}
							extendFuncCall(obj.toString());
						}
					}
				});
			} else if ("bindCallback".equalsIgnoreCase(methodId)) {
				String arg = jsonObject.optString("arg");
				JSONObject obj = new JSONObject();
				// Only the exact, case-sensitive value "success" counts; any other arg, including
				// an empty one, is treated as failure.
				if ("success".equals(arg)) {
					try {
						obj.put("methodId", "bindCallback");
						obj.put("channel", "youkuvip");
						obj.put("result", arg);
						obj.put("respCode", 0);
						obj.put("respMsg", "success");
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
					// After a successful bind the access token is fetched with forced refresh and
					// reported under loginYouKuAccount, in addition to the bindCallback result
					// sent below.
					getATokenRequest("", true);
				} else {
					try {
						obj.put("methodId", "bindCallback");
						obj.put("channel", "youkuvip");
						obj.put("errorMsg", jsonObject.optString("message"));
						obj.put("respCode", 0);
						obj.put("respMsg", "success");
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
				}
				extendFuncCall(obj.toString());
				JSONObject closeObj = new JSONObject();
				// The web view is closed on both outcomes. This put can throw JSONException, which
				// the outer catch turns into a respCode 10000 reply.
				closeObj.put("methodId", "NGWebViewClose");
				SdkMgr.getInst().ntExtendFunc(closeObj.toString());

			} else {
				// 指定了渠道但方法不存在时回调通知
				if (!TextUtils.isEmpty(channel)) {
					jsonObject.put("respCode", 1);
					jsonObject.put("respMsg", "methodId not exist");
					extendFuncCall(jsonObject.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!TextUtils.isEmpty(channel)) {
				try {
					// The original request is parsed again so the error reply echoes all its
					// fields, with respCode 10000 added.
					jsonObject = new JSONObject(extendInfo);
					jsonObject.put("respCode", 10000);
					jsonObject.put("respMsg", "未知错误");
					extendFuncCall(jsonObject.toString());
				} catch (JSONException ex) {
				}
			}
		}
	}

	/**
	 * isForceRefreshAtoken is the string the caller supplied and loginYouKuAccount picks the
	 * methodId of the reply. Both are captured by the callbacks so each reply echoes them.
	 */
	private void getATokenRequest(final String isForceRefreshAtoken, final boolean loginYouKuAccount) {
		Call getAtokenCall;
		// Refresh is skipped only for a non-empty value other than "1". For example, "0" sends no
		// force_refresh_atoken, while "" and "1" both send it as 1.
		if (!TextUtils.isEmpty(isForceRefreshAtoken) && !"1".equals(isForceRefreshAtoken)) {
			getAtokenCall = getYouKuCall("get_atoken", false);
		} else {
			getAtokenCall = getYouKuCall("get_atoken", true);
		}
		if (null == getAtokenCall) {
			UniSdkUtils.i(TAG, "Call is null...");
			return;
		}
		getAtokenCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				UniSdkUtils.i(TAG, "getAToken onFailure...");
				JSONObject obj = new JSONObject();
				try {
					obj.put("methodId", loginYouKuAccount ? "loginYouKuAccount" : "getAToken");
					// Echoed only when the caller gave one, so the internal login path, which
					// passes "", omits the key.
					if (!TextUtils.isEmpty(isForceRefreshAtoken))
						obj.put("isForceRefreshAtoken", isForceRefreshAtoken);
					obj.put("channel", "youkuvip");
					obj.put("errorMsg", e.getMessage());
					obj.put("respCode", 0);
					obj.put("respMsg", "success");
				} catch (JSONException jsonException) {
					throw new RuntimeException(jsonException);
				}
				extendFuncCall(obj.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				UniSdkUtils.i(TAG, "getAToken onResponse...");
				String respData = response.body().string();
				UniSdkUtils.i(TAG, "response json: " + respData);
				JSONObject obj = new JSONObject();
				try {
					JSONObject atokenObj = new JSONObject(respData);
					int code = atokenObj.optInt("code");
					obj.put("methodId", loginYouKuAccount ? "loginYouKuAccount" : "getAToken");
					obj.put("channel", "youkuvip");
					if (!TextUtils.isEmpty(isForceRefreshAtoken))
						obj.put("isForceRefreshAtoken", isForceRefreshAtoken);
					obj.put("respCode", 0);
					obj.put("respMsg", "success");
					// Same convention as queryBind: code 200 nests the raw response as result,
					// otherwise errorCode and the numeric status are reported.
					if (code == 200) {
						obj.put("result", respData);
					} else {
						obj.put("errorCode", code);
						obj.put("errorMsg", atokenObj.optInt("status"));
					}
					extendFuncCall(obj.toString());
				} catch (JSONException e) {
					try {
						obj.put("methodId", loginYouKuAccount ? "loginYouKuAccount" : "getAToken");
						obj.put("channel", "youkuvip");
						if (!TextUtils.isEmpty(isForceRefreshAtoken))
							obj.put("isForceRefreshAtoken", isForceRefreshAtoken);
						obj.put("errorMsg", e.getMessage());
						obj.put("respCode", 0);
						obj.put("respMsg", "success");
					} catch (JSONException jsonException) {
						throw new RuntimeException(jsonException);
					}
					extendFuncCall(obj.toString());
				}
			}
		});
	}

	/**
	 * Builds but does not start the request; callers enqueue it. It returns null only when
	 * UNISDK_JF_GAS3_URL is unset or empty, and builds a new OkHttpClient on every call.
	 */
	private Call getYouKuCall(String action, boolean force_refresh) {
		Call call = null;
		String jfGas3Url = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
		String JF_CLIENT_KEY = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		if (TextUtils.isEmpty(jfGas3Url)) {
			UniSdkUtils.e(TAG, "jfGas3Url is null!");
			return null;
		}
		// Joins the path without doubling the slash: a base of "a/b" becomes "a/b/bind_support",
		// and "a/b/" becomes the same.
		if (!jfGas3Url.endsWith("/")) {
			jfGas3Url = jfGas3Url + "/bind_support";
		} else {
			jfGas3Url = jfGas3Url + "bind_support";
		}
		OkHttpClient ok = new OkHttpClient();

		JSONObject requestBodyObj = new JSONObject();
		try {
			requestBodyObj.put("action", action);
			// Only the get_atoken action carries the refresh flag, and only as the number 1;
			// otherwise the body holds just the action.
			if ("get_atoken".equals(action) && force_refresh) {
				requestBodyObj.put("force_refresh_atoken", 1);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// The body string built here is the same one signed below, so the signature covers the
		// exact bytes sent.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestBodyObj.toString());
		Map<String, String> headers = new HashMap<>();
		// Without JF_LOG_KEY the request goes out with no signing headers.
		if (!TextUtils.isEmpty(JF_CLIENT_KEY)) {
			UniSdkUtils.d(TAG, "bindSupportURL: " + jfGas3Url);
			UniSdkUtils.d(TAG, "JF_CLIENT_KEY: ***");
			UniSdkUtils.d(TAG, "requestBodyObj.toString(): " + requestBodyObj);
			UniSdkUtils.d(TAG, "FEATURE_HAS_INTERFACE_PROTECTION: " + SdkMgr.getInst().hasFeature("FEATURE_HAS_INTERFACE_PROTECTION"));
			try {
				// The secure-header helper is used when the feature flag is set or the base
				// version matches that string; otherwise a single X-Client-Sign header holds an
				// HMAC-SHA256 over the method, URL and body.
				if (SdkMgr.getInst() != null && (SdkMgr.getInst().hasFeature("FEATURE_HAS_INTERFACE_PROTECTION") ||
					"1.8.5".equalsIgnoreCase(SdkMgr.getBaseVersion()))) {
					ApiRequestUtil.addSecureHeader(headers, JF_CLIENT_KEY, "POST", jfGas3Url, requestBodyObj.toString(), true);
				} else {
					headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(JF_CLIENT_KEY, Crypto.getSignSrc("POST", jfGas3Url, requestBodyObj.toString())));
				}
			} catch (Exception e) {
				UniSdkUtils.d(TAG, "hmacSHA256Signature exception:" + e.getMessage());
			}
		} else {
			UniSdkUtils.d(TAG, "JF_CLIENT_KEY empty");
		}
		Headers.Builder headersOk = new Headers.Builder();
		// Copies the plain map into OkHttp headers; with no key the map is empty and the request
		// carries no extra headers.
		for (String key : headers.keySet()) {
			UniSdkUtils.d(TAG, "head —— key: " + key + " value: " + headers.get(key));
			headersOk.add(key, headers.get(key));
		}
		Headers validHeader = headersOk.build();
		Request requestOfBindSupport = new Request.Builder().url(jfGas3Url).headers(validHeader).post(requestBody).build();
		call = ok.newCall(requestOfBindSupport);
		return call;
	}

	@Override
	public String getChannel() {
		// Matches the channel field that extendFunc compares against and that every reply carries.
		return "youkuvip";
	}

	@Override
	public String getLoginUid() {
		// Both getters read properties set outside this class, and return a placeholder until
		// hasLogin is true: an empty UID or the text "not_login".
		if (hasLogin()) {
			return getPropStr("UIN");
		} else {
			return "";
		}
	}

	@Override
	public String getLoginSession() {
		if (hasLogin()) {
			return getPropStr("SESSION");
		} else {
			return "not_login";
		}
	}

	@Override
	protected String getUniSDKVersion() {
		return SDK_VERSION;
	}

	@Override
	public String getSDKVersion() {
		return SDK_VERSION;
	}

}
