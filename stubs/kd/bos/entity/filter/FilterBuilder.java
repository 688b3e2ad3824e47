// Stand-in for the host platform (kd.bos): turns a filter condition over an entity's fields into
// a QFilter, its rows joined by "and"; no rows, no filter.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {

    private final FilterCondition condition;
    private QFilter filter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.condition = condition;
    }

    public FilterBuilder(MainEntityType type, FilterCondition condition, boolean flag) {
        this(type, condition);
    }

    public void buildFilter() {
        filter = null;
        for (SimpleFilterRow row : condition.getFilterRow()) {
            boolean in = "in".equalsIgnoreCase(row.getCompareType());
            QFilter rowFilter = new QFilter(row.getFieldName(), row.getCompareType(),
                in ? row.getValue() : row.getValue().get(0));
            filter = filter == null ? rowFilter : filter.and(rowFilter);
        }
    }

    public void buildFilter(boolean flag) {
        buildFilter();
    }

    public QFilter getQFilter() {
        return filter;
    }
}
