/*
 * Mutable token settings whose setters return this so that they can be chained, and which must be
 * fully set before AuthToken.initialize reads them. The constructor seeds the host whitelist with
 * the host of the default beat URL, and setBeatHost adds the host of any valid replacement. Hosts
 * are only ever added, so a replaced beat host stays whitelisted. setBeatHost, addHost, and
 * addHostList first consult PatchProxy.proxy and return its result when it is non-null.
 */
package com.ss.android.account.token;

import android.webkit.URLUtil;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import sdk.common.host.UrlUtils2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Token相关配置
 * 所有配置信息请在{@link AuthToken#initialize}之前设置
 */
public class AuthTokenConfig {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 请求策略
     */
    public interface BlackListFilter {

        /**
         * @param url 返回true的URL禁用Token框架
         */
        boolean isBlacklisted(String url);
    }


    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private long mUpdateInterval = 10 * 60 * 1000;//更新token的间隔
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private long mGetTokenInterval = 5 * 60 * 1000;//允许获取token的间隔
    // 刷token的url
    private String mBeatUrl = "https://security.snssdk.com";
    /**
     * A HashSet, so adding a host that is already present changes nothing.
     */
    private Set<String> mHostSet;//允许携带token的host
    private boolean mNeedSign;//是否需要Tokensign
    private IMonitor mMonitor;//监控入口

    private String mTokenSaveName;//存储token的名字
    private BlackListFilter mBlackList;//black list for filtering Request Url

    public AuthTokenConfig() {
        mHostSet = new HashSet<>();
        mNeedSign = false;
        // If UrlUtils2 finds no host, the whitelist starts empty.
        String host = UrlUtils2.getHost(mBeatUrl);
        if (host != null) {
            mHostSet.add(host);
        }
    }

    /**
     * 设置存储token的名字
     */
    public AuthTokenConfig setTokenSaveName(String pName) {
        mTokenSaveName = pName;
        return this;
    }

    public String getTokenSaveName() {
        return mTokenSaveName;
    }

    /**
     * 设置刷token的url
     */
    public AuthTokenConfig setBeatHost(String pUrl) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pUrl}, this, changeQuickRedirect, false, "a87134ae2f096960cfdedfb18809bb76");
        if (proxy != null) {
            return (AuthTokenConfig) proxy.result;
        }

        // A non-network URL is silently ignored, which leaves both mBeatUrl and the whitelist
        // unchanged.
        if (URLUtil.isNetworkUrl(pUrl)) {
            mBeatUrl = pUrl;
            //如果url里有path，只取host添加到白名单
            String host = UrlUtils2.getHost(pUrl);
            if (host != null) {
                // The previous beat host is not removed, so both old and new hosts receive tokens.
                mHostSet.add(host);
            }
        }
        return this;
    }

    public String getBeatHost() {
        return mBeatUrl;
    }

    public Set<String> getHostList() {
        // Returns the live set rather than a copy, so changes made by the caller alter this
        // config.
        return mHostSet;
    }

    /**
     * 添加某个Header的白名单域名
     *
     * @param host 只能是域名,不能包含http://或者https://,也不能包含path
     */
    public AuthTokenConfig addHost(String host) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, "77c9345227b1b5536b3615c7ae0b7d43");
        if (proxy != null) {
            return (AuthTokenConfig) proxy.result;
        }

        // The value is not checked, so a full URL or a null would be stored as given.
        mHostSet.add(host);
        return this;
    }

    public AuthTokenConfig addHostList(Collection<String> pHosts) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pHosts}, this, changeQuickRedirect, false, "69929a81050f7c6634ab5e34f688ba10");
        if (proxy != null) {
            return (AuthTokenConfig) proxy.result;
        }

        // A null pHosts throws NullPointerException.
        mHostSet.addAll(pHosts);
        return this;
    }

    /**
     * 设置更新token的间隔
     *
     * @param pUpdateInterval 注意单位为毫秒
     */
    public AuthTokenConfig setUpdateInterval(long pUpdateInterval) {
        // No range check is made, so zero or negative values are stored unchanged.
        mUpdateInterval = pUpdateInterval;
        return this;
    }

    public long getUpdateInterval() {
        return mUpdateInterval;
    }

    /**
     * 设置获取token的间隔
     *
     * @param pInterval 注意单位是ms
     */
    public AuthTokenConfig setGetTokenInterval(long pInterval) {
        mGetTokenInterval = pInterval;
        return this;
    }

    /**
     * Returns the value set through setGetTokenInterval, even though the getter has a different
     * name.
     */
    public long getChangeInterval() {
        return mGetTokenInterval;
    }

    /**
     * 监控事件入口
     */
    public AuthTokenConfig setMonitor(IMonitor monitor) {
        mMonitor = monitor;
        return this;
    }

    public IMonitor getMonitor() {
        return mMonitor;
    }

    /**
     * 设置是否需要携带TokenSign
     */
    public AuthTokenConfig setTokenSign(boolean pNeed) {
        mNeedSign = pNeed;
        return this;
    }

    public boolean isNeedTokenSign() {
        return mNeedSign;
    }

    public BlackListFilter getBlackList() {
        // Null unless setBlackList was called, meaning no URL filter is configured.
        return mBlackList;
    }

    /**
     * set black list. These url in Black List would not be attached Token
     */
    public AuthTokenConfig setBlackList(BlackListFilter blackList) {
        mBlackList = blackList;
        return this;
    }


}
