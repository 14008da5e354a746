/*
 * Keeps a mapping from an original URL to its replacement URL in an in-memory LruCache mirrored
 * into the sp_origin_url SharedPreferences file. The singleton loads every stored pair into the
 * cache when first created. putOriginUrl writes to both stores, and eviction from the cache also
 * deletes the pair from preferences so the two stay aligned. getNewUrl is a direct key lookup,
 * while getOriginUrl searches the values in reverse.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadlib.addownload.model.SharedPrefsManager;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class OriginUrlCache extends LruCache<String, String> {

    /**
     * Created lazily in getInstance; volatile so the double-checked locking there publishes a
     * fully constructed instance.
     */
    public static volatile OriginUrlCache INSTANCE;

    private static final String SP_ORIGIN_URL = "sp_origin_url";

    public static ChangeQuickRedirect changeQuickRedirect;

    private OriginUrlCache() {
        super(16, 16);
        // Entries with null values are skipped and every other value is converted with
        // String.valueOf, so non-string preference values still load as text. Each put can reach
        // removeEldestEntry, so a pair the superclass evicts during loading is also removed from
        // preferences.
        SharedPreferences sp = SharedPrefsManager.getSpByName(SP_ORIGIN_URL, Context.MODE_PRIVATE);
        final Map<String, ?> value = sp.getAll();
        for (final String str : value.keySet()) {
            if (value.get(str) != null) {
                put(str, String.valueOf(value.get(str)));
            }
        }
    }

    public static OriginUrlCache getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "ab077f768285c41d9a6d4094951e3347");
        if (result != null) {
            return (OriginUrlCache) result.result;
        }
        if (INSTANCE == null) {
            synchronized (OriginUrlCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OriginUrlCache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Synchronized so the in-memory put and the preference write for one pair are not interleaved
     * with another caller's.
     */
    public synchronized void putOriginUrl(String originUrl, String newUrl) {
        if (PatchProxy.proxy(new Object[]{originUrl, newUrl}, this, changeQuickRedirect, false,
                "4cd3488241147b83c4aca049c2e0c361") != null) {
            return;
        }
        // Both URLs must be non-empty; otherwise nothing is stored in either place. apply writes
        // the preference asynchronously.
        if (!TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(originUrl)) {
            put(originUrl, newUrl);
            final SharedPreferences.Editor editor = SharedPrefsManager.getSpByName(SP_ORIGIN_URL, Context.MODE_PRIVATE).edit();
            editor.putString(originUrl, newUrl);
            editor.apply();
        }
    }

    public String getNewUrl(String originUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false,
                "04371362ab75417ff0c1aad6b94f88ff");
        if (result != null) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(originUrl)) {
            return get(originUrl);
        }
        return null;
    }

    public String getOriginUrl(String newUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{newUrl}, this, changeQuickRedirect, false,
                "97f5a580826c8cc4a9a7cae073a2a87b");
        if (result != null) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(newUrl)) {
            return null;
        }
        // Walks a copy of the key set, so the get calls inside the loop cannot disturb the set
        // being iterated. The search is linear, and if several original URLs map to the same new
        // URL, the first key in the copy's order is returned.
        final Set<String> keys = new LinkedHashSet<>(this.keySet());
        if (!keys.isEmpty()) {
            for (String key : keys) {
                if (newUrl.equals(get(key))) {
                    return key;
                }
            }
        }

        return null;
    }

    // Evicted entries are also removed from the persisted preferences.
    @Override
    public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false,
                "a313e4e957a18bc0914f38fe6ff95052");
        if (result != null) {
            return (Boolean) result.result;
        }
        // The superclass decides whether to evict. This override only adds the preference removal,
        // so a later load in the constructor does not bring the evicted pair back.
        final boolean evict = super.removeEldestEntry(eldest);
        if (evict) {
            SharedPreferences.Editor editor = SharedPrefsManager.getSpByName(SP_ORIGIN_URL, Context.MODE_PRIVATE).edit();
            editor.remove(eldest.getKey());
            editor.apply();
        }
        return evict;
    }
}
