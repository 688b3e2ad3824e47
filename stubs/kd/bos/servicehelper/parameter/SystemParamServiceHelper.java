// Stand-in for the host platform (kd.bos): an application's org-level parameters, read from
// bos_sysparameter records (appid, org, then one field per parameter).
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SystemParamServiceHelper {

    /** The value saved for that application and org, null when none. */
    public static Object loadAppParameterFromCache(AppParam param, String key) {
        DynamicObject parameters = BusinessDataServiceHelper.loadSingle("bos_sysparameter", null,
            new QFilter[] {new QFilter("appid", "=", param.getAppId()), new QFilter("org", "=", param.getOrgId())});
        return parameters == null ? null : parameters.get(key);
    }
}
