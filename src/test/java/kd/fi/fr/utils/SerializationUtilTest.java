/*
 * Turns a pay bill with header values and one paymentplan row into JSON with toDynamicObjectJson,
 * then rebuilds it with fromDynamicString against the entity type from EntityMetadataCache. The
 * assertions check that strings, booleans, a reference, a date and a decimal in an entry row all
 * come back equal.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.date;
import static kd.fi.fr.Fixture.dec;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.fi.fr.Fixture;

/** A record to JSON and back. */
class SerializationUtilTest {

    @Test
    void aRecordWithAnEntrySurvivesTheRoundTrip() {
        Fixture.reset();
        DynamicObject currency = save("bd_currency", "number", "CNY");
        DynamicObject bill = Fixture.record("fr_glreim_paybill", "billno", "P1", "ismultipayee", true,
            "localcurrency", currency, "bizdate", date("2026-02-03"));
        row(bill, "paymentplan", "mutilpayeeaccount", "6222", "unlockamt", dec("12.50"));

        DynamicObject back = SerializationUtil.fromDynamicString(SerializationUtil.toDynamicObjectJson(bill),
            EntityMetadataCache.getDataEntityType("fr_glreim_paybill"));

        assertEquals("P1", back.getString("billno"));
        assertEquals(true, back.get("ismultipayee"));
        // The rebuilt reference keeps both the referenced record's number and the separate
        // localcurrency_id value.
        assertEquals("CNY", back.getString("localcurrency.number"));
        assertEquals(id(currency), back.get("localcurrency_id"));
        assertEquals(date("2026-02-03"), back.getDate("bizdate"));
        DynamicObject plan = back.getDynamicObjectCollection("paymentplan").get(0);
        assertEquals("6222", plan.getString("mutilpayeeaccount"));
        // assertEquals on BigDecimal uses equals, which also compares scale, so the value must
        // come back as "12.50" and not "12.5".
        assertEquals(dec("12.50"), plan.get("unlockamt"));
    }
}
