/*
 * Checks the GLReimPayBillUtils validations that run before a receipt-info change on
 * fr_glreim_paybill records, reading the bill numbers and messages each one returns under
 * errorbillnos and errormsgs.
 */
package kd.fi.fr.utils;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.dec;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Checks before a receipt-info change. */
class GLReimPayBillUtilsTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    /**
     * Each plan string is "unlocked/locked", so "5/5" gives a row with unlockamt 5 and lockedamt
     * 5; every plan row copies the bill's status into planbillstatus.
     */
    private static DynamicObject bill(String billno, String status, String receiptStatus, String... plans) {
        DynamicObject bill = Fixture.record("fr_glreim_paybill", "billno", billno, "billstatus", status,
            "receiptstatus", receiptStatus);
        for (String plan : plans) {
            String[] amounts = plan.split("/");
            row(bill, "paymentplan", "unlockamt", dec(amounts[0]), "lockedamt", dec(amounts[1]), "planbillstatus", status);
        }
        SaveServiceHelper.save(new DynamicObject[] {bill});
        return bill;
    }

    @Test
    void singlePayeeMessagesPerCheck() {
        // Each bill trips one check: A by its status C, B by receiptstatus 1, C by a locked amount
        // of 5, and D by having no unlocked amount on any row. E, in status D with 100 unlocked,
        // passes.
        DynamicObject audited = bill("A", "C", "0", "10/0");
        DynamicObject changing = bill("B", "D", "1", "10/0");
        DynamicObject locked = bill("C", "H", "0", "0/0", "5/5");
        DynamicObject paid = bill("D", "I", "0", "0/0", "0/0");
        DynamicObject partlyPaid = bill("E", "D", "0", "0/0", "100/0");

        Map<String, Object> result = GLReimPayBillUtils.validateSinglePayee(new HashSet<>(asList(id(audited),
            id(changing), id(locked), id(paid), id(partlyPaid))));

        assertEquals(new HashSet<>(asList("A", "B", "C", "D")), result.get("errorbillnos"));
        List<?> messages = (List<?>) result.get("errormsgs");
        assertEquals(asList(
            "单据编号A：单收款人仅允许选择单据状态为“审核通过”或“部分付款”的单据发起收款信息变更。",
            "单据编号B：处于收款信息变更中，请完成变更流程后再下推。",
            "单据编号C：存在在途的下游出纳单据，请结束流程后再发起收款信息变更。",
            "单据编号D：已付款，不允许发起收款信息变更。"), messages);
    }

    @Test
    void multiPayeeStatusOfTheChosenPlanRows() {
        DynamicObject audited = bill("A", "C", "0", "10/0");
        DynamicObject waiting = bill("G", "G", "0", "10/0");
        DynamicObject notChosen = bill("X", "A", "0", "10/0");
        // Only the plan rows of A and G are chosen; X is among the bills, but none of its rows is.
        List<DynamicObject> plans = new java.util.ArrayList<>();
        for (DynamicObject bill : asList(audited, waiting)) {
            plans.addAll(bill.getDynamicObjectCollection("paymentplan"));
        }
        HashSet<Long> planIds = new HashSet<>();
        plans.forEach(plan -> planIds.add(id(plan)));

        Map<String, Object> result = GLReimPayBillUtils.validateMulPayee(
            new HashSet<>(asList(id(audited), id(waiting), id(notChosen))), planIds);

        // G's status passes the multi-payee check and A's does not, and X is not reported.
        assertEquals(Collections.singleton("A"), result.get("errorbillnos"));
        assertEquals(Collections.singletonList(
            "单据编号A：多收款人仅允许选择单据状态为“审核通过”、“等待付款”、“部分付款”的单据发起收款信息变更。"),
            result.get("errormsgs"));
    }
}
