// Stand-in for the host platform (kd.bos): a record, an entry row or a query row. Values are read
// leniently as the host reads them: a dotted path walks references, "x_id" is the id of reference
// x, an unset number reads 0 and flags stored as '1', "1", 1 or true read true.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.MemoryStore;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The raw values, in the order they were set (query rows: the order of the selected fields). */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(int index) {
        return new ArrayList<>(values.values()).get(index);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            Object value = values.get(name);
            if (value instanceof MemoryStore.Ref) {
                DynamicObject target = ((MemoryStore.Ref) value).load();
                if (target != null) {
                    values.put(name, target);
                }
                return target;
            }
            return value;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            // a reference held by its id alone still answers its id
            Object raw = values.get(name.substring(0, dot));
            return "id".equals(rest) && !(raw instanceof DynamicObjectCollection) ? idOf(raw) : null;
        }
        if (name.endsWith("_id")) {
            return idOf(values.get(name.substring(0, name.length() - 3)));
        }
        if (type.getEntries().containsKey(name)) {
            return getDynamicObjectCollection(name);
        }
        return null;
    }

    /** Every value at a path, one per entry row where the path crosses an entry. */
    public List<Object> getAll(String path) {
        List<Object> result = new ArrayList<>();
        int dot = path.indexOf('.');
        Object head = get(dot > 0 ? path.substring(0, dot) : path);
        if (dot < 0) {
            result.add(head);
        } else if (head instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) head) {
                result.addAll(row.getAll(path.substring(dot + 1)));
            }
        } else if (head instanceof DynamicObject) {
            result.addAll(((DynamicObject) head).getAll(path.substring(dot + 1)));
        } else {
            result.add(get(path));
        }
        return result;
    }

    private static Object idOf(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof MemoryStore.Ref) {
            return ((MemoryStore.Ref) value).getId();
        }
        return value;
    }

    public void set(String name, Object value) {
        if (name.endsWith("_id") && !values.containsKey(name) && type.getProperty(name) == null) {
            String refName = name.substring(0, name.length() - 3);
            Object current = values.get(refName);
            if (value == null || !value.equals(idOf(current))) {
                values.put(refName, value);
            }
            return;
        }
        Object current = values.get(name);
        if (current instanceof DynamicObjectCollection && !(value instanceof DynamicObjectCollection)) {
            // an entry set to nothing keeps its collection, emptied
            ((DynamicObjectCollection) current).clear();
            return;
        }
        type.learn(name, value);
        values.put(name, value);
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (!(value instanceof DynamicObjectCollection)) {
            value = new DynamicObjectCollection(type.getEntryType(name));
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value == null ? null : value.toString();
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value instanceof LocaleString ? (LocaleString) value : new LocaleString(value == null ? "" : value.toString());
    }

    public long getLong(String name) {
        BigDecimal number = toNumber(get(name));
        return number.longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        return toNumber(get(name));
    }

    public boolean getBoolean(String name) {
        return isTrue(get(name));
    }

    public Date getDate(String name) {
        Object value = get(name);
        return value instanceof Date ? (Date) value : null;
    }

    /** A number read leniently: unset is 0, a reference is its id, a flag is 1 or 0. */
    public static BigDecimal toNumber(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    public static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
