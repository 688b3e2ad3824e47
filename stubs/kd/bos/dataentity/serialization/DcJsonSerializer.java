// Stand-in for the host platform (kd.bos): writes a record to JSON and reads it back as a record
// of the binder's type. Fields map to JSON members; an entry is an array of row objects, a
// reference a nested object; dates and decimals are tagged so they read back as they were.
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;

public class DcJsonSerializer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String TYPE = "$type";
    private final DynamicObjectSerializationBinder binder;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    /** Locale texts and references are always written in full here. */
    public void setIsLocaleValueFull(boolean full) {
    }

    public void setSerializeComplexProperty(boolean complex) {
    }

    public String serializeToString(Object value, Object option) {
        return write((DynamicObject) value, true).toString();
    }

    public Object deserializeFromString(String json, Object option) {
        try {
            return read((ObjectNode) MAPPER.readTree(json), binder.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A record with its entries; a referenced record by its type and id. */
    private static ObjectNode write(DynamicObject record, boolean withReferences) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put(TYPE, record.getDataEntityType().getName());
        if (!withReferences) {
            node.set("id", MAPPER.valueToTree(record.getPkValue()));
            return node;
        }
        for (String name : record.getValues().keySet()) {
            Object value = record.get(name);
            if (value instanceof DynamicObjectCollection) {
                ArrayNode rows = node.putArray(name);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(write(row, true));
                }
            } else if (value instanceof DynamicObject) {
                node.set(name, write((DynamicObject) value, false));
            } else if (value instanceof Date) {
                node.putObject(name).put("$date", ((Date) value).getTime());
            } else if (value instanceof BigDecimal) {
                node.putObject(name).put("$decimal", ((BigDecimal) value).toPlainString());
            } else if (value instanceof LocaleString) {
                node.putObject(name).set("$locale", MAPPER.valueToTree(value));
            } else {
                node.set(name, MAPPER.valueToTree(value));
            }
        }
        return node;
    }

    private static DynamicObject read(ObjectNode node, DynamicObjectType type) {
        DynamicObject record = new DynamicObject(type);
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String name = field.getKey();
            JsonNode value = field.getValue();
            if (TYPE.equals(name)) {
                continue;
            }
            if (value.isArray()) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(name);
                for (JsonNode row : value) {
                    rows.add(read((ObjectNode) row, rows.getDynamicObjectType()));
                }
            } else if (value.has("$date")) {
                record.set(name, new Date(value.get("$date").asLong()));
            } else if (value.has("$decimal")) {
                record.set(name, new BigDecimal(value.get("$decimal").asText()));
            } else if (value.has("$locale")) {
                record.set(name, MAPPER.convertValue(value.get("$locale"), LocaleString.class));
            } else if (value.has(TYPE)) {
                String entity = value.get(TYPE).asText();
                DynamicObject stored = MemoryStore.find(entity, value.get("id").asLong());
                record.set(name, stored != null ? stored : read((ObjectNode) value, EntityMetadataCache.getDataEntityType(entity)));
            } else {
                record.set(name, value.isIntegralNumber() ? (Object) value.asLong() : MAPPER.convertValue(value, Object.class));
            }
        }
        return record;
    }
}
