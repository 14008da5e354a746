/*
 * A request to resolve one host. It carries the callback to notify and whether it came from
 * preloading. Tasks order by creation time, newest first, which decides how HostCacheManager's
 * task sets sort and match them.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import sdk.common.host.HostCallback;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class HostTask implements Serializable, Comparable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String host;
    public HostCallback result;
    public boolean fromPreload;

    /**
     * Milliseconds since the epoch, set once in the constructor.
     */
    private long createdAt;

    public HostTask(String host, HostCallback result, boolean fromPreload) {
        this.host = host;
        this.result = result;
        this.createdAt = System.currentTimeMillis();
        this.fromPreload = fromPreload;
    }

    //createdAt 越大，排序越靠前
    public int compareByCreatedAt(HostTask o) {
        // For example, with this created at 1000 and o at 2000, the result is 1, so o sorts before
        // this.
        if (o.createdAt == this.createdAt) {
            return 0;
        } else return (o.createdAt < this.createdAt ? -1 : 1);

    }

    @Override
    public int compareTo(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
                "a0e3864e7df37698ad5388278e017bd0");
        if (result != null) {
            return (Integer) result.result;
        }
        // Any argument that is not a HostTask throws ClassCastException here.
        return compareByCreatedAt((HostTask) o);
    }
}
