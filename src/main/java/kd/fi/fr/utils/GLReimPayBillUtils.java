/*
 * Pre-checks for starting a receipt-information change on fr_glreim_paybill bills, with one method
 * for single-payee bills and one for multi-payee bills. Each method queries the bills by id,
 * collects failing bill numbers into sets and turns them into localized messages. It returns a map
 * whose errorbillnos key holds a set of bill numbers and whose errormsgs key holds a list of
 * messages. Ids that match no row produce no error.
 */
package kd.fi.fr.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class GLReimPayBillUtils {

    public static Map<String, Object> validateSinglePayee(Set<Long> singlePayeeBillIds) {
        List<String> errorMsgs = new ArrayList<>(10);
        Set<String> errorBillnos = new HashSet<>(16);
        Map<String, Object> resultMap = new HashMap<>(2);

        // 单据状态为审核通过或部分付款可以下推
        Set<String> statusErrorBillnos = new HashSet<>(16);
        Set<String> changeStatusErrorBillnos = new HashSet<>(16);
        Set<String> lockAmtErrorBillnos = new HashSet<>(16);
        // Records for each bill number whether every payment-plan row has both amounts at zero.
        // The query returns one row per plan, so a bill can appear several times.
        Map<String, Boolean> billPayedMap = new HashMap<>(16);
        QFilter singleIdFilter = new QFilter("id", "in", singlePayeeBillIds);
        // 1、校验单据状态是否为审核通过或部分付款；
        // 2、校验收款信息变更状态，「收款信息变更状态」为「变更中」时，记录「单据编号」错误提示「处于收款信息变更中，请完成变更流程后再下推。」；
        // 3、校验锁定金额，当锁定金额不为零时，提示语「存在在途的下游出纳单据，请结束流程后再发起收款信息变更。」
        // 4、已付款不允许再变更
        DynamicObjectCollection singleFrGlreimPaybills = QueryServiceHelper.query("fr_glreim_paybill",
                "id, billno, billstatus, receiptstatus, paymentplan.unlockamt, paymentplan.lockedamt", singleIdFilter.toArray());
        for (DynamicObject dyn : singleFrGlreimPaybills) {
            String billno = dyn.getString("billno");
            String billstatus = dyn.getString("billstatus");
            if (!"D".equals(billstatus) && !"H".equals(billstatus) && !"I".equals(billstatus)) {
                statusErrorBillnos.add(billno);
            }

            String receiptstatus = dyn.getString("receiptstatus");
            // A receipt status of 1 adds the bill to the in-change error set.
            if ("1".equals(receiptstatus)) {
                changeStatusErrorBillnos.add(billno);
            }

            BigDecimal unlockamt = dyn.getBigDecimal("paymentplan.unlockamt");
            BigDecimal lockedamt = dyn.getBigDecimal("paymentplan.lockedamt");
            // A non-zero locked amount on any plan row flags the whole bill.
            if (lockedamt.compareTo(BigDecimal.ZERO) != 0) {
                lockAmtErrorBillnos.add(billno);
            }
            boolean payed = lockedamt.compareTo(BigDecimal.ZERO) == 0 && unlockamt.compareTo(BigDecimal.ZERO) == 0;
            // Once a bill records false it stays false, so a bill counts as paid only if all its
            // rows are zero. Rows (0, 0) then (100, 0) end as false, while two (0, 0) rows stay
            // true.
            if (billPayedMap.get(billno) != null && !billPayedMap.get(billno)) {
                continue;
            }
            billPayedMap.put(billno, payed);
        }
        // Messages are added check by check in a fixed order: status, change in progress, locked
        // amount, then paid. A bill that fails several checks gets one message per check but only
        // one entry in errorBillnos. Order within each check follows hash-set iteration.
        for (String billno : statusErrorBillnos) {
            errorBillnos.add(billno);
            errorMsgs.add(String.format(ResManager.loadKDString("单据编号%1$s：单收款人仅允许选择单据状态为“审核通过”或“部分付款”的单据发起收款信息变更。", "GLReimPayBillPushReceiptFormplugin_6", "fi-fr-formplugin"), billno));
        }
        for (String billno : changeStatusErrorBillnos) {
            errorBillnos.add(billno);
            errorMsgs.add(String.format(ResManager.loadKDString("单据编号%1$s：处于收款信息变更中，请完成变更流程后再下推。",
                    "GLReimPayBillPushReceiptFormplugin_0", "fi-fr-formplugin"), billno));
        }
        for (String billno : lockAmtErrorBillnos) {
            errorBillnos.add(billno);
            errorMsgs.add(String.format(ResManager.loadKDString("单据编号%1$s：存在在途的下游出纳单据，请结束流程后再发起收款信息变更。",
                    "GLReimPayBillPushReceiptFormplugin_1", "fi-fr-formplugin"), billno));
        }
        Iterator<Map.Entry<String, Boolean>> iterator = billPayedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> next = iterator.next();
            if (next.getValue()) {
                errorBillnos.add(next.getKey());
                errorMsgs.add(String.format(ResManager.loadKDString("单据编号%1$s：已付款，不允许发起收款信息变更。",
                        "GLReimPayBillPushReceiptFormplugin_7", "fi-fr-formplugin"), next.getKey()));
            }
        }
        resultMap.put("errorbillnos", errorBillnos);
        resultMap.put("errormsgs", errorMsgs);
        return resultMap;
    }

    public static Map<String, Object> validateMulPayee(Set<Long> mulPayeeBillIds, Set<Long> mulPayeeBillPlanIds) {
        Map<String, Object> resultMap = new HashMap<>(2);
        List<String> errorMsgs = new ArrayList<>(10);
        Set<String> errorBillnos = new HashSet<>(16);

        // 校验单据状态是否为D\H\I\G；
        QFilter mulIdFilter = new QFilter("id", "in", mulPayeeBillIds);
        // Both filters apply, so only rows for the listed plan ids of the listed bills are
        // checked.
        QFilter mulPlanIdFilter = new QFilter("paymentplan.id", "in", mulPayeeBillPlanIds);
        DynamicObjectCollection mulFrGlreimPaybills = QueryServiceHelper.query("fr_glreim_paybill",
                "id, billno, billstatus, paymentplan.id, paymentplan.unlockamt, paymentplan.lockedamt, paymentplan.planbillstatus, paymentplan.mutilreceiptstatus",
                new QFilter[]{mulIdFilter, mulPlanIdFilter});
        for (DynamicObject dyn : mulFrGlreimPaybills) {
            String billstatus = dyn.getString("billstatus");
            if (!"D".equals(billstatus) && !"H".equals(billstatus) && !"I".equals(billstatus) && !"G".equals(billstatus)) {
                errorBillnos.add(dyn.getString("billno"));
            }
        }
        for (String billno : errorBillnos) {
            errorMsgs.add(String.format(ResManager.loadKDString("单据编号%1$s：多收款人仅允许选择单据状态为“审核通过”、“等待付款”、“部分付款”的单据发起收款信息变更。",
                    "GLReimPayBillPushReceiptFormplugin_9", "fi-fr-formplugin"), billno));
        }
        resultMap.put("errorbillnos", errorBillnos);
        resultMap.put("errormsgs", errorMsgs);
        return resultMap;
    }
}
