// Stand-in for the host platform (kd.bos): the record type that a serializer reads and writes.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectSerializationBinder {

    private final DynamicObjectType type;

    public DynamicObjectSerializationBinder(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getType() {
        return type;
    }

    /** Every property is written here, database-backed or not. */
    public void setOnlyDbProperty(boolean onlyDbProperty) {
    }
}
