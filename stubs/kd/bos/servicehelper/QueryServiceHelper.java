// Stand-in for the host platform (kd.bos): flat queries over the store. Each row holds the
// selected paths under their names ("a.b as c" renames); a bare reference gives its id; selecting
// or filtering an entry's fields gives one row per (matching) entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowsDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        return query(entity, fields, filters, orderBy, -1);
    }

    /**
     * The query is evaluated in memory over copies from MemoryStore, while the platform's query
     * runs in the database.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy,
        int top) {
        List<String> paths = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String field : fields.split(",")) {
            String[] parts = field.trim().split("\\s+as\\s+");
            paths.add(parts[0].trim());
            names.add(parts[parts.length - 1].trim());
        }
        List<String> orderPaths = new ArrayList<>();
        List<Boolean> descending = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String order : orderBy.split(",")) {
                String[] parts = order.trim().split("\\s+");
                orderPaths.add(parts[0]);
                descending.add(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]));
            }
        }
        List<String> used = new ArrayList<>(paths);
        used.addAll(orderPaths);
        if (filters != null) {
            for (QFilter filter : filters) {
                collectProperties(filter, used);
            }
        }
        String entry = entryOf(EntityMetadataCache.getDataEntityType(entity), used);

        List<Context> matches = new ArrayList<>();
        for (DynamicObject record : MemoryStore.all(entity)) {
            List<DynamicObject> rows = entry == null ? new ArrayList<>() : record.getDynamicObjectCollection(entry);
            if (rows.isEmpty()) {
                rows = new ArrayList<>();
                rows.add(null);
            }
            for (DynamicObject row : rows) {
                Context context = new Context(record, entry, row);
                if (filters == null || java.util.Arrays.stream(filters).filter(Objects::nonNull)
                    .allMatch(f -> f.test(context::values))) {
                    matches.add(context);
                }
            }
        }
        for (int i = orderPaths.size() - 1; i >= 0; i--) {
            String path = orderPaths.get(i);
            Comparator<Context> order = (a, b) -> {
                Object x = a.value(path);
                Object y = b.value(path);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : QFilter.compare(x, y);
            };
            matches.sort(descending.get(i) ? order.reversed() : order);
        }

        DynamicObjectCollection result = new DynamicObjectCollection(new DynamicObjectType(entity));
        for (Context context : matches) {
            if (top >= 0 && result.size() >= top) {
                break;
            }
            DynamicObject row = new DynamicObject(result.getDynamicObjectType());
            for (int i = 0; i < paths.size(); i++) {
                Object value = context.value(paths.get(i));
                if (value instanceof DynamicObject) {
                    value = ((DynamicObject) value).getPkValue();
                } else if (value instanceof LocaleString) {
                    value = value.toString();
                }
                row.getValues().put(names.get(i), value);
            }
            result.add(row);
        }
        return result;
    }

    private static void collectProperties(QFilter filter, List<String> into) {
        into.add(filter.getProperty());
        for (QFilter.QFilterNest nest : filter.getNests(true)) {
            collectProperties(nest.getFilter(), into);
        }
    }

    /** The entry whose rows the query runs over: the first one a path starts with. */
    private static String entryOf(DynamicObjectType type, List<String> paths) {
        for (String path : paths) {
            int dot = path.indexOf('.');
            if (dot > 0 && type.getEntries().containsKey(path.substring(0, dot))) {
                return path.substring(0, dot);
            }
        }
        return null;
    }

    /** A record, bound to one row of the entry the query runs over. */
    private static class Context {
        private final DynamicObject record;
        private final String entry;
        private final DynamicObject row;

        Context(DynamicObject record, String entry, DynamicObject row) {
            this.record = record;
            this.entry = entry;
            this.row = row;
        }

        List<Object> values(String path) {
            if (entry != null && path.startsWith(entry + ".")) {
                List<Object> single = new ArrayList<>();
                single.add(null);
                return row == null ? single : row.getAll(path.substring(entry.length() + 1));
            }
            return record.getAll(path);
        }

        Object value(String path) {
            List<Object> values = values(path);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !query(entity, "id", filters, null, 1).isEmpty();
    }

    /**
     * algoKey is ignored here. The whole result is built at once and wrapped in a RowsDataSet
     * rather than read lazily from the database.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters,
        String orderBy) {
        return new RowsDataSet(query(entity, fields, filters, orderBy, -1));
    }

    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : query(entity, "id", filters, orderBy, top)) {
            if (!ids.contains(row.getPkValue())) {
                ids.add(row.getPkValue());
            }
        }
        return ids;
    }
}
