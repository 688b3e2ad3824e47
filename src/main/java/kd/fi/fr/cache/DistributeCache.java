/*
 * Stores and reads strings in the platform app cache named "fr". Each key is given the bound
 * module name and an underscore as a prefix, so modules stay apart within the one cache.
 */
package kd.fi.fr.cache;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

/**
 * 分布式缓存
 */
public class DistributeCache {

    /**
     * One handle is shared by every instance, so the key prefix is all that separates modules;
     * module book with key k is stored as book_k.
     */
    private static IAppCache cache = AppCache.get("fr");

    private CacheModule module;

    public DistributeCache(CacheModule module) {
        this.module = module;
    }

    /**
     * 按模块前缀缓存字符串内容
     * 
     * @param key
     * @param content
     */
    public void put(String key, String content) {
        cache.put(this.module + "_" + key, content);
    }

    public String get(String key) {
        return cache.get(this.module + "_" + key, String.class);
    }

    public void remove(String key) {
        cache.remove(this.module + "_" + key);
    }
}
