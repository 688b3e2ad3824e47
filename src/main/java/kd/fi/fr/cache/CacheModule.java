package kd.fi.fr.cache;

/**
 * 缓存分组前缀
 */
public enum CacheModule {

    /**
     * 记账模块
     */
    book,
    /**
     * 核算引擎
     */
    accSys;
}
