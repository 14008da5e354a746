package jaldalix.common.host;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.common.host.HostApi;
import sdk.common.host.HostFactory;

/**
 * Resolves hosts through the HTTP DNS service and keeps the answers in the HostCacheManager for
 * TTL_MILLIS. A cached answer is used until it expires or is marked stale.
 */
public final class HostResolver {

    static final long TTL_MILLIS = 60_000;
    private static final HostResolver sInstance = new HostResolver();

    public final AtomicBoolean refreshOnExpire = new AtomicBoolean(false);
    public final HostCacheManager cacheManager;
    private final Set<String> knownHosts = new CopyOnWriteArraySet<>();
    private volatile HostApi api;

    private HostResolver() {
        HandlerThread preloadThread = new HandlerThread("HostResolver");
        preloadThread.start();
        cacheManager = new HostCacheManager(new Handler(preloadThread.getLooper(), msg -> {
            if (msg.what == HostCacheManager.MESSAGE_BATCH_PRELOAD) {
                batchPreloadHosts();
                return true;
            }
            return false;
        }));
    }

    public static HostResolver getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        api = HostFactory.create(context, null);
    }

    /**
     * The cached record of host, or a fresh one from the HTTP DNS service when forced, missing or
     * stale; null when the service knows no address.
     */
    public HostRecord resolve(String host, boolean force) {
        HostRecord cached = cacheManager.getHostRecord(host);
        if (!force && cached != null && cached.staleReason == null) {
            return cached;
        }
        HostApi service = api;
        if (service == null) {
            return cached;
        }
        try {
            List<String> ips = service.lookup(host);
            if (ips.isEmpty()) {
                return cached;
            }
            cacheManager.incrementHttpDnsCount();
            HostRecord record = new HostRecord(host, ips, TTL_MILLIS);
            cacheManager.putHostRecord(host, record);
            knownHosts.add(host);
            return record;
        } catch (Exception e) {
            return cached;
        }
    }

    public void markCacheStale(HostRecord.CacheStaleReason reason) {
        for (String host : knownHosts) {
            HostRecord record = cacheManager.getHostRecord(host);
            if (record != null) {
                record.staleReason = reason;
            }
        }
    }

    /** Resolves every host seen so far again and keeps the answers as preloaded records. */
    public void batchPreloadHosts() {
        cacheManager.resetBatchCounter();
        for (String host : knownHosts) {
            HostRecord record = resolve(host, true);
            if (record != null) {
                cacheManager.putPreloadRecord(host, record);
            }
        }
    }

    public void batchResolveHosts(List<String> hosts) {
        for (String host : hosts) {
            resolve(host, true);
            cacheManager.removePendingBatchHost(host);
        }
    }
}
