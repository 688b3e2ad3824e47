/*
 * Static factory that returns a new DistributeCache bound to the given module, or a new
 * TempFileCache, on each call.
 */
package kd.fi.fr.cache;

/**
 * 缓存帮助类
 */
public class CacheHelper {

    private CacheHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static DistributeCache getDistributeCache(CacheModule module) {
        return new DistributeCache(module);
    }

    public static TempFileCache getTempFileCache() {
        return new TempFileCache();
    }
}
