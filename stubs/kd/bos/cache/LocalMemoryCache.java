// Stand-in for the host platform (kd.bos): a local memory cache whose entries expire after the
// configured timeout, dropping the oldest entry when it is full.
package kd.bos.cache;

import java.util.LinkedHashMap;

public class LocalMemoryCache {

    private final CacheConfigInfo config;
    private final LinkedHashMap<String, Object[]> entries = new LinkedHashMap<>();

    LocalMemoryCache(CacheConfigInfo config) {
        this.config = config;
    }

    public synchronized void put(String key, Object value) {
        entries.remove(key);
        entries.put(key, new Object[] {value, System.currentTimeMillis() + config.getTimeout() * 1000L});
        while (entries.size() > config.getMaxMemSize()) {
            entries.remove(entries.keySet().iterator().next());
        }
    }

    public synchronized Object get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= (Long) entry[1]) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }
}
