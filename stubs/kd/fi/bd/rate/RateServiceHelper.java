// Stand-in for the kd.fi.bd module: rates from bd_exrate_tree (exctable, orgcur, cur, excval,
// quotetype "0" direct or "1" indirect, enable, effectdate): the newest enabled rate effective on
// or before the date.
package kd.fi.bd.rate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class RateServiceHelper {

    public static ExchangeRate getExchangeRate(Long srcCurrency, Long dstCurrency, Long rateTable, Date date) {
        DynamicObject rate = newestRate(srcCurrency, dstCurrency, rateTable, date);
        return rate == null ? null : new ExchangeRate(rate.getBigDecimal("excval"), RateType.of(rate.getString("quotetype")));
    }

    /** The quote of the pair's newest rate in any table, null when it has none. */
    public static RateType getRateType(long srcCurrency, long dstCurrency, Date date) {
        DynamicObject rate = newestRate(srcCurrency, dstCurrency, null, date);
        return rate == null ? null : RateType.of(rate.getString("quotetype"));
    }

    private static DynamicObject newestRate(Long srcCurrency, Long dstCurrency, Long rateTable, Date date) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("orgcur", "=", srcCurrency));
        filters.add(new QFilter("cur", "=", dstCurrency));
        filters.add(new QFilter("enable", "=", "1"));
        if (rateTable != null) {
            filters.add(new QFilter("exctable", "=", rateTable));
        }
        if (date != null) {
            filters.add(new QFilter("effectdate", "<=", date));
        }
        DynamicObjectCollection rates = QueryServiceHelper.query("bd_exrate_tree", "excval, quotetype",
            filters.toArray(new QFilter[0]), "effectdate desc", 1);
        return rates.isEmpty() ? null : rates.get(0);
    }
}
