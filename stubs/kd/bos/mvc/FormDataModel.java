// Stand-in for the host platform (kd.bos): a form's data model over one record of the form's
// entity. A field given with a row index is read from the entry whose rows have that field. An
// id written into a reference field is replaced by the referenced record.
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.MemoryStore;

/**
 * Holds the one record it was given and never loads or saves. Unlike the platform's model,
 * setValue writes into that record without calling any plugin's propertyChanged handler.
 */
public class FormDataModel implements IDataModel {

    private final DynamicObject record;
    private final Map<String, Object> contextVariables = new HashMap<>();

    public FormDataModel(DynamicObject record) {
        this.record = record;
    }

    @Override
    public Object getValue(String name) {
        return record.get(name);
    }

    @Override
    public Object getValue(String name, int row) {
        return rowOf(name, row).get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        put(record, name, value);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        put(rowOf(name, row), name, value);
    }

    private static void put(DynamicObject target, String name, Object value) {
        String refEntity = target.getDataEntityType().getRefEntity(name);
        if (refEntity != null && value != null && !(value instanceof DynamicObject)) {
            DynamicObject referenced = MemoryStore.find(refEntity, value);
            value = referenced != null ? referenced : value;
        }
        target.set(name, value);
    }

    private DynamicObject rowOf(String name, int row) {
        String field = name.endsWith("_id") ? name.substring(0, name.length() - 3) : name;
        String entry = null;
        for (Map.Entry<String, DynamicObjectType> candidate : record.getDataEntityType().getEntries().entrySet()) {
            if (candidate.getValue().getFields().containsKey(field)) {
                entry = candidate.getKey();
                break;
            }
            entry = entry == null ? candidate.getKey() : entry;
        }
        DynamicObjectCollection rows = record.getDynamicObjectCollection(entry);
        return rows.get(row);
    }

    @Override
    public IDataEntityProperty getProperty(String name) {
        DynamicObjectType type = record.getDataEntityType();
        IDataEntityProperty property = type.getProperty(name);
        for (DynamicObjectType entry : type.getEntries().values()) {
            property = property != null ? property : entry.getProperty(name);
        }
        return property;
    }

    /** This model fires no change events, so initialising holds nothing back. */
    @Override
    public void beginInit() {
    }

    @Override
    public void endInit() {
    }

    @Override
    public Object getContextVariable(String name) {
        return contextVariables.get(name);
    }

    public void putContextVariable(String name, Object value) {
        contextVariables.put(name, value);
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return record.getDataEntityType();
    }
}
