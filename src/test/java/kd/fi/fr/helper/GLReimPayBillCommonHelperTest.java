package kd.fi.fr.helper;

import static kd.fi.fr.Fixture.record;
import static kd.fi.fr.Fixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.fi.fr.Fixture;

class GLReimPayBillCommonHelperTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    private static ListSelectedRowCollection selected(long... billIds) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (long billId : billIds) {
            rows.add(new ListSelectedRow(billId, null));
        }
        return rows;
    }

    @Test
    void singleSelectAllowsRowsOfOneBillOnly() {
        assertTrue(GLReimPayBillCommonHelper.singleSelect(null, null, selected(1L, 1L)));
        assertFalse(GLReimPayBillCommonHelper.singleSelect(null, null, selected(1L, 1L, 2L)));
        assertTrue(GLReimPayBillCommonHelper.singleSelect(null, null, selected()));
    }

    @Test
    void payeeAccountsLoseTheirSpaces() {
        DynamicObject single = record("fr_glreim_paybill", "ismultipayee", false, "payeeaccount", " 6222 0201\u300088 ");
        GLReimPayBillCommonHelper.CheckPayeeAccount(single);
        assertEquals("6222020188", single.getString("payeeaccount"));

        DynamicObject multi = record("fr_glreim_paybill", "ismultipayee", true, "payeeaccount", " 1 2 ");
        DynamicObject plan = row(multi, "paymentplan", "mutilpayeeaccount", "3 4\t5");
        DynamicObject empty = row(multi, "paymentplan", "mutilpayeeaccount", "");
        GLReimPayBillCommonHelper.CheckPayeeAccount(multi);
        assertEquals(" 1 2 ", multi.getString("payeeaccount"));
        assertEquals("345", plan.getString("mutilpayeeaccount"));
        assertEquals("", empty.getString("mutilpayeeaccount"));
    }
}
