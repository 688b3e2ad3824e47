/*
 * Builds string keys for LocalCacheHelper from a CacheKeyPrefix name followed by the arguments,
 * each one set off by a pipe.
 */
package kd.fi.fr.cache;

import kd.fi.fr.exception.BOSException;

/**
 * 缓存key
 */
public class CacheKey {

    private String value;

    private CacheKey(String value) {
        this.value = value;
    }

    /**
     * A null prefix throws BOSException. A null args array gives just the prefix name. Otherwise
     * each argument, null included, is appended after '|' in its string form, so SYS_PARAM with 5
     * and "x" gives SYS_PARAM|5|x.
     */
    public static CacheKey getCacheKey(CacheKeyPrefix prefix, Object... args) {
        if (prefix == null) {
            throw new BOSException(new Exception("The cache key prefix cannot be empty!"));
        }

        StringBuilder sb = new StringBuilder(prefix.name());
        if (args == null) {
            return new CacheKey(sb.toString());
        }

        for (Object arg : args) {
            sb.append('|').append(arg);
        }

        return new CacheKey(sb.toString());
    }

    @Override
    public String toString() {
        return value;
    }
}
