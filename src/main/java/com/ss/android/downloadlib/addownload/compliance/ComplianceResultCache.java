/*
 * Caches compliance results in one shared LRU map keyed by a numeric id derived from a URL.
 * Callers store a result under a URL, then read it back by URL or by the id from getResultId, and
 * can pull its auth info or its own id from that entry. Every method first asks the patch proxy,
 * and a non-null proxy result replaces the method's normal work and is returned as is.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.util.Map;

public class ComplianceResultCache extends LruCache<Long, ComplianceResult> {
    /**
     * This is volatile so that the double-checked lazy initialisation publishes a fully built
     * instance to other threads.
     */
    private static volatile ComplianceResultCache INSTANCE;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ComplianceResultCache getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0ccdf3691ec9141b5f9a88e811629d03");
        if (proxyResult != null) {
            return (ComplianceResultCache) proxyResult.result;
        }
        if (INSTANCE == null) {
            synchronized (ComplianceResultCache.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new ComplianceResultCache();
                }
            }
        }
        return INSTANCE;
    }

    private ComplianceResultCache() {
        super(16, 16);
    }

    public void putComplianceResult(String url, ComplianceResult complianceResult) {
        // Null results and empty URLs are dropped, so the cache never holds a null value and a
        // null lookup means no entry.
        if (PatchProxy.proxy(new Object[]{url, complianceResult}, this, changeQuickRedirect, false, "b386fa7c81b7652dd2ff6fc6250b1e40") != null || complianceResult == null || TextUtils.isEmpty(url)) {
            return;
        }
        put(Long.valueOf(getResultId(url)), complianceResult);
    }

    public static long getResultId(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "19b8d80910e614dc06dbb3583fefb138");
        if (proxyResult != null) {
            return ((Long) proxyResult.result).longValue();
        }
        String mD5Hex = DownloadUtils.md5Hex(str);
        if (TextUtils.isEmpty(mD5Hex)) {
            return 0L;
        }
        // The id is the 32-bit String hash of the MD5 hex, widened to long, so it always lies in
        // int range and different URLs can share a key; an empty digest maps to 0.
        return mD5Hex.hashCode();
    }

    public ComplianceResult getComplianceResult(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "6a3055b21e730622fe02cf1816d0c413");
        // This uses the same key derivation as putComplianceResult, so a lookup by URL finds what
        // was stored under that URL.
        return proxyResult != null ? (ComplianceResult) proxyResult.result : getComplianceResult(getResultId(url));
    }

    public ComplianceResult getComplianceResult(long resultId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(resultId)}, this, changeQuickRedirect, false, "79613720d0dce600dc2dd891d82e5a5b");
        return proxyResult != null ? (ComplianceResult) proxyResult.result : get(Long.valueOf(resultId));
    }

    public ComplianceResult.AuthInfo getAuthInfo(long resultId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(resultId)}, this, changeQuickRedirect, false, "e2d7438aaf16a296fda6de187e42dfb9");
        if (proxyResult != null) {
            return (ComplianceResult.AuthInfo) proxyResult.result;
        }
        // A missing entry yields null here instead of dereferencing an absent result.
        if (getComplianceResult(resultId) == null) {
            return null;
        }
        return getComplianceResult(resultId).getAuthInfo();
    }

    public long getCId(long resultId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(resultId)}, this, changeQuickRedirect, false, "0252cb7728a1b4d5823eeaaa5696c97c");
        if (proxyResult != null) {
            return ((Long) proxyResult.result).longValue();
        }
        // A missing entry reports 0 as the id.
        if (getComplianceResult(resultId) == null) {
            return 0L;
        }
        return getComplianceResult(resultId).getId();
    }

    public void removeComplianceResult(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "64f07f7e2588f8dc967a86ef3bf6d7d8") != null || TextUtils.isEmpty(url)) {
            return;
        }
        // Removal hashes the URL the same way, so it drops whichever entry holds that id.
        remove(Long.valueOf(getResultId(url)));
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<Long, ComplianceResult> eldest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false, "d1103a6bc75c509766a9f0e04cf88b28");
        if (proxyResult != null) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Without a patch, the eviction decision is left to the LruCache parent, using the sizes
        // passed to its constructor.
        return super.removeEldestEntry(eldest);
    }
}
