/*
 * Resolves hosts for OkHttp from HostResolveManager's cached result, through a lazily created
 * singleton. It falls back to the system resolver when there is no result or both IP lists are
 * empty. Preferred IPs come first in the returned addresses, then the ordinary list. Listeners
 * registered per host receive the strategy and IP strings of a cached-result lookup, but only
 * while they still hold no IPs and an UNKNOWN strategy. So a listener records the first such
 * lookup after registration and ignores later ones, and listeners are not filled on the
 * system-resolver path.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dns;

public class CustomDns implements Dns {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so a thread reading instance outside the lock sees a fully constructed object.
     */
    private static volatile CustomDns instance;
    private final String TAG = CustomDns.class.getSimpleName();

    /**
     * Copy-on-write lists let lookup iterate a host's listeners while register and unregister
     * change them on other threads.
     */
    private ConcurrentMap<String, CopyOnWriteArrayList<DnsLookupListener>> listenersByHost = new ConcurrentHashMap<>();

    public static CustomDns getInstance() {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "905b07325af4d85829c4fae3a1155a85");
        if (patchProxyResult != null) {
            return (CustomDns) patchProxyResult.result;
        }
        // Checked again inside the lock so two racing callers create only one instance.
        if (instance == null) {
            synchronized (CustomDns.class) {
                if (instance == null) {
                    instance = new CustomDns();
                }

            }

        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, "6229630d8f4a90b48eaf4eeedd263ed1");
        if (patchProxyResult != null) {
            return (List) patchProxyResult.result;
        }
        Logger.d(TAG, "lookup address list for " + host);
        HostResolveResult hostResult = HostResolveManager.getInstance().getResult(host);

        // Falls back only when there is no cached result or both lists are empty; one non-empty
        // list is enough to use the cache.
        if (hostResult == null || (hostResult.ipList.isEmpty() && hostResult.preferredIpList.isEmpty())) {

            return SYSTEM.lookup(host);
        }
        List<InetAddress> inetAddressList = new ArrayList<>();
        Iterator<String> it = hostResult.preferredIpList.iterator();
        while (it.hasNext()) {
            // Each entry goes through InetAddress.getByName, and an entry it cannot resolve throws
            // UnknownHostException out of lookup.
            inetAddressList.add(InetAddress.getByName(it.next()));

        }
        Iterator<String> it2 = hostResult.ipList.iterator();
        while (it2.hasNext()) {
            inetAddressList.add(InetAddress.getByName(it2.next()));
        }
        // Hand the result to listeners of this host that have not received one yet
        CopyOnWriteArrayList<DnsLookupListener> hostListeners = listenersByHost.get(host);
        if (hostListeners != null) {
            for (DnsLookupListener listener : hostListeners) {

                // The empty-IPs and UNKNOWN-strategy test lets each listener be filled at most
                // once.
                if (listener.resolvedIps.isEmpty() && listener.strategy == HostResolveResult.ResolveStrategy.UNKNOWN) {

                    listener.strategy = hostResult.strategy;
                    listener.resolvedIps.addAll(hostResult.preferredIpList);
                    listener.resolvedIps.addAll(hostResult.ipList);
                }


            }

        }
        return inetAddressList;

    }

    public void register(String host, DnsLookupListener listener) {

        if (PatchProxy.proxy(new Object[]{host, listener}, this, changeQuickRedirect, false, "56aa7d23f80d2aa2228cfd7a10965134") != null) {
            return;
        }
        // Null listeners are ignored, so the lists never hold null.
        if (listener == null) {
            return;
        }
        if (listenersByHost.containsKey(host)) {
            listenersByHost.get(host).add(listener);
        } else {
            CopyOnWriteArrayList<DnsLookupListener> arrayList = new CopyOnWriteArrayList<>();
            arrayList.add(listener);
            // Another thread may have stored a list after the containsKey check; putIfAbsent then
            // returns that list, and the listener joins it.
            CopyOnWriteArrayList<DnsLookupListener> existing = listenersByHost.putIfAbsent(host, arrayList);
            if (existing != null) {
                existing.add(listener);
            }
        }


    }

    public void unregister(String host, DnsLookupListener listener) {

        if (PatchProxy.proxy(new Object[]{host, listener}, this, changeQuickRedirect, false, "9919536115b127fb034053124ad96433") != null) {
            return;
        }
        // Empty hosts and hosts with no listener list are ignored.
        if (TextUtils.isEmpty(host) || !listenersByHost.containsKey(host)) {
            return;
        }
        listenersByHost.get(host).remove(listener);


        // Hosts whose last listener is removed are dropped from the map.
        if (listenersByHost.get(host).isEmpty()) {
            listenersByHost.remove(host);
        }

    }
}
