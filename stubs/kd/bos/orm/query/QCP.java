// Stand-in for the host platform (kd.bos): comparison operators of a filter.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
    public static final String less_equals = "<=";
}
