// Stand-in for the host platform (kd.bos): a data set over the rows of a query.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class RowsDataSet implements DataSet {

    private final Iterator<DynamicObject> rows;

    public RowsDataSet(List<DynamicObject> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        DynamicObject row = rows.next();
        return new Row() {
            @Override
            public Object get(String field) {
                return row.get(field);
            }

            @Override
            public Long getLong(String field) {
                return row.get(field) == null ? null : row.getLong(field);
            }

            @Override
            public String getString(String field) {
                return row.getString(field);
            }
        };
    }

    @Override
    public void close() {
    }
}
