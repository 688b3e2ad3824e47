// Stand-in for the host platform (kd.bos): the type of a record or of an entry row. A type learns
// its properties from the values set on its records: a record value makes a reference to that
// record's entity, a collection makes an entry, anything else a plain field.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

public class DynamicObjectType implements IDataEntityType {

    private final String name;
    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return fields;
    }

    public IDataEntityProperty getProperty(String propName) {
        return fields.get(propName);
    }

    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }

    /** The row type of an entry, made on first use. */
    public DynamicObjectType getEntryType(String entryName) {
        return entries.computeIfAbsent(entryName, DynamicObjectType::new);
    }

    /** The entity that a reference field points to, null for other fields. */
    public String getRefEntity(String propName) {
        IDataEntityProperty prop = fields.get(propName);
        return prop instanceof BasedataProp ? ((BasedataProp) prop).getBaseEntityId() : null;
    }

    public void learn(String propName, Object value) {
        if (value instanceof DynamicObjectCollection) {
            entries.putIfAbsent(propName, ((DynamicObjectCollection) value).getDynamicObjectType());
        } else if (value instanceof DynamicObject && !(fields.get(propName) instanceof BasedataProp)) {
            fields.put(propName, new BasedataProp(propName, ((DynamicObject) value).getDataEntityType().getName()));
        } else if (!entries.containsKey(propName)) {
            fields.putIfAbsent(propName, new FieldProp(propName));
        }
    }
}
