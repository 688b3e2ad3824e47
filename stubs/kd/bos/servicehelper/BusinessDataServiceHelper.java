// Stand-in for the host platform (kd.bos): loads whole records from the store. Each load returns
// copies, with references filled in; a change is kept only when saved. The field lists that
// callers pass are not needed here: every field is loaded.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return MemoryStore.newRecord(entity);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : MemoryStore.all(entity)) {
            if (filters == null || Arrays.stream(filters).filter(Objects::nonNull).allMatch(f -> f.test(record::getAll))) {
                result.add(record);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        DynamicObject[] records = load(entity, fields, filters);
        return records.length == 0 ? null : records[0];
    }

    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return MemoryStore.find(entity, pk);
    }

    /**
     * No cache is kept here: each call reads the store again, so a record saved after an earlier
     * call is seen at once.
     */
    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return loadSingle(entity, fields, filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String fields) {
        return MemoryStore.find(entity, pk);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject record : load(entity, fields, filters)) {
            result.put(record.getPkValue(), record);
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject record = MemoryStore.find(entity, pk);
            if (record != null) {
                result.put(record.getPkValue(), record);
            }
        }
        return result;
    }

    /** Fills in the referenced record of each reference that holds only an id. */
    public static void loadRefence(Object[] rows, IDataEntityType type) {
        DynamicObjectType rowType = (DynamicObjectType) type;
        for (Object item : rows) {
            DynamicObject row = (DynamicObject) item;
            for (String name : rowType.getFields().keySet()) {
                String refEntity = rowType.getRefEntity(name);
                Object value = row.getValues().get(name);
                if (refEntity != null && value != null && !(value instanceof DynamicObject)) {
                    DynamicObject target = MemoryStore.find(refEntity, row.get(name + "_id"));
                    if (target != null) {
                        row.set(name, target);
                    }
                }
            }
        }
    }
}
