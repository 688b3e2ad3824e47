// Stand-in for the host platform (kd.bos): a row of a data set.
package kd.bos.algo;

public interface Row {

    Object get(String field);

    /** The value as a Long, null when it is unset. */
    Long getLong(String field);

    String getString(String field);
}
