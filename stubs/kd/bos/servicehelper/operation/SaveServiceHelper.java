// Stand-in for the host platform (kd.bos): saves records into the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class SaveServiceHelper {

    public static void save(DynamicObject[] records) {
        MemoryStore.save(records);
    }
}
