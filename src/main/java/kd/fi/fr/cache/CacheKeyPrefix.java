package kd.fi.fr.cache;

/**
 * 缓存前缀
 */
public enum CacheKeyPrefix {
    /**
     * 系统参数前缀
     */
    SYS_PARAM;
}
