// Stand-in for the host platform (kd.bos): values cached for the current thread (the host
// clears it when a request ends).
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ThreadCache {

    private static final ThreadLocal<Map<String, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

    /** The cached value, else the loader's, which is kept unless it is null. */
    public static Object get(String key, Supplier<Object> loader) {
        Map<String, Object> cache = CACHE.get();
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        Object value = loader.get();
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    public static void put(String key, Object value) {
        CACHE.get().put(key, value);
    }

    public static void clear() {
        CACHE.get().clear();
    }
}
