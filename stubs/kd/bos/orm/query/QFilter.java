// Stand-in for the host platform (kd.bos): a filter on a property path, with nested and/or
// filters applied left to right. Values compare leniently: a reference by its id, flags and
// numbers by their value ('1', "1", 1 and true are equal), dates by time.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Filters are evaluated in memory through test, while the platform turns them into a database
 * query. Comparisons other than =, !=, in, <, <=, > and >= throw here, though the platform accepts
 * more, such as like.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Pattern EXPRESSION = Pattern.compile("\\s*([\\w.]+)\\s*(<=|>=|!=|=|<|>)\\s*\\?\\s*");

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** A filter written as "property op ?", e.g. of("isleaf=?", true). */
    public static QFilter of(String expression, Object... params) {
        // Only a single property, operator and ? placeholder is parsed, and any parameter after
        // the first is ignored.
        Matcher m = EXPRESSION.matcher(expression);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported filter expression: " + expression);
        }
        return new QFilter(m.group(1), m.group(2), params[0]);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(true, filter));
        }
        return this;
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(false, filter));
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public List<QFilterNest> getNests(boolean deep) {
        // The deep flag is ignored here: only this filter's own nests come back, never those of
        // the filters nested inside them.
        return nests;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public String toSerializedString() {
        // Returns the readable toString text rather than the platform's serialized form, and
        // nothing here turns it back into a filter.
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property).append(' ').append(cp).append(' ').append(text(value));
        for (QFilterNest nest : nests) {
            sb.append(nest.isAnd() ? " AND (" : " OR (").append(nest.getFilter()).append(')');
        }
        return sb.toString();
    }

    private static String text(Object value) {
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder("(");
            for (Object item : (Collection<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(text(item));
            }
            return sb.append(')').toString();
        }
        return value instanceof String || value instanceof Character ? "'" + value + "'" : String.valueOf(value);
    }

    /** Whether the values found at each property path (several across entry rows) pass the filter. */
    public boolean test(Function<String, List<Object>> valuesAt) {
        boolean result = valuesAt.apply(property).stream().anyMatch(this::matches);
        for (QFilterNest nest : nests) {
            result = nest.isAnd() ? result && nest.getFilter().test(valuesAt) : result || nest.getFilter().test(valuesAt);
        }
        return result;
    }

    private boolean matches(Object actual) {
        String op = cp.trim().toLowerCase();
        Integer order = op.startsWith("<") || op.startsWith(">") ? compare(actual, value) : null;
        switch (op) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                Collection<?> options = value instanceof Object[] ? Arrays.asList((Object[]) value)
                    : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
                return options.stream().anyMatch(option -> same(actual, option));
            case "<":
                return order != null && order < 0;
            case "<=":
                return order != null && order <= 0;
            case ">":
                return order != null && order > 0;
            case ">=":
                return order != null && order >= 0;
            default:
                throw new IllegalArgumentException("Unsupported comparison: " + cp);
        }
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(canonical(a), canonical(b));
    }

    private static Object canonical(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value == null ? null : value.toString();
    }

    /** The order of two values, null when either is missing. */
    public static Integer compare(Object a, Object b) {
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        try {
            return DynamicObject.toNumber(a).compareTo(DynamicObject.toNumber(b));
        } catch (NumberFormatException notNumbers) {
            return a.toString().compareTo(b.toString());
        }
    }

    public static class QFilterNest implements Serializable {

        private static final long serialVersionUID = 1L;
        private final boolean and;
        private final QFilter filter;

        QFilterNest(boolean and, QFilter filter) {
            this.and = and;
            this.filter = filter;
        }

        public boolean isAnd() {
            return and;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
