/*
 * Maps bill type constants to a localized name and a short code value, and resolves a code back to
 * its constant. The first four codes are lowercase words, but the next two groups reuse the
 * letters A to D and A to C, so a code does not always identify a single constant. The lookup
 * scans in declaration order and returns the first match, or null if nothing matches.
 */
package kd.fi.fr.enums;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.fr.utils.MultiLangEnumBridge;

public enum RequestBillTypeEnum {

    REIMPAYBILL(new MultiLangEnumBridge("标准总账付款申请单", "RequestBillTypeEnum_1", "fi-fr-common"),"reimpaybill"),
    SALARYREQUEST(new MultiLangEnumBridge("工资发放报账单", "RequestBillTypeEnum_2", "fi-fr-common"),"salaryrequest"),
    INSURANCEREQUEST(new MultiLangEnumBridge("五险一金缴纳报账单", "RequestBillTypeEnum_3", "fi-fr-common"),"insurancerequest"),
    TAXPAY(new MultiLangEnumBridge("税金缴纳报账单", "RequestBillTypeEnum_4", "fi-fr-common"),"taxpay"),

    APPLYBILL(new MultiLangEnumBridge("标准记账申请单", "RequestBillTypeEnum_5", "fi-fr-common"),"A"),
    SALARYPROVISION(new MultiLangEnumBridge("工资计提报账单", "RequestBillTypeEnum_6", "fi-fr-common"),"B"),
    INSURANCEPROVISION(new MultiLangEnumBridge("五险一金计提报账单", "RequestBillTypeEnum_7", "fi-fr-common"), "C"),
    TAXPROVISION(new MultiLangEnumBridge("税金计提报账单", "RequestBillTypeEnum_8",  "fi-fr-common"), "D"),

    /**
     * These three reuse A, B and C from APPLYBILL, SALARYPROVISION and INSURANCEPROVISION. So
     * getTypeByVal("B") returns SALARYPROVISION and never SALARYSUBSTITUTERECEIPTBILL.
     */
    NORMALRECEIPTBILL(new MultiLangEnumBridge("标准总账收款申请单","RequestBillTypeEnum_9", "fi-fr-common"),"A"),
    SALARYSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("工资代垫收款报账单","RequestBillTypeEnum_10", "fi-fr-common"),"B"),
    FUNDSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("五险一金代垫收款报账单","RequestBillTypeEnum_11", "fi-fr-common"), "C");

    private MultiLangEnumBridge bridge;
    private String value;

    RequestBillTypeEnum(MultiLangEnumBridge bridge,  String value) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the first constant in declaration order whose value matches, or null when none
     * matches. values() builds a new array on each call.
     */
    public static RequestBillTypeEnum getTypeByVal(String value) {
        for (RequestBillTypeEnum typeEnum : RequestBillTypeEnum.values()) {
            if (StringUtils.equals(typeEnum.getValue(), value)) {
                return typeEnum;
            }
        }
        return null;
    }

}
