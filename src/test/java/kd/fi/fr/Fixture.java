package kd.fi.fr;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Saves test data into the host stand-in, as a caller of the module would. */
public final class Fixture {

    private static int account;

    private Fixture() {
    }

    /** An empty store and thread cache, and a new account, so no cached value crosses tests. */
    public static void reset() {
        MemoryStore.clear();
        ThreadCache.clear();
        RequestContext context = new RequestContext();
        context.setAccountId("acct" + ++account);
        RequestContext.set(context);
    }

    /** A new record of the entity with the given name/value pairs, not yet saved. */
    public static DynamicObject record(String entity, Object... pairs) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entity), pairs);
    }

    /** A saved record of the entity with the given name/value pairs. */
    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject record = record(entity, pairs);
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    /** Adds a row to an entry of the record; the record still needs saving. */
    public static DynamicObject row(DynamicObject record, String entry, Object... pairs) {
        return fill(record.getDynamicObjectCollection(entry).addNew(), pairs);
    }

    public static DynamicObject fill(DynamicObject target, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            target.set((String) pairs[i], pairs[i + 1]);
        }
        return target;
    }

    public static Long id(DynamicObject record) {
        return (Long) record.getPkValue();
    }

    public static Date date(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }
}
