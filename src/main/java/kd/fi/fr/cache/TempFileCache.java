/*
 * Wrapper that passes both saveAsUrl overloads, stream or byte array, with filename and timeout,
 * to the platform's common temp file cache and returns the URL it gives back.
 */
package kd.fi.fr.cache;

import java.io.InputStream;

import kd.bos.cache.CacheFactory;

/**
 * 临时文件缓存帮助类
 */
public class TempFileCache {

    private kd.bos.cache.TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();

    public String saveAsUrl(String filename, InputStream in, int timeout) {
        return cache.saveAsUrl(filename, in, timeout);
    }

    public String saveAsUrl(String filename, byte[] bytes, int timeout) {
        return cache.saveAsUrl(filename, bytes, timeout);
    }
}
