// Stand-in for the kd.fi.bd module: the version of a cash-flow item in force in a period. The
// versions of an item are the gl_cashflowitem records sharing its "masterid"; a version is in
// force from the begin date of its "startperiod" until that of the next version.
package kd.fi.bd.helper;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.business.vo.CashFlowItemVO;

public class CashFlowItemHelper {

    public static Optional<CashFlowItemVO> loadSingleForVersion(Long itemId, Long orgId, Long periodId) {
        DynamicObject item = MemoryStore.find("gl_cashflowitem", itemId);
        DynamicObject period = MemoryStore.find("bd_period", periodId);
        if (item == null || period == null) {
            return Optional.empty();
        }
        DynamicObjectCollection versions = QueryServiceHelper.query("gl_cashflowitem", "id",
            new QFilter[] {new QFilter("masterid", "=", item.getLong("masterid")),
                new QFilter("startperiod.begindate", "<=", period.getDate("begindate"))},
            "startperiod.begindate desc", 1);
        return versions.isEmpty() ? Optional.empty() : Optional.of(new CashFlowItemVO(versions.get(0).getLong("id")));
    }
}
