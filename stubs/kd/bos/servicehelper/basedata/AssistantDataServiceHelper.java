// Stand-in for the host platform (kd.bos): the assistant data details (bos_assistantdata_detail)
// of one type that an org may use.
package kd.bos.servicehelper.basedata;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class AssistantDataServiceHelper {

    public static QFilter getAssistantDataFilter(Long typeId, Long orgId) {
        Set<Long> usable = (Set<Long>) BaseDataServiceHelper.getBaseDataIdInFilter("bos_assistantdata_detail", orgId).getValue();
        Set<Long> ids = new HashSet<>();
        for (DynamicObject record : MemoryStore.all("bos_assistantdata_detail")) {
            if (record.getLong("group_id") == typeId && usable.contains(record.getLong("id"))) {
                ids.add(record.getLong("id"));
            }
        }
        return new QFilter("id", "in", ids);
    }
}
