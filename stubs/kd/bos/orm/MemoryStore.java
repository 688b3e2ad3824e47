// Stand-in for the host platform (kd.bos): the in-memory store behind the data services. It keeps
// a copy of each saved record per entity; a reference to another stored record is kept by id and
// read back as that record's current copy.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> RECORDS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000);

    /** A stored reference: the entity and id of the record it points to. */
    public static final class Ref {
        private final String entity;
        private final Long id;

        Ref(String entity, Long id) {
            this.entity = entity;
            this.id = id;
        }

        public Long getId() {
            return id;
        }

        public DynamicObject load() {
            return find(entity, id);
        }
    }

    /** Forgets every record; ids keep counting, so they stay unique. */
    public static synchronized void clear() {
        RECORDS.clear();
    }

    /** Gives new records and entry rows their ids and stores a copy of each record. */
    public static synchronized void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            assignIds(record);
            String entity = record.getDataEntityType().getName();
            RECORDS.computeIfAbsent(entity, k -> new LinkedHashMap<>())
                .put((Long) record.getPkValue(), copy(record, true));
        }
    }

    /** Copies of every stored record of the entity, in the order they were first saved. */
    public static synchronized List<DynamicObject> all(String entity) {
        List<DynamicObject> copies = new ArrayList<>();
        for (DynamicObject record : RECORDS.getOrDefault(entity, new LinkedHashMap<>()).values()) {
            copies.add(copy(record, false));
        }
        return copies;
    }

    /** A copy of the stored record, null when there is none. */
    public static synchronized DynamicObject find(String entity, Object id) {
        if (id == null) {
            return null;
        }
        DynamicObject record = RECORDS.getOrDefault(entity, new LinkedHashMap<>())
            .get(DynamicObject.toNumber(id).longValue());
        return record == null ? null : copy(record, false);
    }

    public static DynamicObject newRecord(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    private static void assignIds(DynamicObject record) {
        Object id = record.getPkValue();
        if (id == null || DynamicObject.toNumber(id).longValue() == 0) {
            record.set("id", NEXT_ID.incrementAndGet());
        } else {
            long given = DynamicObject.toNumber(id).longValue();
            record.set("id", given);
            NEXT_ID.accumulateAndGet(given, Math::max);
        }
        for (Object value : record.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                }
            }
        }
    }

    /**
     * A deep copy. When storing, references to stored records become Refs, and so do ids held in
     * a field that the type knows as a reference.
     */
    private static DynamicObject copy(DynamicObject source, boolean storing) {
        DynamicObjectType type = source.getDataEntityType();
        DynamicObject target = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : source.getValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row, storing));
                }
                value = rows;
            } else if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                String refEntity = ref.getDataEntityType().getName();
                Object refId = ref.getPkValue();
                value = storing && ref.getDataEntityType() instanceof MainEntityType && refId instanceof Long
                    && RECORDS.getOrDefault(refEntity, new LinkedHashMap<>()).containsKey(refId)
                        ? new Ref(refEntity, (Long) refId) : copy(ref, storing);
            } else if (storing && value != null && !(value instanceof Ref) && type.getRefEntity(entry.getKey()) != null) {
                value = new Ref(type.getRefEntity(entry.getKey()), DynamicObject.toNumber(value).longValue());
            }
            target.getValues().put(entry.getKey(), value);
        }
        return target;
    }
}
