// Stand-in for the host platform (kd.bos): the value range that an account sets for one of its
// assist types: the condition (FlexBDValueCondition JSON) in "filtercondition_tag" of the check
// item row of that type.
package kd.bos.ext.fi.flex;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.flex.FlexBDValueCondition;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class FlexFilterUtil {

    public static QFilter getAssgrpFilter(long orgId, long accountTableId, long accountId, long assistTypeId,
        MainEntityType type) {
        DynamicObject account = MemoryStore.find("bd_accountview", accountId);
        if (account == null) {
            return null;
        }
        for (DynamicObject item : account.getDynamicObjectCollection("checkitementry")) {
            String condition = item.getString("filtercondition_tag");
            if (item.getLong("asstactitem_id") == assistTypeId && condition != null && !condition.isEmpty()) {
                FilterBuilder builder = new FilterBuilder(type,
                    SerializationUtils.fromJsonString(condition, FlexBDValueCondition.class).getFilterCondition());
                builder.buildFilter();
                return builder.getQFilter();
            }
        }
        return null;
    }
}
