/*
 * Tests the pay bill helper. singleSelect accepts a selection only when every row has the same
 * bill id. CheckPayeeAccount strips white space from payee accounts: the header field for a single
 * payee, or each payment-plan row for several. Pushing a receipt depends on the accounting org's
 * parameters: the prepaid switch, the operation key in prepaid_status and an optional condition
 * the bill must match. A failed push operation is logged with its error message.
 */
package kd.fi.fr.helper;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.record;
import static kd.fi.fr.Fixture.save;
import static kd.fi.fr.Fixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

class GLReimPayBillCommonHelperTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
        // The recorded operation calls are kept statically, so each test clears them first.
        OperationServiceHelper.getCalls().clear();
    }

    /**
     * One selected row per bill id, with duplicates allowed and null for the second argument of
     * each row.
     */
    private static ListSelectedRowCollection selected(long... billIds) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (long billId : billIds) {
            rows.add(new ListSelectedRow(billId, null));
        }
        return rows;
    }

    @Test
    void singleSelectAllowsRowsOfOneBillOnly() {
        // Two rows of bill 1 pass, a third row of bill 2 fails, and an empty selection passes.
        assertTrue(GLReimPayBillCommonHelper.singleSelect(null, null, selected(1L, 1L)));
        assertFalse(GLReimPayBillCommonHelper.singleSelect(null, null, selected(1L, 1L, 2L)));
        assertTrue(GLReimPayBillCommonHelper.singleSelect(null, null, selected()));
    }

    @Test
    void payeeAccountsLoseTheirSpaces() {
        // Ordinary and full-width spaces are both stripped from the header account of a
        // single-payee bill.
        DynamicObject single = record("fr_glreim_paybill", "ismultipayee", false, "payeeaccount", " 6222 0201\u300088 ");
        GLReimPayBillCommonHelper.CheckPayeeAccount(single);
        assertEquals("6222020188", single.getString("payeeaccount"));

        // For a multi-payee bill the header account stays as it is. Each payment-plan account is
        // cleaned, a tab included, and an empty account stays empty.
        DynamicObject multi = record("fr_glreim_paybill", "ismultipayee", true, "payeeaccount", " 1 2 ");
        DynamicObject plan = row(multi, "paymentplan", "mutilpayeeaccount", "3 4\t5");
        DynamicObject empty = row(multi, "paymentplan", "mutilpayeeaccount", "");
        GLReimPayBillCommonHelper.CheckPayeeAccount(multi);
        assertEquals(" 1 2 ", multi.getString("payeeaccount"));
        assertEquals("345", plan.getString("mutilpayeeaccount"));
        assertEquals("", empty.getString("mutilpayeeaccount"));
    }

    /**
     * Saves the module's parameter row for the org: the prepaid switch, the operation key in
     * prepaid_status and the condition JSON.
     */
    private DynamicObject prepaidParameters(DynamicObject org, boolean prepaid, String status, String condition) {
        return save("bos_sysparameter", "appid", "fr", "org", org, "org_prepaid", prepaid, "prepaid_status", status,
            "prepaid_conditionvalue", condition);
    }

    /**
     * Condition that matches when billstatus equals the given status.
     */
    private static String condition(String status) {
        return "{\"filterCondition\":{\"filterRow\":[{\"fieldName\":\"billstatus\",\"compareType\":\"=\","
            + "\"value\":[\"" + status + "\"]}]},\"exprDesc\":\"status\"}";
    }

    @Test
    void receiptPushedOnTheConfiguredOperationWhenTheBillMatches() {
        DynamicObject org = save("bos_org", "number", "ORG1");
        DynamicObject bill = save("fr_glreim_paybill", "billno", "P1", "billstatus", "D", "accountingorg", org);
        DynamicObject parameters = prepaidParameters(org, true, "audit", condition("D"));

        // The bill has status D, which the condition matches, and "audit" is the configured
        // operation. One pushandsaverec call follows on fr_glreim_paybill with the bill's id.
        GLReimPayBillCommonHelper.reimPayPushReimRec(bill, "audit");

        assertEquals(asList("pushandsaverec fr_glreim_paybill " + id(bill)), OperationServiceHelper.getCalls());
        OperationServiceHelper.getCalls().clear();
        // With the condition changed to C and saved, the next call sees it and pushes nothing.
        parameters.set("prepaid_conditionvalue", condition("C"));
        SaveServiceHelper.save(new DynamicObject[] {parameters});
        GLReimPayBillCommonHelper.reimPayPushReimRec(bill, "audit");
        assertTrue(OperationServiceHelper.getCalls().isEmpty());
    }

    @Test
    void pushDecidedByTheOrgParameters() {
        DynamicObject off = save("bos_org", "number", "OFF");
        DynamicObject any = save("bos_org", "number", "ANY");
        prepaidParameters(off, false, "audit", null);
        // OFF has the switch off. ANY has it on with an empty condition.
        prepaidParameters(any, true, "audit", "");

        // Bill id 1 does not exist. Whether to push is decided here by the switch and by whether
        // the operation equals the configured one.
        assertFalse(GLReimPayBillCommonHelper.pushRec(1L, id(off), "audit"));
        assertTrue(GLReimPayBillCommonHelper.pushRec(1L, id(any), "audit"));
        assertFalse(GLReimPayBillCommonHelper.pushRec(1L, id(any), "unaudit"));
    }

    @Test
    void operationErrorsAreLogged() {
        DynamicObject org = save("bos_org", "number", "ORG1");
        DynamicObject bill = save("fr_glreim_paybill", "billno", "P1", "accountingorg", org);
        prepaidParameters(org, true, "audit", null);
        // Makes the push operation return two error messages, "no payee" and an empty one.
        OperationServiceHelper.setErrors("pushandsaverec", asList("no payee", ""));
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Captures what the helper writes to its java.util.logging logger. The finally block
        // removes the handler and resets the errors so that later tests are unaffected.
        Logger logger = Logger.getLogger(GLReimPayBillCommonHelper.class.getName());
        logger.addHandler(handler);
        try {
            GLReimPayBillCommonHelper.reimPayPushReimRec(bill, "audit");
        } finally {
            logger.removeHandler(handler);
            OperationServiceHelper.setErrors("pushandsaverec", new ArrayList<>());
        }

        // The logged message is the fixed prefix, the error text and a newline.
        assertTrue(logged.contains("reimpay push reimrec error: no payee\n"));
    }
}
