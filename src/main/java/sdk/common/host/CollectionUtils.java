/*
 * Static helpers for collections: a null-or-empty check for lists, and an in-place removal of
 * every element that a two-argument predicate accepts against a given value. Each method first
 * asks the patch proxy and returns its result when it gives one.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isListEmpty(List<?> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, "350cf8e6c55ea8864904660d35b58b50");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : list == null || list.size() == 0;
    }

    /**
     * Removes through the iterator, so the collection changes during the walk without a
     * concurrent-modification error. Returns true if at least one element was removed; a null
     * collection throws.
     */
    public static <L, O> boolean removeMatching(Collection<L> collection, O o, Predicate<? super L, O> predicate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection, o, predicate}, null, changeQuickRedirect, true, "04858e477397ea5374f8786942fabfde");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean z = false;
        Iterator<L> it = collection.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next(), o)) {
                it.remove();
                z = true;
            }
        }
        return z;
    }

    public interface Predicate<A, B> {
        boolean test(A a, B b);
    }
}
