/*
 * Checks the module's enum lookups. Each lookup turns a stored code into its constant, and the
 * constant gives its localised name. A code that matches no constant, or a null code, comes back
 * as null instead of throwing.
 */
package kd.fi.fr.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EnumsTest {

    @Test
    void lookupsByCodeAndLocalisedNames() {
        assertEquals(BillStatusEnum.PASS_STATUS, BillStatusEnum.getValue("D"));
        // Names come back as the Chinese texts.
        assertEquals("审核通过", BillStatusEnum.getValue("D").getTypeName());
        assertEquals(PayerTypeEnum.CASORG, PayerTypeEnum.getValue("bos_org"));
        // Permission items are found by their permission code, and bill types by a one-letter code
        // such as "A".
        assertEquals(PermissionItemEnum.TRACKDOWN, PermissionItemEnum.getValue("QXX0348"));
        assertEquals("下查", PermissionItemEnum.TRACKDOWN.getName());
        assertEquals(RequestBillTypeEnum.APPLYBILL, RequestBillTypeEnum.getTypeByVal("A"));
        assertEquals("标准记账申请单", RequestBillTypeEnum.APPLYBILL.getName());
        assertEquals("审核", WriteBackOperateEnum.getTypeByVal("audit").getName());
    }

    @Test
    void unknownCodesGiveNull() {
        assertNull(BillStatusEnum.getValue("Z"));
        assertNull(PayerTypeEnum.getValue("nobody"));
        assertNull(PermissionItemEnum.getValue("QXX9999"));
        // A null code is covered as well as an unknown one.
        assertNull(RequestBillTypeEnum.getTypeByVal(null));
        assertNull(WriteBackOperateEnum.getTypeByVal("x"));
    }
}
