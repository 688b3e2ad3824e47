/*
 * Resolves the manual tally auto-fill configuration for one org, account book and user.
 * queryDefaultIfNotExistAutoFill first looks for a saved configuration. If none exists it builds
 * an unsaved default from the configurable fields with status C and enable 1. Each such field
 * becomes one entry row carrying its take-last-row flag, and the tallyabstract field's flags are
 * also copied to the header.
 */
package kd.fi.fr.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 通用转账申请单相关Helper
 */
public class ManualTallyBillHelper {

    private static final String FR_MANUALTALLY_CFGFIELDS = "fr_manualtally_cfgfields";
    private static final String FR_MANUALTALLY_AUTOFILL = "fr_manualtally_autofill";

    /**
     * 获取所有可配置的界面字段
     */
    public static DynamicObjectCollection getAllManualTallyCfgFields() {
        QFilter[] qFilters = new QFilter[]{
                new QFilter("status", "=", "C"),
                new QFilter("enable", "=", "1")
        };
        String selectField = "id, number, name, takelastrow, takebaseinfo, syncaftermodify";
        // Rows come back ordered by displayseq, then modifytime, which sets the order of the
        // default entry rows.
        return QueryServiceHelper.query(FR_MANUALTALLY_CFGFIELDS, selectField, qFilters, "displayseq, modifytime");
    }

    /**
     * 查询手工转账自动携带配置
     */
    public static DynamicObject queryManualTallyAutoFill(Long orgId, Long bookTypeId, Long userId){
        QFilter[] qFilters = new QFilter[]{
                new QFilter("org.id", "=", orgId),
                new QFilter("user.id", "=", userId),
                new QFilter("accountbook.id", "=", bookTypeId)
        };
        // A match needs all three ids; the caller treats a null result as "no saved
        // configuration".
        return BusinessDataServiceHelper.loadSingleFromCache(FR_MANUALTALLY_AUTOFILL, qFilters);
    }

    /**
     * 查询手工转账自动携带配置
     * 如果不存在则用默认配置
     */
    public static DynamicObject queryDefaultIfNotExistAutoFill(Long orgId, Long bookTypeId, Long userId){
        DynamicObject autoFillObj =  queryManualTallyAutoFill(orgId, bookTypeId , userId);

        if(autoFillObj == null){
            // 无自定义配置则使用系统配置
            DynamicObject defaultAutoFillObj = BusinessDataServiceHelper.newDynamicObject(FR_MANUALTALLY_AUTOFILL);
            defaultAutoFillObj.set("org", orgId);
            defaultAutoFillObj.set("user", userId);
            defaultAutoFillObj.set("accountbook", bookTypeId);

            // 手工转账可配置的界面字段
            DynamicObjectCollection cfgFields = ManualTallyBillHelper.getAllManualTallyCfgFields();
            // With no configurable fields there is nothing to default, so the call fails with a
            // business exception instead of returning an empty configuration.
            if(CollectionUtils.isEmpty(cfgFields)){
                throw new KDBizException(new ErrorCode("", ResManager.loadKDString("通用转账申请单参与自动携带配置字段不能为空。", "ManualTallyBillHelper_0", "fi-fr-common", new Object[0])));
            }

            // 遍历手工转账配置字段，取出启用的系统默认配置
            DynamicObjectCollection configEntry = defaultAutoFillObj.getDynamicObjectCollection("autofillconfigentry");
            for(DynamicObject cfgField: cfgFields){
                String fieldNumber = cfgField.getString("number");
                // 摘要字段的默认配置存到单头
                if("tallyabstract".equals(fieldNumber)){
                    defaultAutoFillObj.set("syncaftermodify", cfgField.getBoolean("syncaftermodify"));
                    defaultAutoFillObj.set("takebaseinfo", cfgField.getBoolean("takebaseinfo"));
                }
                // Each row is created from the entry collection's own type so that it fits
                // autofillconfigentry.
                DynamicObject configEntity = new DynamicObject(configEntry.getDynamicObjectType());
                configEntity.set("field", cfgField);
                configEntity.set("takelastrow", cfgField.getBoolean("takelastrow"));
                configEntry.add(configEntity);
            }

            return defaultAutoFillObj;
        }
        return autoFillObj;
    }


}
