/*
 * Holds objects in the local memory cache region "gl" of the current account, keyed by a
 * CacheKey's string. put and get each fetch or create that region with the same shared config, so
 * either may be called first.
 */
package kd.fi.fr.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;

/**
 * 本地缓存帮助类
 */
public class LocalCacheHelper {

    /**
     * The static block sets this shared config's timeout to 60 and its max memory size to 100000
     * before any put or get can run.
     */
    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // 过期时长
        cacheConfig.setTimeout(60);
        // 最大存储容量
        cacheConfig.setMaxMemSize(100000);
    }

    public static void put(CacheKey key, Object content) {
        // Null content is skipped rather than stored.
        if (content == null) {
            return;
        }
        CacheFactory.getCommonCacheFactory()
            .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "gl", cacheConfig)
            .put(key.toString(), content);
    }

    public static <T> T get(CacheKey key, Class<T> clazz) {
        // clazz only fixes the generic return type; the cast is unchecked and is not tested
        // against clazz.
        return (T) CacheFactory.getCommonCacheFactory()
            .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "gl", cacheConfig)
            .get(key.toString());
    }
}
