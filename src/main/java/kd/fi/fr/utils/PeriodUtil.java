package kd.fi.fr.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 会计期间工具类
 */
public class PeriodUtil {

    private static final String BD_PERIOD = "bd_period";

    /**
     * The periods of the list whose begin date is on or before the book date and whose end date
     * on or after it, compared by day, in list order. A null date finds none.
     */
    public static List<DynamicObject> getPeriodByBookDate(Date bookDate, DynamicObjectCollection periods) {
        List<DynamicObject> result = new ArrayList<>(2);
        if (bookDate == null || periods == null) {
            return result;
        }
        Date day = truncate(bookDate);
        for (DynamicObject period : periods) {
            Date begin = period.getDate("begindate");
            Date end = period.getDate("enddate");
            if (begin != null && end != null && !day.before(truncate(begin)) && !day.after(truncate(end))) {
                result.add(period);
            }
        }
        return result;
    }

    /**
     * The ids of the periods the org's book of that type has opened so far: the periods of the
     * book's period type from its start period through its current period. Empty without a book.
     */
    public static List<Long> getOpenPeriod(Long orgId, Long bookTypeId) {
        List<Long> ids = new ArrayList<>(16);
        DynamicObject book = QueryServiceHelper.queryOne("gl_accountbook",
                "periodtype, startperiod.begindate, curperiod.begindate",
                new QFilter[] {new QFilter("org", "=", orgId), new QFilter("bookstype", "=", bookTypeId)});
        if (book == null) {
            return ids;
        }
        Date start = book.getDate("startperiod.begindate");
        Date current = book.getDate("curperiod.begindate");
        if (start == null || current == null) {
            return ids;
        }
        QFilter[] filters = {new QFilter("periodtype", "=", book.getLong("periodtype")),
            new QFilter("begindate", ">=", start), new QFilter("begindate", "<=", current)};
        for (DynamicObject period : QueryServiceHelper.query(BD_PERIOD, "id", filters, "begindate")) {
            ids.add(period.getLong("id"));
        }
        return ids;
    }

    /**
     * The begin date of the period, null when there is no such period.
     */
    public static Date getPeriodBeginDate(Long periodId) {
        DynamicObject period = QueryServiceHelper.queryOne(BD_PERIOD, "begindate",
                new QFilter[] {new QFilter("id", "=", periodId)});
        return period == null ? null : period.getDate("begindate");
    }

    /**
     * Maps each key to the begin date of the period id it holds, e.g. {"100_2": 7} gives
     * {"100_2": begin date of period 7}.
     */
    public static Map<String, Object> getAllPeriodBeginDate(Map<String, Object> periodIds) {
        Map<String, Object> beginDates = new HashMap<>(periodIds.size());
        for (Map.Entry<String, Object> entry : periodIds.entrySet()) {
            Object periodId = entry.getValue();
            beginDates.put(entry.getKey(),
                    periodId == null ? null : getPeriodBeginDate(Long.valueOf(periodId.toString())));
        }
        return beginDates;
    }

    private static Date truncate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
