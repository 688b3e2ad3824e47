// Stand-in for the kd.fi.bd module: the assist default values maintained in gl_assgrpdefval
// (org, accounttable, flexfield, defvalue) for an org and account table; flex fields without one
// are left out.
package kd.fi.bd.util.flex;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class FlexDefaultValueUtil {

    public static Map<String, Object> getDefaultValue(FlexDefaultValueParam param) {
        Map<String, Object> values = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("gl_assgrpdefval", "flexfield, defvalue",
            new QFilter[] {new QFilter("org", "=", param.getOrgId()),
                new QFilter("accounttable", "=", param.getAccountTableId()),
                new QFilter("flexfield", "in", param.getFlexFields())})) {
            values.put(row.getString("flexfield"), row.get("defvalue"));
        }
        return values;
    }
}
