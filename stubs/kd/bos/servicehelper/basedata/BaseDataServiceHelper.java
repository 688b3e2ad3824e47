// Stand-in for the host platform (kd.bos): the base data an org may use: the records of the
// entity whose own "org" is that org or is unset (shared).
package kd.bos.servicehelper.basedata;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        return getBaseDataIdInFilter(entity, orgId);
    }

    public static QFilter getBaseDataIdInFilter(String entity, Long orgId) {
        HashSet<Long> ids = new HashSet<>();
        for (DynamicObject record : MemoryStore.all(entity)) {
            long org = record.getLong("org_id");
            if (org == 0 || org == orgId) {
                ids.add(record.getLong("id"));
            }
        }
        return new QFilter("id", "in", ids);
    }
}
