// Stand-in for the host platform (kd.bos): the filter a bank/cash account filter plugin answers,
// and whether the selector's system filters are to be dropped.
package kd.bos.ext.fi.gl.flexplugin;

import kd.bos.orm.query.QFilter;

public class FilterInfo {

    private final QFilter filter;
    private final boolean ignoreSysFilter;

    public FilterInfo(QFilter filter, boolean ignoreSysFilter) {
        this.filter = filter;
        this.ignoreSysFilter = ignoreSysFilter;
    }

    public QFilter getFilter() {
        return filter;
    }

    public boolean isIgnoreSysFilter() {
        return ignoreSysFilter;
    }
}
