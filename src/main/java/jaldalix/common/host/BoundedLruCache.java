package jaldalix.common.host;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An access-ordered map that drops its least recently used entry beyond maxSize. Callers lock on
 * map for compound steps.
 */
public class BoundedLruCache<K, V> {
    public final LinkedHashMap<K, V> map;

    public BoundedLruCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public V get(K key) {
        synchronized (map) {
            return map.get(key);
        }
    }

    public V put(K key, V value) {
        synchronized (map) {
            return map.put(key, value);
        }
    }

    public V remove(K key) {
        synchronized (map) {
            return map.remove(key);
        }
    }

    public void evictAll() {
        synchronized (map) {
            map.clear();
        }
    }
}
