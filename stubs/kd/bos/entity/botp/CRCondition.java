// Stand-in for the host platform (kd.bos): a condition edited on the condition form: its filter
// rows and their description.
package kd.bos.entity.botp;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;

public class CRCondition {

    private FilterCondition filterCondition = new FilterCondition();
    private String exprDesc;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getExprDesc() {
        return exprDesc;
    }

    public void setExprDesc(String exprDesc) {
        this.exprDesc = exprDesc;
    }

    /** Fails for each row whose field the entity does not have. */
    public void check(MainEntityType type, Object option, CheckResult result) {
        for (SimpleFilterRow row : filterCondition.getFilterRow()) {
            String[] path = row.getFieldName().split("\\.");
            DynamicObjectType entry = type.getEntries().get(path[0]);
            boolean known = type.getFields().containsKey(path[0])
                || entry != null && path.length > 1 && entry.getFields().containsKey(path[1]);
            if (!known) {
                result.getMessages().add("Field " + row.getFieldName() + " does not exist in " + type.getName());
            }
        }
    }
}
