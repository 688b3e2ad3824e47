// Stand-in for the host platform (kd.bos): reads a flex field's settings from the assist type
// (bd_asstacttype) that owns it: its org function and the entity its values come from.
package kd.bos.entity.flex;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FlexEntityMetaUtils {

    public static FlexProperty getFlexProperty(String flexField) {
        DynamicObject assistType = BusinessDataServiceHelper.loadSingle("bd_asstacttype", null,
            new QFilter("flexfield", "=", flexField).toArray());
        return assistType == null ? null
            : new FlexProperty(assistType.getLong("orgfunc"), assistType.getString("valuesource.id"));
    }
}
