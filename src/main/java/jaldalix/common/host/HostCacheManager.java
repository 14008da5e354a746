/*
 * Keeps per-host resolution state: an LRU cache of resolved records capped at 100, a separate map
 * of batch-preloaded records, futures for preload and batch work in progress, and per-host sets of
 * waiting httpdns and proc tasks. Storing a record starts its timer, and replacing or removing it
 * stops the old one. HostResolver's refreshOnExpire flag is read at each step to choose the
 * refresh or the expire timer, so if it changed between a put and the matching stop, the stop
 * would hit the other timer. A change of network type empties both record caches and, unless the
 * network is now NONE, triggers a new batch preload.
 */
package jaldalix.common.host;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class HostCacheManager {

    /**
     * Passed to the PatchProxy.proxy call at the top of each method below; when that call returns
     * non-null, the method returns early, with the proxied result where it has a return value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The message code posted to the Handler by scheduleBatchPreload, with this manager as the
     * message object.
     */
    public static final int MESSAGE_BATCH_PRELOAD = 20;
    /**
     * Holds at most 100 entries. Every read and write of it here is done while holding a lock on
     * hostCache.map.
     */
    private BoundedLruCache<String, HostRecord> hostCache;

    /**
     * Has no extra lock. Each stored record has a running preload timer, which is stopped when the
     * record is replaced, removed or cleared.
     */
    private ConcurrentMap<String, HostRecord> batchPreloadCache;   //预拉取存储
    /**
     * Keyed by host, and only presence is checked by hasPreloadFuture; entries must be removed
     * explicitly once the work ends.
     */
    private ConcurrentMap<String, Future<Void>> preloadFutures;
    private ConcurrentMap<String, Future<Void>> batchFutures;

    /**
     * ConcurrentSkipListSet orders and matches tasks by HostTask.compareTo, so two tasks created
     * in the same millisecond count as one element.
     */
    private ConcurrentMap<String, ConcurrentSkipListSet<HostTask>> httpDnsTasks;  //httpdns tasks存放

    private ConcurrentMap<String, ConcurrentSkipListSet<HostTask>> procTasks;

    /**
     * A sorted set, so queuing the same host twice keeps one copy and does not raise the count
     * toward batchSize.
     */
    private ConcurrentSkipListSet<String> pendingBatchHosts;

    /**
     * 3 * 60 * 1000 = 180000 ms delay before the batch preload message is delivered.
     */
    private final long batchDelayMillis = 3 * 60 * 1000;  //3分钟
    /**
     * Number of distinct pending hosts at which addPendingBatchHost hands them all to batch
     * resolution.
     */
    private final int batchSize = 10;
    private final Handler mHandler;

    private static final String TAG = HostCacheManager.class.getSimpleName();

    public AtomicInteger httpDnsCount;
    /**
     * Counts scheduleBatchPreload calls since the last resetBatchCounter.
     */
    public AtomicInteger batchCounter;


    /**
     * Starts at NONE, so the first onNetworkChanged call that sees a connected network is treated
     * as a change.
     */
    private NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.NONE;

    /**
     * The handler receives the delayed MESSAGE_BATCH_PRELOAD messages; all maps and counters start
     * empty.
     */
    public HostCacheManager(Handler handler) {
        hostCache = new BoundedLruCache<>(100);
        batchPreloadCache = new ConcurrentHashMap<>();
        preloadFutures = new ConcurrentHashMap<>();
        batchFutures = new ConcurrentHashMap<>();
        httpDnsTasks = new ConcurrentHashMap<>();
        procTasks = new ConcurrentHashMap<>();
        pendingBatchHosts = new ConcurrentSkipListSet<>();
        httpDnsCount = new AtomicInteger(0);
        batchCounter = new AtomicInteger(0);
        mHandler = handler;
    }

    public void onNetworkChanged(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "651a349011439edbd51ea3e42b8fe5b7") != null) {
            return;
        }
        NetworkUtils.NetworkType currentNetType = NetworkUtils.getNetworkType(context);

        // When the type is unchanged, nothing is cleared and only the stored type is reassigned
        // below.
        if (currentNetType != this.networkType) {
            Logger.d(TAG, "network changed, clear cache and re-batch-preload preload hosts, current net type is "
                    + currentNetType);

            // Holding the map lock across the timer stops and evictAll keeps a concurrent
            // putHostRecord from inserting a record that would then be evicted with its timer
            // still running.
            synchronized (hostCache.map) {
                for (Map.Entry<String, HostRecord> entry : hostCache.map.entrySet()) {
                    if (entry != null) {
                        if (HostResolver.getInstance().refreshOnExpire.get()) {
                            entry.getValue().stopRefreshTimer();
                        } else {
                            entry.getValue().stopExpireTimer();
                        }
                    }
                }
                hostCache.evictAll();
            }
            // Preload timers are stopped before the map is cleared so that no timer outlives its
            // entry.
            for (Map.Entry<String, HostRecord> entry : batchPreloadCache.entrySet()) {
                if (entry != null) {
                    entry.getValue().stopPreloadTimer();
                }
            }
            batchPreloadCache.clear();
            // With no network the caches stay empty and no preload is requested until a later
            // change reports a connected type.
            if (currentNetType != NetworkUtils.NetworkType.NONE) {
                HostResolver.getInstance().markCacheStale(HostRecord.CacheStaleReason.CACHE_STALE_NETCHANGED);
                HostResolver.getInstance().batchPreloadHosts();
            }
        }
        // Updated on both paths so the next call compares against the type just seen.
        this.networkType = currentNetType;
    }

    /**
     * Synchronized on this to serialize put and remove, and also locks the map for the insert
     * because onNetworkChanged and getHostRecord lock only the map.
     */
    public synchronized void putHostRecord(String host, HostRecord record) {
        if (PatchProxy.proxy(new Object[]{host, record}, this, changeQuickRedirect, false,
                "e3beb124e638ce7345c3ca9e5ab93922") != null) {
            return;
        }
        // The previous record's timer is stopped before the new one starts, so at most one timer
        // per host runs from this cache.
        HostRecord tmpRecord = getHostRecord(host);
        if (tmpRecord != null) {
            if (HostResolver.getInstance().refreshOnExpire.get()) {
                tmpRecord.stopRefreshTimer();
            } else {
                tmpRecord.stopExpireTimer();
            }
        }
        if (HostResolver.getInstance().refreshOnExpire.get()) {
            record.startRefreshTimer();
        } else {
            record.startExpireTimer();
        }
        synchronized (hostCache.map) {
            hostCache.put(host, record);
        }
    }

    /**
     * Does nothing when the host has no cached record; otherwise stops that record's timer before
     * dropping it.
     */
    public synchronized void removeHostRecord(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "4881f9864e74b0da9929463c462b28f9") != null) {
            return;
        }
        HostRecord record = getHostRecord(host);
        if (record != null) {
            if (HostResolver.getInstance().refreshOnExpire.get()) {
                record.stopRefreshTimer();
            } else {
                record.stopExpireTimer();
            }
            synchronized (hostCache.map) {
                hostCache.remove(host);
            }
        }
    }

    /**
     * Reads under the map lock; if PatchProxy intercepts, its result is cast to HostRecord and
     * returned instead.
     */
    public HostRecord getHostRecord(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "ba07f9a79b5f926caf6011ff7d7c736e");
        if (result != null) {
            return (HostRecord) result.result;
        }
        synchronized (hostCache.map) {
            return hostCache.get(host);
        }
    }

    /**
     * Same replace-then-start order as putPreloadRecord's counterpart for the host cache, but
     * without synchronization; the new timer starts before the record becomes visible in the map.
     */
    public void putPreloadRecord(String host, HostRecord record) {
        if (PatchProxy.proxy(new Object[]{host, record}, this, changeQuickRedirect, false,
                "e4055542cff5002f0758e2c834f76983") != null) {
            return;
        }
        HostRecord tmpRecord = getPreloadRecord(host);
        if (tmpRecord != null) {
            tmpRecord.stopPreloadTimer();
        }

        record.startPreloadTimer();

        batchPreloadCache.put(host, record);
    }

    /**
     * Only removes when a record exists, stopping its preload timer first.
     */
    public void removePreloadRecord(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "d78a6f458d1d3cec465d90b7a53f2e7f") != null) {
            return;
        }
        HostRecord tmpRecord = getPreloadRecord(host);
        if (tmpRecord != null) {
            tmpRecord.stopPreloadTimer();
            batchPreloadCache.remove(host);
        }
    }

    /**
     * Returns null when the host has no preloaded record.
     */
    public HostRecord getPreloadRecord(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "b4479497aefc301ed3855a141446cad1");
        if (result != null) {
            return (HostRecord) result.result;
        }
        if (batchPreloadCache.containsKey(host)) {
            return batchPreloadCache.get(host);
        }
        return null;
    }

    public boolean hasPreloadFuture(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "b46bd8f6982b8a09b29df57a3ec4174d");
        if (result != null) {
            return (Boolean) result.result;
        }
        return preloadFutures.containsKey(host);
    }

    /**
     * Overwrites any earlier future for the host without cancelling it.
     */
    public void putPreloadFuture(String host, Future<Void> future) {
        if (PatchProxy.proxy(new Object[]{host, future}, this, changeQuickRedirect, false,
                "c45cb07f3efbe36ec461569b4c56e145") != null) {
            return;
        }
        preloadFutures.put(host, future);
    }

    /**
     * Drops the reference only; the future itself is not cancelled.
     */
    public void removePreloadFuture(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "34db2fae8841344011b03098bf8b3d84") != null) {
            return;
        }
        preloadFutures.remove(host);
    }

    public Future<Void> getPreloadFuture(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "74c9a6a00992701ba636bdcaa27947ba");
        if (result != null) {
            return (Future) result.result;
        }
        if (preloadFutures.containsKey(host)) {
            return preloadFutures.get(host);
        }
        return null;
    }

    /**
     * Overwrites any earlier batch future for the host without cancelling it.
     */
    public void putBatchFuture(String host, Future<Void> future) {
        if (PatchProxy.proxy(new Object[]{host, future}, this, changeQuickRedirect, false,
                "e241dc7b2217c1df7943c525c0e95385") != null) {
            return;
        }
        batchFutures.put(host, future);
    }

    public void removeBatchFuture(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "bd0951f9d9be09f6a8cb74f3fc804dc8") != null) {
            return;
        }
        batchFutures.remove(host);
    }

    public boolean hasBatchFuture(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "f3918dee762a269a5b831bb1a32ef358");
        if (result != null) {
            return (Boolean) result.result;
        }
        return batchFutures.containsKey(host);
    }

    public Future<Void> getBatchFuture(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "83c9b54450fc04853cda9aa7ee09fb0a");
        if (result != null) {
            return (Future) result.result;
        }
        if (batchFutures.containsKey(host)) {
            return batchFutures.get(host);
        }
        return null;
    }

    /**
     * Synchronized so that checking for a host's set and creating it cannot interleave with
     * another add or with removeHttpDnsTask deleting that set. removeHttpDnsTask looks up
     * task.host, so key must equal t.host for the task to be found later.
     */
    public synchronized void addHttpDnsTask(String key, HostTask t) {
        if (PatchProxy.proxy(new Object[]{key, t}, this, changeQuickRedirect, false,
                "fb499547d1817364b1b9bb935ef4ed98") != null) {
            return;
        }
        if (httpDnsTasks.containsKey(key)) {
            ConcurrentSkipListSet<HostTask> tasks = httpDnsTasks.get(key);
            tasks.add(t);
        } else {
            ConcurrentSkipListSet<HostTask> tasks = new ConcurrentSkipListSet<>();
            tasks.add(t);
            httpDnsTasks.put(key, tasks);
        }
    }

    /**
     * Returns the live set stored in the map, or null when no tasks wait for the host.
     */
    public ConcurrentSkipListSet<HostTask> getHttpDnsTasks(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "1695f96f9e266ce1495e480c44cdece9");
        if (result != null) {
            return (ConcurrentSkipListSet) result.result;
        }
        return httpDnsTasks.get(host);
    }

    public boolean hasHttpDnsTasks(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "246e7408f8bbbf6490179c1c6d2d6c9a");
        if (result != null) {
            return (Boolean) result.result;
        }
        return httpDnsTasks.containsKey(host);
    }

    /**
     * Looks up by t.host; matching inside the set goes by creation time through compareTo.
     */
    public boolean containsHttpDnsTask(HostTask t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false,
                "4ea6e4e8db0656dc12b3d8f1516a1778");
        if (result != null) {
            return (Boolean) result.result;
        }
        return (httpDnsTasks.containsKey(t.host) && (httpDnsTasks.get(t.host).contains(t)));
    }

    /**
     * An emptied set is removed from the map, so hasHttpDnsTasks is true only while some task
     * still waits for the host.
     */
    public synchronized void removeHttpDnsTask(HostTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false,
                "2361877115f66ac838319ca4d3cb4336") != null) {
            return;
        }
        String host = task.host;
        if (httpDnsTasks.containsKey(host)) {
            ConcurrentSkipListSet<HostTask> tasks = httpDnsTasks.get(host);
            tasks.remove(task);
            if (httpDnsTasks.get(host).isEmpty()) {
                httpDnsTasks.remove(host);
            }
        }
    }

    /**
     * Same rules as addHttpDnsTask: key must equal t.host so that removeProcTask can find the
     * task.
     */
    public synchronized void addProcTask(String key, HostTask t) {
        if (PatchProxy.proxy(new Object[]{key, t}, this, changeQuickRedirect, false,
                "c9bccba0e2318528de5789718ebb49b7") != null) {
            return;
        }
        if (procTasks.containsKey(key)) {
            ConcurrentSkipListSet<HostTask> tasks = procTasks.get(key);
            tasks.add(t);
        } else {
            ConcurrentSkipListSet<HostTask> tasks = new ConcurrentSkipListSet<>();
            tasks.add(t);
            procTasks.put(key, tasks);
        }
    }

    /**
     * Returns the live set for the host, or null if none is waiting.
     */
    public ConcurrentSkipListSet<HostTask> getProcTasks(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "0918c2437c657c2e559842da930a4bc6");
        if (result != null) {
            return (ConcurrentSkipListSet) result.result;
        }
        return procTasks.get(host);
    }

    public boolean hasProcTasks(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "973bb7015eadb8d95d3264a1ed2cc849");
        if (result != null) {
            return (Boolean) result.result;
        }
        return procTasks.containsKey(host);
    }

    public boolean containsProcTask(HostTask t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false,
                "44c988a65ebda9908061a6364f4b57c6");
        if (result != null) {
            return (Boolean) result.result;
        }
        return (procTasks.containsKey(t.host) && (procTasks.get(t.host).contains(t)));
    }

    /**
     * Drops the host's entry once its last task is removed.
     */
    public synchronized void removeProcTask(HostTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false,
                "d6e59cb4bf959fd2c10bb137dca5c767") != null) {
            return;
        }
        String host = task.host;
        if (procTasks.containsKey(host)) {
            ConcurrentSkipListSet<HostTask> tasks = procTasks.get(host);
            tasks.remove(task);
            if (procTasks.get(host).isEmpty()) {
                procTasks.remove(host);
            }
        }
    }

    //待批量解析的域名达到阈值时，交给批量解析
    public void addPendingBatchHost(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "c845fbb648938364936be07532d35773") != null) {
            return;
        }
        // For example, with 9 hosts pending, adding a new 10th host reaches batchSize and sends
        // all 10. Hosts are not cleared here, so later adds keep triggering batches until
        // removePendingBatchHost takes them out.
        pendingBatchHosts.add(host);
        if (pendingBatchHosts.size() >= batchSize) {
            List<String> hostList = new ArrayList<>();
            // Copies a snapshot of the set into a list for HostResolver.
            hostList.addAll(pendingBatchHosts);
            HostResolver.getInstance().batchResolveHosts(hostList);
            return;
        }
    }

    /**
     * No-op when the host is not pending.
     */
    public void removePendingBatchHost(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false,
                "b5f4bb9c5f868cd7386c0c67c9a2fb86") != null) {
            return;
        }
        if (pendingBatchHosts.contains(host)) {
            pendingBatchHosts.remove(host);
        }
    }

    void incrementHttpDnsCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "bf2edf2ec31eeb8c54505feba6e6d643") != null) {
            return;
        }
        httpDnsCount.getAndIncrement();
    }

    //计数达到2次后，延迟发送批量预拉取消息
    void scheduleBatchPreload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "40498fbdb36004cbf55c6d456cbb375c") != null) {
            return;
        }
        // First call gives 1 and posts nothing; the second gives 2 and posts a message. Each later
        // call posts another until resetBatchCounter sets it back to 0.
        batchCounter.getAndIncrement();
        if (batchCounter.get() >= 2) {
            Message m = Message.obtain();
            m.what = MESSAGE_BATCH_PRELOAD;
            // The manager travels as m.obj so the handler can reach this instance.
            m.obj = this;
            // Delivered after batchDelayMillis, 180000 ms.
            mHandler.sendMessageDelayed(m, batchDelayMillis);
        }
    }

    void resetBatchCounter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "015322b1b79a515c9a2c1df4f723fc12") != null) {
            return;
        }
        batchCounter.set(0);
    }
}
