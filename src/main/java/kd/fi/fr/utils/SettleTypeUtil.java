/*
 * Looks up the settlement type flagged isdefault = '1' through the cached single-record loader,
 * selecting only its id field.
 */
package kd.fi.fr.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SettleTypeUtil {

    private  final static String entityName="bd_settlementtype";

    public  static Long getDefaultSettleType(){
        QFilter defaultFilter=new QFilter("isdefault","=",'1');
        DynamicObject dynObj=BusinessDataServiceHelper
                .loadSingleFromCache(entityName,"id",new QFilter[]{defaultFilter});
        // With no default settlement type this returns 0 rather than null, so callers must treat 0
        // as none.
        return dynObj==null?0:dynObj.getLong("id");

    }

    public  static DynamicObject getDefaultSettleTypeDynamicObject(){
        QFilter defaultFilter=new QFilter("isdefault","=",'1');
        // May return null, and the object carries only the id field.
        return BusinessDataServiceHelper
                .loadSingleFromCache(entityName,"id",new QFilter[]{defaultFilter});

    }


}
