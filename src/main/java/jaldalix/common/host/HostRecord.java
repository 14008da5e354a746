/*
 * Holds one host's resolved addresses and its TTL, which drives three separate one-shot timers.
 * All three timers run on a single daemon scheduler thread shared by every record. Each start
 * method cancels its own pending timer before scheduling, so calling it again restarts the
 * countdown instead of adding a second run. The expire task removes the host from HostResolver's
 * cache manager. The refresh and preload tasks call HostResolver.resolve with force set, which
 * stores a new record. Because the thread is shared, a slow lookup in one task delays every other
 * timer.
 */
package jaldalix.common.host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The addresses of one host with their time to live. When the TTL passes, the expire timer drops
 * the record from the cache, or the refresh timer resolves the host again; the preload timer
 * refreshes a preloaded host.
 */
public class HostRecord {

    public enum CacheStaleReason {
        CACHE_STALE_NETCHANGED, CACHE_STALE_EXPIRED
    }

    /**
     * One daemon thread serves every HostRecord, so a pending timer never holds the JVM open on
     * its own.
     */
    private static final ScheduledExecutorService sTimers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HostRecordTimer");
        t.setDaemon(true);
        return t;
    });

    public final String host;
    public final List<String> ips;
    public final long ttlMillis;
    /**
     * Volatile because HostResolver.markCacheStale writes it from other threads, while resolve
     * reads it to decide whether to skip the cached record.
     */
    public volatile CacheStaleReason staleReason;
    private ScheduledFuture<?> expireTimer;
    private ScheduledFuture<?> refreshTimer;
    private ScheduledFuture<?> preloadTimer;

    public HostRecord(String host, List<String> ips, long ttlMillis) {
        this.host = host;
        // Copies the list, so later changes to the caller's list do not alter this record.
        this.ips = new ArrayList<>(ips);
        this.ttlMillis = ttlMillis;
    }

    public synchronized void startExpireTimer() {
        stopExpireTimer();
        expireTimer = sTimers.schedule(() -> HostResolver.getInstance().cacheManager.removeHostRecord(host), ttlMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopExpireTimer() {
        if (expireTimer != null) {
            // cancel(false) drops only a task that is still pending; a task already running is
            // allowed to finish.
            expireTimer.cancel(false);
            expireTimer = null;
        }
    }

    public synchronized void startRefreshTimer() {
        stopRefreshTimer();
        refreshTimer = sTimers.schedule(() -> HostResolver.getInstance().resolve(host, true), ttlMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel(false);
            refreshTimer = null;
        }
    }

    public synchronized void startPreloadTimer() {
        stopPreloadTimer();
        preloadTimer = sTimers.schedule(() -> HostResolver.getInstance().resolve(host, true), ttlMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopPreloadTimer() {
        if (preloadTimer != null) {
            preloadTimer.cancel(false);
            preloadTimer = null;
        }
    }
}
