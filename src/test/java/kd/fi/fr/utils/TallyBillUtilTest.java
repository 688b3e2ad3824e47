/*
 * Checks TallyBillUtil against records in the in-memory store. Each test saves records through
 * Fixture, calls the util, then checks either the returned text or the record read back with
 * MemoryStore.find. The cases cover finding a bill's voucher through an ai_daptracker row, writing
 * that voucher's id and number onto a tally apply bill, clearing the entries of a bill's tasks,
 * and the text reported for a voucher build.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Voucher links of tally bills. */
class TallyBillUtilTest {

    @BeforeEach
    void reset() {
        // The store is static and shared by all tests, so it is reset before each one to keep one
        // test's records from reaching the next.
        Fixture.reset();
    }

    @Test
    void voucherOfABillAndItsLinkToTheTallyApplyBill() {
        DynamicObject voucher = save("gl_voucher", "billno", "V-001");
        // This tracker row ties source bill 7 to the voucher, and the util is expected to follow
        // it.
        save("ai_daptracker", "sourcebillid", 7L, "voucherid", id(voucher));
        // The org is a saved bos_org record, so the later org.number check proves the reference
        // survives the update.
        DynamicObject tally = save("ssc_tallyapplybill", "billno", "T1", "org", save("bos_org", "number", "N1"));

        String voucherId = TallyBillUtil.getVouncheridByBillid(7L);
        String number = TallyBillUtil.getVounchernumberById(voucherId);
        TallyBillUtil.generaVoucherOnTallyBill(id(tally), voucherId, number);

        DynamicObject saved = MemoryStore.find("ssc_tallyapplybill", id(tally));
        assertEquals(String.valueOf(id(voucher)), saved.getString("voucherid"));
        assertEquals("V-001", saved.getString("vouchernumber"));
        assertEquals("N1", saved.getString("org.number"));
        assertTrue(TallyBillUtil.isExistVoucher(7L));
    }

    @Test
    void noVoucherGivesEmptyTexts() {
        // Bill 8 links to voucher 999, which is never saved, and bill 7 has no link at all; both
        // cases must give empty text and false.
        save("ai_daptracker", "sourcebillid", 8L, "voucherid", 999L);

        assertEquals("", TallyBillUtil.getVouncheridByBillid(7L));
        assertEquals("", TallyBillUtil.getVounchernumberById(999L));
        assertFalse(TallyBillUtil.isExistVoucher(7L));
        assertFalse(TallyBillUtil.isExistVoucher(8L));
    }

    @Test
    void subtaskEntriesOfEveryTaskOfTheBillCleared() {
        // These records are built unsaved so that entry rows can be added before one batch save.
        DynamicObject first = Fixture.record("task_task", "billid", 7L);
        row(first, "entryentity", "voucherno", "V1");
        DynamicObject second = Fixture.record("task_task", "billid", 7L);
        row(second, "entryentity", "voucherno", "V2");
        DynamicObject other = Fixture.record("task_task", "billid", 8L);
        row(other, "entryentity", "voucherno", "V3");
        SaveServiceHelper.save(new DynamicObject[] {first, second, other});

        TallyBillUtil.deleteVoucherOnSubtask(7L);

        assertTrue(MemoryStore.find("task_task", id(first)).getDynamicObjectCollection("entryentity").isEmpty());
        assertTrue(MemoryStore.find("task_task", id(second)).getDynamicObjectCollection("entryentity").isEmpty());
        // The task of bill 8 keeps its row, so only the tasks of the given bill are cleared.
        assertEquals(1, MemoryStore.find("task_task", id(other)).getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void reportOfVoucherBuild() {
        // With no ai_buildreport record for the bill, the not-applicable message is expected.
        assertEquals("单据不符合凭证模板适用条件", TallyBillUtil.buildReportOfVoucher(7L));

        save("ai_buildreport", "fsourcebillid", 8L, "buildstate", "0");
        assertEquals("", TallyBillUtil.buildReportOfVoucher(8L));

        DynamicObject failed = Fixture.record("ai_buildreport", "fsourcebillid", 9L, "buildstate", "1");
        row(failed, "entryentity", "errlevel", "1", "message", "warning");
        // Only the level-2 row's message is expected, even though its level has a leading space;
        // the level-1 warning is not reported.
        row(failed, "entryentity", "errlevel", " 2", "message", "no template");
        SaveServiceHelper.save(new DynamicObject[] {failed});
        assertEquals("no template", TallyBillUtil.buildReportOfVoucher(9L));
    }
}
