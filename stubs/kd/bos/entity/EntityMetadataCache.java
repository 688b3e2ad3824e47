// Stand-in for the host platform (kd.bos): entity metadata. An entity whose field list ships as a
// resource (metadata/<entity>.fields: one field per line, "entry.field" for entry fields,
// "=entity" after a reference) starts with those fields; other types learn theirs from the records
// set on them. Operations are known once a caller registers them.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.operate.Operations;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.FieldProp;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static final Map<String, Map<String, Map<String, Object>>> OPERATIONS = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String entity) {
        return TYPES.computeIfAbsent(entity, EntityMetadataCache::loadType);
    }

    private static MainEntityType loadType(String entity) {
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + entity + ".fields");
        if (in == null) {
            return new BasedataEntityType(entity);
        }
        MainEntityType type = new MainEntityType(entity);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] field = line.trim().split("=");
                String[] path = field[0].split("\\.");
                DynamicObjectType owner = path.length > 1 ? type.getEntryType(path[0]) : type;
                String name = path[path.length - 1];
                owner.getFields().put(name, field.length > 1 ? new BasedataProp(name, field[1]) : new FieldProp(name));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return type;
    }

    /**
     * Registers an operation of an entity. An audit operation's "statusProp" parameter names the
     * entity's status field.
     */
    public static synchronized void registerOperation(String entity, String opKey, String opType,
        Map<String, Object> parameter) {
        Map<String, Object> op = new HashMap<>();
        op.put("type", opType);
        op.put("parameter", parameter);
        OPERATIONS.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(opKey, op);
        Object statusProp = parameter == null ? null : parameter.get("statusProp");
        if ("audit".equals(opType) && statusProp != null) {
            getDataEntityType(entity).getFields().put(statusProp.toString(), new BillStatusProp(statusProp.toString()));
        }
    }

    public static synchronized Operations getDataEntityOperations(String entity) {
        Map<String, Map<String, Object>> ops = OPERATIONS.get(entity);
        if (ops == null) {
            return null;
        }
        String audit = null;
        for (Map.Entry<String, Map<String, Object>> op : ops.entrySet()) {
            if ("audit".equals(op.getValue().get("type"))) {
                audit = op.getKey();
            }
        }
        return new Operations(audit);
    }

    public static synchronized Map<String, Object> getDataEntityOperate(String entity, String opKey) {
        return OPERATIONS.getOrDefault(entity, new HashMap<>()).get(opKey);
    }
}
