// Stand-in for the host platform (kd.bos): one shared cache per application name.
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {

    private static final Map<String, IAppCache> CACHES = new HashMap<>();

    public static synchronized IAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, k -> new IAppCache() {
            // Values stay in this JVM's memory and come back as the very objects put in, while the
            // platform's AppCache is a distributed cache shared between servers.
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public void put(String key, Object value) {
                values.put(key, value);
            }

            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            @Override
            public void remove(String key) {
                values.remove(key);
            }
        });
    }
}
