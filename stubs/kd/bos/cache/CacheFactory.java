// Stand-in for the host platform (kd.bos): the caches of this JVM.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();
    private final Map<String, LocalMemoryCache> localCaches = new HashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** One local cache per account and region. */
    public synchronized LocalMemoryCache $getOrCreateLocalMemoryCache(String acctId, String region,
        CacheConfigInfo config) {
        return localCaches.computeIfAbsent(acctId + "/" + region, k -> new LocalMemoryCache(config));
    }

    public TempFileCache getTempFileCache() {
        return new TempFileCache();
    }
}
