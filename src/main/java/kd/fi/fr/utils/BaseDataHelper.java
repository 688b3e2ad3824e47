package kd.fi.fr.utils;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 基础资料帮助类
 */
public class BaseDataHelper {

    /** The module's own application, whose org-level parameters the parameter form edits. */
    private static final String FR_APP_ID = "fr";

    /**
     * Reads an org-level parameter of this module, such as org_prepaid, prepaid_status or
     * prepaid_conditionvalue; null when the org has none saved.
     */
    public static Object getFrParam(String key, Long orgId) {
        AppParam param = new AppParam(FR_APP_ID, "10", orgId, 0L);
        return SystemParamServiceHelper.loadAppParameterFromCache(param, key);
    }
}
