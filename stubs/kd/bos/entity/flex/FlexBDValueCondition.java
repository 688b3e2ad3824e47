// Stand-in for the host platform (kd.bos): the value range of an assist dimension, as a filter
// condition over its base data.
package kd.bos.entity.flex;

import kd.bos.entity.filter.FilterCondition;

public class FlexBDValueCondition {

    private FilterCondition filterCondition = new FilterCondition();

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}
