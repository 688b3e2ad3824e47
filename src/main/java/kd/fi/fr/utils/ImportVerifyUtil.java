/*
 * Checks and repairs imported bookkeeping bills before they are saved, editing each bill in place
 * and reporting what it changed. importDataVerify walks the bills one at a time. For each it
 * resolves the account book, derives the posting period from the book date and sets the base
 * currency. It then screens the business type and detail type against organisation, bill-type,
 * department and mapping relations. Finally it normalises each detail row's currency, rate,
 * amounts, price, due date, cash-flow item and dimensions, using the static lookup helpers below;
 * messages are joined into one text and bills that throw are listed by id.
 */
package kd.fi.fr.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.bd.business.vo.CashFlowItemVO;
import kd.fi.bd.helper.CashFlowItemHelper;
import kd.fi.bd.rate.ExchangeRate;
import kd.fi.bd.rate.RateType;
import kd.fi.fr.dto.AccountBookInfo;

/**
 * 引入校验类
 */
public class ImportVerifyUtil {

    /**
     * Shared logger; it is used only to record the exception of a bill whose check throws, keyed
     * by that bill's number.
     */
    private static Log log = LogFactory.getLog(ImportVerifyUtil.class);

    /** 辅助核算 */
    private static final String ENTRY_ASSTACT = "asstactentry";

    /** 主表项目辅助核算 */
    private static final String ENTRY_MAINASSTACT = "mainasstactentry";

    /** 分录*/
    private static final String ENTRY_TALLY = "tallyentryentity";

    /** 手工记账单模板 */
    private static final String FR_MANUALTALLY_TPL = "fr_manualtally_tpl";

    private static final String ValueType_1 = "1";

    private static final String ValueType_2 = "2";

    /**
     * Value type that the dimension loops test against: a row of this type has its chosen id and
     * number cleared when an id is set, while a row of any other type has its manual text cleared
     * instead.
     */
    private static final String ValueType_3 = "3";

    /**
     * Returns a map with "failList" (ids of bills whose check threw) and "opMsg" (all messages,
     * one per line, each prefixed by bill number). Bills are changed in place, so callers see the
     * repaired values on the same objects. A bill skipped for a missing account book is neither
     * marked verified nor listed as failed; it only gets a message.
     */
    public static Map<String, Object> importDataVerify(DynamicObject[] bills) {
        Map<String, Object> resultMap = new HashMap<>();
        // 处理失败的单据ID
        List<Long> failList = new ArrayList<>(8);
        // 返回的消息
        StringBuilder opMsg = new StringBuilder();

        for (DynamicObject bill : bills) {
            // Messages for one bill are gathered here and copied into opMsg only when the bill
            // finishes normally or stops at the missing-book check. If an exception is thrown they
            // are dropped and only the generic error line is kept, although edits already made
            // stay on the bill object.
            StringBuilder opMsgSub = new StringBuilder();
            IDataEntityType dataEntityType = bill.getDataEntityType();
            String billNo = "";
            // Template records carry their code in number, other bills in billno; the same
            // entity-name split recurs near the end, where the required-dimension check picks
            // which value field to read.
            if (StringUtils.equals(dataEntityType.getName(), FR_MANUALTALLY_TPL)) {
                billNo = bill.getString("number");
            } else {
                billNo = bill.getString("billno");
            }

            try {
                // Running total of each processed detail row's standardamount, written to the
                // bill's amount once all rows are done; it stays zero when the bill has no rows.
                BigDecimal amount = BigDecimal.ZERO;
                // The ids drive the period, currency, rate and relation lookups below, while the
                // two numbers are used only to build AccountBookInfo.
                Long orgId = bill.getLong("tallycompany_id");
                String orgNumber = bill.getString("tallycompany.number");
                Long bookTypeId = bill.getLong("accountbook_id");
                String bookTypeNum = bill.getString("accountbook.number");

                // The book is looked up by organisation number and book type number; an id of 0
                // means no book exists for that pair. The rest of the bill is then skipped because
                // period, currency and rate table all depend on the book, and neither amount nor
                // verifytag is set.
                AccountBookInfo bookInfo = new AccountBookInfo(orgNumber, bookTypeNum);
                // 账簿不存在
                if (bookInfo.getId() == 0L) {
                    opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString(
                        "核算组织账簿类型下未配置账簿。请先完成账簿配置，再进行校验。", "ImportVerifyUtil_22", "fi-fr-common", new Object[] {}))
                        .append('\n');
                    // The message is flushed before continue, since the flush at the end of the
                    // try block is skipped on this path.
                    opMsg.append(opMsgSub);
                    continue;
                }

                //区间期间对象
                long curperiod = bookInfo.getCurPeriodId();
                // With no current period set, the date-to-period lookup is skipped and the bill's
                // period field is cleared.
                if (curperiod == 0L) {
                    bill.set("period", null);
                    //当前期间为0，说明当前期间还没设置
                    opMsgSub.append(billNo).append(": ").append(ResManager
                            .loadKDString("账簿未设置当前期间，“记账期间”已清空，请检查。", "ImportVerifyUtil_23", "fi-fr-common", new Object[] {}))
                        .append('\n');
                } else {
                    // Periods of the book's period type, ordered by number, are matched against
                    // the book date. hisIds lists the periods still open for this organisation and
                    // book type, so a period before the current one is accepted only when it
                    // appears in that list.
                    DynamicObjectCollection periodList = getPeriod(bookInfo.getPeriodTypeId());
                    // 记账日期转记账期间
                    List<DynamicObject> period = PeriodUtil.getPeriodByBookDate(bill.getDate("bookdate"), periodList);
                    //核算组织账簿中开启的期间列表
                    List<Long> hisIds = PeriodUtil.getOpenPeriod(orgId, bookTypeId);
                    if (null == period || period.size() == 0) {
                        //找不到记账日期对应的期间数据
                        bill.set("period", null);
                        opMsgSub.append(billNo).append(": ").append(ResManager
                                .loadKDString("找不到记账日期对应的期间数据，“记账期间”已清空。", "ImportVerifyUtil_24", "fi-fr-common", new Object[] {}))
                            .append('\n');
                    } else {

                        //如果找到，则需要做如下处理：
                        if (period.size() == 1) {
                            //1.如果找到一个，需要判断历史期间和当前期间
                            long periodId = period.get(0).getLong("id");
                            // With one matching period, it is rejected only when it lies before
                            // the current period and is not open. Example: current period id 105
                            // and match 103; an open list [103] keeps 103, an empty open list
                            // clears the period.
                            if (periodId < curperiod && !hisIds.contains(periodId)) {
                                //不能录入历史期间：查找不到对应的期间
                                bill.set("period", null);
                                opMsgSub.append(billNo).append(": ").append(ResManager
                                        .loadKDString("不允许新增历史期间，“记账期间”已清空。", "ImportVerifyUtil_25", "fi-fr-common", new Object[] {}))
                                    .append('\n');
                            } else {
                                //允许录入当前期间
                                bill.set("period", periodId);
                            }
                        } else {
                            //2、如果找到两个，需要锁定一个，优先当前期间，其次历史期间
                            long periodId = period.get(1).getLong("id");
                            // With two matches the second is tested first: if it is an earlier,
                            // unopened period the field is cleared even when the first would pass.
                            // Otherwise the first is taken when it is at or after the current
                            // period, else the second. Example: current 105, matches [106, 103],
                            // 103 open: the second passes, the first is 106 ≥ 105, so 106 is set.
                            if (periodId < curperiod && !hisIds.contains(periodId)) {
                                //不能录入历史期间：查找不到对应的期间
                                bill.set("period", null);
                                opMsgSub.append(billNo).append(": ").append(ResManager
                                        .loadKDString("不允许新增历史期间，“记账期间”已清空。", "ImportVerifyUtil_25", "fi-fr-common", new Object[] {}))
                                    .append('\n');
                            } else {

                                //优先当前期间
                                if (period.get(0).getLong("id") >= curperiod) {
                                    periodId = period.get(0).getLong("id");
                                } else {
                                    periodId = period.get(1).getLong("id");
                                }
                                bill.set("period", periodId);
                            }
                        }
                    }
                }

                // 默认本位币
                Map<String, Long> currencyInfo = AccountBookUtil.getBaseCurrencyAndExRateTableWithBook(orgId,
                        bookTypeId);
                // The base currency and rate table come from one lookup on organisation and book
                // type; the base currency overwrites any imported bill currency, and both values
                // are reused for every detail row below.
                Long baseCurrency = currencyInfo.get("baseCurrency");
                bill.set("currency_id", baseCurrency);
                // 默认汇率表
                Long exRateTable = currencyInfo.get("exratetable");

                // 申请日期
                Date applyDate = bill.getDate("applydate");
                // 申请日期是否大于今天
                if (applyDate != null && applyDate.after(new Date())) {
                    // An apply date later than the current moment is replaced by the current date;
                    // a missing apply date is left alone.
                    bill.set("applydate", new Date());
                    opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString("申请日期不得大于当前日期，已重置为当前日期。",
                        "ImportVerifyUtil_21", "fi-fr-common", new Object[] {})).append('\n');
                }
                // region 报账业务类型
                DynamicObject bizType = bill.getDynamicObject("biztype");
                // The business type checks run in order and stop at the first failure, so at most
                // one message comes from them. Clearing the business type also clears the detail
                // type, because the detail type is only checked under a business type that passed.
                if (bizType != null) {
                    boolean bizTypeClearFlag = false;
                    Long bizTypeId = bizType.getLong("id");
                    // 费用承担部门
                    Long deptId = bill.getLong("org_id");
                    // 核算组织关联全部事由项目
                    Set<Long> relateBusItemsByOrg = getRelateBusItemsByOrg(orgId, "bd_businessitem");
                    // 报销类型关联的事由项目
                    Set<Long> relateBusItemsByBillType = getRelatedBusItemsByBillType("fr_manualtallybill");
                    // 关联业务项目
                    getRelatedDeptBusItems(bizTypeId);
                    // 费用承担部门是否关联此报账业务类型
                    getRelatedBusItemsByDept(deptId);
                    // 按序校验（被包含）、不满足部分删除并提示信息。
                    if (!relateBusItemsByOrg.contains(bizTypeId)) {
                        // 不满足，清空，并提示
                        bizTypeClearFlag = true;
                        opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString("核算组织下找不到报账业务类型，数据已清空。",
                            "ImportVerifyUtil_13", "fi-fr-common", new Object[] {})).append('\n');
                    } else if (!relateBusItemsByBillType.contains(bizTypeId)) {
                        // 不满足，清空，并提示
                        bizTypeClearFlag = true;
                        opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString("报账业务类型未关联本单据，数据已清空。",
                            "ImportVerifyUtil_14", "fi-fr-common", new Object[] {})).append('\n');
                    }
                    if (bizTypeClearFlag) {
                        bill.set("biztype", null);
                        bill.set("bizdetailtype", null);
                    } else {
                        DynamicObject bizDetailType = bill.getDynamicObject("bizdetailtype");
                        // Detail type checks, in order: available to the organisation, linked to
                        // the bill type, allowed for the cost department, mapped from the business
                        // type. The department check applies only when the detail type has at
                        // least one department relation row. Only the first failing check is
                        // reported, and a failure clears just the detail type.
                        if (bizDetailType != null) {
                            boolean bizDetailTypeClearFlag = false;
                            Long bizDetailTypeId = bizDetailType.getLong("id");
                            // 有效的业务项目id集合（核算组织下）
                            Set<Long> relateExpItemsByOrg = getRelateExpItemsByOrg(orgId, "er_expenseitemedit");
                            // 该单据的业务项目id集合
                            Set<Long> relateExpItemsByBillType = getRelatedExpItemsByBillType("fr_manualtallybill");
                            // 业务项目与部门的关联记录
                            List<Object> relateDeptExpItems = getRelatedDeptExpItems(bizDetailTypeId);
                            // 费用承担部门有效的费用项目id集合
                            Set<Long> relateExpItemsByDept = getRelatedExpItemsByDept(deptId);
                            // 事由项目关联的费用项目id集合
                            List<Long> relatedExpItemsByBusItem = getRelatedExpItemsByBusItem(bizTypeId);
                            // 按序校验（被包含）、不满足部分删除并提示信息。
                            if (!relateExpItemsByOrg.contains(bizDetailTypeId)) {
                                // 不满足，清空，并提示
                                bizDetailTypeClearFlag = true;
                                opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString("核算组织下找不到业务项目，数据已清空。",
                                    "ImportVerifyUtil_26", "fi-fr-common", new Object[] {})).append('\n');
                            } else if (!relateExpItemsByBillType.contains(bizDetailTypeId)) {
                                // 不满足，清空，并提示
                                bizDetailTypeClearFlag = true;
                                opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString("业务项目未关联本单据，数据已清空。",
                                    "ImportVerifyUtil_27", "fi-fr-common", new Object[] {})).append('\n');
                            } else if (relateDeptExpItems != null && relateDeptExpItems.size() > 0
                                    && !relateExpItemsByDept.contains(bizDetailTypeId)) {
                                // 不满足，清空，并提示
                                bizDetailTypeClearFlag = true;
                                opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString(
                                    "业务项目未关联部门，数据已清空。", "ImportVerifyUtil_28", "fi-fr-common", new Object[] {}))
                                    .append('\n');
                            } else if (!relatedExpItemsByBusItem.contains(bizDetailTypeId)) {
                                // 不满足，清空，并提示
                                bizDetailTypeClearFlag = true;
                                opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString(
                                    "业务项目与报账业务类型未建立映射关系，数据已清空。", "ImportVerifyUtil_29", "fi-fr-common", new Object[] {}))
                                    .append('\n');
                            }
                            if (bizDetailTypeClearFlag) {
                                bill.set("bizdetailtype", null);
                            }
                        }
                    }
                }
                // endregion
                // 明细分录
                DynamicObjectCollection tallyEntry = bill.getDynamicObjectCollection(ENTRY_TALLY);
                // Rows are handled in two passes: the first only finds whether any row uses a
                // cash, bank or cash-equivalent account, because every row's cash-flow item rules
                // depend on that flag; the second repairs each row.
                if (tallyEntry != null && tallyEntry.size() > 0) {
                    // 是否存在现金/银行科目
                    boolean cashTag = false;
                    // Rows without an account are skipped, and the loop stops at the first
                    // cash-type account, so cashTag ends true exactly when at least one row has
                    // such an account.
                    for (DynamicObject row : tallyEntry) {
                        DynamicObject rowAcc = row.getDynamicObject("account");
                        if (rowAcc == null) {
                            continue;
                        }
                        // 存在现金或银行科目行
                        cashTag = isCashAccount(rowAcc);
                        if (cashTag) {
                            break;
                        }
                    }
                    // Each row is reported as ti + 1 in messages. Rows without an account are
                    // skipped entirely and add nothing to the bill total.
                    for (int ti = 0; ti < tallyEntry.size(); ti++) {
                        DynamicObject tallyRow = tallyEntry.get(ti);
                        // 科目
                        DynamicObject account = tallyRow.getDynamicObject("account");
                        if (account == null) {
                            //错误明细，科目为空、不能出现
                            continue;
                        }
                        // Foreign-currency support on the account decides below whether the
                        // imported currency is forced to base currency, restricted to the
                        // account's listed currencies, or kept.
                        Long accountId = account.getLong("id");
                        // 科目是否支持其他核算币别
                        boolean isSupportOtherCurr = AccountBookUtil.isSupportOtherCurrency(accountId);
                        // 记账明细本位币金额
                        BigDecimal tallyStdAmount = tallyRow.getBigDecimal("standardamount");
                        // The debit and credit base amounts are read once here; later row updates
                        // do not refresh these locals, except that the credit copy is zeroed when
                        // both sides are filled.
                        BigDecimal loanStdAmount = tallyRow.getBigDecimal("loanstanamount");
                        // 原币
                        BigDecimal oriAmount = tallyRow.getBigDecimal("oriamount");
                        BigDecimal price = tallyRow.getBigDecimal("price");

                        // Each row takes the book's rate table, whatever was imported; the same
                        // table is used below to look up a rate from the row's currency to the
                        // base currency on the book date.
                        tallyRow.set("exchangerate", exRateTable);
                        // 汇率日期
                        Date rateDate = bill.getDate("bookdate");
                        //记账币种
                        Long cusCurrency = tallyRow.getLong("cuscurrency_id");
                        // exrate is a working copy; the resets below change only this variable,
                        // and it is written back to the row once, after the rate-table lookup.
                        BigDecimal exrate = tallyRow.getBigDecimal("exrate");
                        // 借贷金额都有，以借方金额为准
                        if (BigDecimal.ZERO.compareTo(tallyStdAmount) != 0 && BigDecimal.ZERO.compareTo(loanStdAmount) != 0) {
                            // 借贷金额都有
                            loanStdAmount = BigDecimal.ZERO;
                            // Both the row value and the local credit amount are zeroed, so the
                            // later steps treat the row as debit-only.
                            tallyRow.set("loanstanamount", BigDecimal.ZERO);
                            opMsgSub.append(billNo).append(": ")
                                .append(String.format(ResManager.loadKDString("记账明细第%s行同时有借贷信息，系统已自动删除贷方金额。",
                                    "ImportVerifyUtil_0", "fi-fr-common", new Object[] {}), ti + 1))
                                .append('\n');
                        }
                        // 记账币种和汇率处理
                        if (!isSupportOtherCurr) {
                            // 科目不支持核算外币：只有本位币才有效
                            if (!cusCurrency.equals(baseCurrency)) {
                                // 记账币种不是本位币，默认重置为本位币
                                cusCurrency = baseCurrency;
                                // A row on an account without foreign-currency support must use
                                // base currency, so the currency is replaced and the working rate
                                // set to 1.
                                tallyRow.set("cuscurrency", baseCurrency);
                                exrate = BigDecimal.ONE;
                                opMsgSub.append(billNo).append(": ")
                                    .append(String.format(ResManager.loadKDString("记账明细第%s行科目不支持核算外币，且“币种”非本位币，“币种”已重置为组织本位币。",
                                        "ImportVerifyUtil_30", "fi-fr-common", new Object[] {}), ti + 1))
                                    .append('\n');
                            }
                        } else {
                            // 科目支持核算外币
                            DynamicObjectCollection suportCurreniesByAcct = getSuportCurreniesByAcct(accountId);
                            // acctcurrency 为 descurrency 时表示科目指定币种
                            if (suportCurreniesByAcct == null || suportCurreniesByAcct.isEmpty()) {
                                // 查不到科目币种信息，重置为本位币
                                cusCurrency = baseCurrency;
                                // When the account query returns no rows, the base currency is
                                // used without a message and the working rate is left as imported;
                                // the base-currency branch below then checks it against 1.
                                tallyRow.set("cuscurrency", baseCurrency);
                            } else {
                                // 不为空，判定是支持指定币种还是支持所有币种
                                String label = (String)suportCurreniesByAcct.get(0).get("acctcurrency");
                                // The query returns one row per currency entry, so acctcurrency
                                // repeats and the first row's value decides the mode. The base
                                // currency is appended last so it is always accepted as a
                                // designated currency.
                                List<Long> currencyIdList = new ArrayList<>(10);
                                for (DynamicObject dyo : suportCurreniesByAcct) {
                                    Long currencyId = dyo.getLong("currencyentry.currency");
                                    currencyIdList.add(currencyId);
                                }
                                // 放入当前本位币
                                currencyIdList.add(baseCurrency);
                                //若“科目”指定币种
                                if (StringUtils.equals("descurrency", label) && (!currencyIdList.contains(cusCurrency))) {
                                    // Under designated currencies an unlisted currency is replaced
                                    // by get(0), the first currency read from the account's rows,
                                    // and the working rate is set to 1. In any other mode the
                                    // imported currency is kept.
                                    cusCurrency = currencyIdList.get(0);
                                    tallyRow.set("cuscurrency", cusCurrency);
                                    exrate = BigDecimal.ONE;
                                    opMsgSub
                                        .append(String.format(
                                            ResManager.loadKDString("%1$s: 记账明细第%2$s行币种不是科目指定币种，“币种”已被重置。",
                                                "ImportVerifyUtil_32", "fi-fr-common", new Object[] {}),
                                            billNo, ti + 1))
                                        .append('\n');
                                }

                                // 若“科目”支持所有币种 ，不作任何处理
                            }
                        }
                        // 记账币种为本位币时，汇率为1、原币金额=本位币金额
                        if (cusCurrency.equals(baseCurrency)) {
                            // 汇率默认为1必须设置为1
                            if (BigDecimal.ONE.compareTo(exrate) != 0) {
                                // For a base-currency row the rate must be 1 and the original
                                // amount must equal the base amount of whichever side is filled,
                                // debit first. Example: debit base 100 with original 90 sets
                                // original and debit original to 100.
                                exrate = BigDecimal.ONE;
                                opMsgSub.append(billNo).append(": ").append(String
                                        .format(ResManager.loadKDString("记账明细第%s行导入的本位币汇率不为1，“汇率”已重置为1。",
                                            "ImportVerifyUtil_33", "fi-fr-common", new Object[] {}), ti + 1))
                                    .append('\n');
                            }
                            // 校验原币金额
                            if (BigDecimal.ZERO.compareTo(tallyStdAmount) != 0) {
                                if (oriAmount.compareTo(tallyStdAmount) != 0) {
                                    // 原币 <> 本位币金额
                                    tallyRow.set("oriamount", tallyStdAmount);
                                    tallyRow.set("tallyamount", tallyStdAmount);
                                }
                            } else if (BigDecimal.ZERO.compareTo(loanStdAmount) != 0) {
                                // 贷方
                                if (oriAmount.compareTo(loanStdAmount) != 0) {
                                    // 原币 <> 本位币金额
                                    tallyRow.set("oriamount", loanStdAmount);
                                    tallyRow.set("loanamount", loanStdAmount);
                                }
                            }
                        } else {
                            // 原币金额不为0时，同步借/贷方金额
                            if (BigDecimal.ZERO.compareTo(oriAmount) != 0) {
                                // For a foreign-currency row with an original amount, that amount
                                // is copied into the original-amount field of the side that has a
                                // base amount; credit is tested first here, the reverse of the
                                // base-currency branch.
                                if (BigDecimal.ZERO.compareTo(loanStdAmount) != 0) {
                                    // 贷方
                                    tallyRow.set("loanamount", oriAmount);
                                } else if (BigDecimal.ZERO.compareTo(tallyStdAmount) != 0) {
                                    // 借方
                                    tallyRow.set("tallyamount", oriAmount);
                                }
                            }
                        }
                        // 默认报价方式为直接汇率
                        int exratePrecision = 10;
                        // Defaults used when the rate table has no rate for this currency pair:
                        // direct quotation, and the working rate stays as it is. exratePrecision
                        // is the scale used only for the base-currency unit price.
                        RateType rateType = RateType.DIRECT_RATE;
                        // 从汇率表获取汇率
                        ExchangeRate exchangeRate =
                            AccountBookUtil.getExchangeRateFromBd(exRateTable, cusCurrency, baseCurrency, rateDate);
                        // 汇率表中存在汇率
                        if (exchangeRate != null) {
                            rateType = exchangeRate.getRateType();
                            // A table rate only fills a missing or zero working rate; a non-zero
                            // imported rate is kept. The message is added even when the table
                            // value is null and the rate therefore stays empty.
                            if (exrate == null || exrate.compareTo(BigDecimal.ZERO) == 0) {
                                // 汇率不存在
                                BigDecimal value = exchangeRate.getValue();
                                if (value != null) {
                                    exrate = value;
                                }
                                opMsgSub.append(billNo).append(": ").append(String.format(ResManager
                                        .loadKDString("记账明细第%s行导入的外币未填写汇率，“汇率”已按汇率表重置。", "ImportVerifyUtil_34", "fi-fr-common", new Object[] {}),
                                    ti + 1)).append('\n');
                            }
                        }
                        // Rate date, rate type and the working rate are written back together, so
                        // every earlier reset takes effect here.
                        tallyRow.set("ratedate", rateDate);
                        tallyRow.set("ratetype", rateType.getStrValue());
                        tallyRow.set("exrate", exrate);

                        // Re-read because the base-currency branch may have rewritten the original
                        // amount. When the original amount and rate are present but both base
                        // amounts are zero, the base amount is computed and the row is made a
                        // debit.
                        oriAmount = tallyRow.getBigDecimal("oriamount");
                        // 根据原币金额和汇率计算本位币金额
                        if (oriAmount.compareTo(BigDecimal.ZERO) != 0 && exrate.compareTo(BigDecimal.ZERO) != 0
                                && BigDecimal.ZERO.compareTo(tallyStdAmount) == 0
                                && BigDecimal.ZERO.compareTo(loanStdAmount) == 0) {
                            // The computed base amount uses the bill currency's priceprecision as
                            // its scale, or 8 when the bill has no currency object.
                            int precision = 8;
                            DynamicObject dynamicObject =
                                bill.getDynamicObject("currency");
                            if (dynamicObject != null) {
                                precision = dynamicObject.getInt("priceprecision");
                            }
                            // Only the row is updated; the local base amounts stay zero, but the
                            // bill total reads standardamount from the row, so the computed value
                            // is still counted.
                            tallyRow.set("standardamount",
                                rateType.getRateCalculator().calLocAmount(exrate, oriAmount, precision));
                            // tallyamount is the debit-side original amount, so this is what turns
                            // the row into a debit line, as the message states.
                            tallyRow.set("tallyamount", oriAmount);
                            opMsgSub.append(billNo).append(": ").append(String.format(ResManager
                                .loadKDString("记账明细第%s行借/贷金额未设置，系统已自动设置借方金额。", "ImportVerifyUtil_35", "fi-fr-common", new Object[] {}), ti + 1))
                                .append('\n');
                        }
                        // 记账明细引入数量和原币金额，单价按 原币/数量(按单价精度) ，取币种的价格精度
                        BigDecimal quantities = tallyRow.getBigDecimal("quantities");
                        Boolean priceBackCal = bill.getBoolean("pricebackcal");
                        // Price back-calculation runs only when the bill flag is on and both
                        // original amount and quantity are non-zero; price is original divided by
                        // quantity, rounded half-up to the row currency's price precision.
                        // Example: 100 ÷ 3 at precision 2 gives 33.33.
                        if (null != priceBackCal && priceBackCal && BigDecimal.ZERO.compareTo(oriAmount) != 0
                                && BigDecimal.ZERO.compareTo(quantities) != 0) {
                            Object currency = tallyRow.get("cuscurrency");
                            int precision = 0;
                            // The row currency may be held as a bare id or as a loaded object; an
                            // id is looked up in the currency master to read its price precision.
                            if (currency instanceof Long) {
                                // 记账币种仅为ID时，从币别资料取精度
                                Long currencyId = (Long)currency;
                                DynamicObject currencyBaseData = BusinessDataServiceHelper.loadSingle(
                                    "bd_currency", "priceprecision",
                                    new QFilter[] {new QFilter("id", "=", currencyId)});
                                precision = currencyBaseData.getInt("priceprecision");
                            } else {
                                // 记账币种为对象时直接取精度
                                precision = tallyRow.getDynamicObject("cuscurrency")
                                    .getInt("priceprecision");
                            }
                            price = oriAmount.divide(quantities, precision, RoundingMode.HALF_UP);
                            tallyRow.set("price", price);
                        }
                        // 本位币单价 = 单价按汇率折算
                        if (price != null && exchangeRate != null) {
                            // The base-currency unit price is the price converted with the working
                            // rate at scale 10, and only when the table returned a rate; that
                            // rate's own type supplies the calculator.
                            tallyRow.set("baseprice",
                                    exchangeRate.getRateType().getRateCalculator().calLocAmount(exrate, price, exratePrecision));
                        }

                        //根据科目核算属性取到期日
                        boolean acCheck = account.getBoolean("accheck");
                        // A due date is kept only for accounts with accheck set; otherwise an
                        // imported due date is removed with a message.
                        if (!acCheck) {
                            Date expireDate = tallyRow.getDate("expiredate");
                            if (expireDate != null) {
                                tallyRow.set("expiredate", null);
                                opMsgSub.append(billNo).append(": ").append(String.format(ResManager
                                        .loadKDString("记账明细第%s行科目核算维度未开启“往来核算参数”，无法录入到期日，系统已自动删除。", "ImportVerifyUtil_1", "fi-fr-common", new Object[] {}),
                                    ti + 1)).append('\n');
                            }
                        }
                        // 非数量核算的科目，清空数量、单价等字段
                        if (!AccountBookUtil.isAmountAccountSubject(account.getLong("id"))) {
                            // For accounts that are not quantity accounts, unit, quantity, price
                            // and base price are cleared together if any of them is present,
                            // including a price or base price computed just above.
                            DynamicObject unit = tallyRow.getDynamicObject("unit");
                            BigDecimal basePrice = tallyRow.getBigDecimal("baseprice");
                            if (unit != null || BigDecimal.ZERO.compareTo(quantities) != 0
                                    || BigDecimal.ZERO.compareTo(price) != 0
                                    || BigDecimal.ZERO.compareTo(basePrice) != 0) {
                                // 引入对应字段，提示信息
                                tallyRow.set("unit", null);
                                tallyRow.set("quantities", null);
                                tallyRow.set("price", null);
                                tallyRow.set("baseprice", null);
                                opMsgSub.append(billNo).append(": ").append(String.format(ResManager
                                        .loadKDString("记账明细第%s行科目的科目属性不包含数量核算，不能录入单价，单价已重置。", "ImportVerifyUtil_8", "fi-fr-common", new Object[] {}),
                                    ti + 1)).append('\n');
                            }
                        }

                        //region 主表项目
                        // 明细行为现金、银行科目或者明细行信息中存在主表项目，则处理
                        DynamicObject mainCfItem = tallyRow.getDynamicObject("maincfitem");
                        String mainCfAssgrp = tallyRow.getString("maincfassgrp");
                        DynamicObjectCollection mainAsstEntry = tallyRow.getDynamicObjectCollection(ENTRY_MAINASSTACT);
                        BigDecimal mainCfAmount = tallyRow.getBigDecimal("maincfamount");
                        // Cash-flow item data is handled only when at least one of item,
                        // description, dimension rows or amount was imported. It is removed when
                        // no row in the bill uses a cash-type account, or when this row itself
                        // does; only a non-cash row in a bill that has a cash row keeps it for the
                        // checks below.
                        if (mainCfItem != null || StringUtils.isNotBlank(mainCfAssgrp)
                                || (mainAsstEntry != null && mainAsstEntry.size() > 0)
                                || BigDecimal.ZERO.compareTo(mainCfAmount) != 0) {
                            //分录中没有现金或银行科目行、或当前行本身是现金或银行科目行时，不能录入主表项目信息
                            if (!cashTag) {
                                // 清空主表项目相关信息
                                tallyRow.set("maincfitem", null);
                                tallyRow.set("maincfassgrp", null);
                                mainAsstEntry.clear();
                                tallyRow.set("maincfamount", null);
                                opMsgSub.append(billNo).append(": ").append(ResManager.loadKDString(
                                    "记账明细分录中不存在现金科目或银行科目行，不能录入现金流量相关信息，系统已自动删除。",
                                    "ImportVerifyUtil_2", "fi-fr-common", new Object[] {})).append('\n');
                            } else if (isCashAccount(account)) {
                                //清空主表项目相关信息
                                tallyRow.set("maincfitem", null);
                                tallyRow.set("maincfassgrp", null);
                                mainAsstEntry.clear();
                                tallyRow.set("maincfamount", null);
                                opMsgSub.append(billNo).append(": ").append(String.format(ResManager.loadKDString(
                                    "记账明细第%s行不是现金科目或银行科目行的对方科目行，不能录入现金流量相关信息，系统已自动删除。",
                                    "ImportVerifyUtil_3", "fi-fr-common", new Object[] {}), ti + 1)).append('\n');
                            } else {
                                //录了核算组织维度，校验选择的主表项目是否和核算组织下的是同一版本、主表项目辅助核算类型是否正确
                                //校验主表项目是否存在，不存在，直接删除，全部不保存
                                if (mainCfItem == null) {
                                    // Without an item, the description, dimension rows and amount
                                    // cannot stand alone and are cleared.
                                    if (StringUtils.isNotBlank(mainCfAssgrp) || (mainAsstEntry != null && mainAsstEntry.size() > 0)
                                            || BigDecimal.ZERO.compareTo(mainCfAmount) != 0) {
                                        //主表项目不存在，清空主表项目核算维度、辅助核算信息等
                                        tallyRow.set("maincfassgrp", null);
                                        mainAsstEntry.clear();
                                        tallyRow.set("maincfamount", null);
                                        opMsgSub.append(billNo).append(": ")
                                            .append(String.format(
                                                ResManager.loadKDString(
                                                    "记账明细第%s行主表项目为空，不能录入主表项目核算维度、主表项目金额，系统已自动删除。",
                                                    "ImportVerifyUtil_4", "fi-fr-common", new Object[] {}),
                                                ti + 1))
                                            .append('\n');
                                    }
                                } else {
                                    //主表项目存在，检查导入的主表项目是否和核算组织记账期间的版本一致，不一致，需要切换为同一版本
                                    long importitemId = mainCfItem.getLong("id");
                                    // The version check uses the period set earlier for this bill;
                                    // when that period was cleared, the check is skipped and the
                                    // imported item is kept.
                                    Long periodId = bill.getLong("period");
                                    if (periodId != null && periodId != 0) {
                                        Optional<CashFlowItemVO> cashFlowItemOpt = CashFlowItemHelper
                                            .loadSingleForVersion(importitemId, orgId, periodId);
                                        // When no version is found for the organisation and
                                        // period, the imported item is kept unchanged.
                                        if (cashFlowItemOpt.isPresent()) {
                                            CashFlowItemVO cashFlowItem = cashFlowItemOpt.get();
                                            Long id = cashFlowItem.getId();
                                            //核算组织记账期间版本的主表项目不是导入的版本，则需要切换为该期间的版本
                                            if (importitemId != id) {
                                                // The item version valid for the organisation and
                                                // period replaces the imported one on the row and in
                                                // mainCfItem, so the leaf, direction and dimension
                                                // checks below work on the replacement.
                                                Map<Object, DynamicObject> gl_cashflowitem = BusinessDataServiceHelper
                                                    .loadFromCache(new Object[] {id}, "gl_cashflowitem");
                                                DynamicObject dynamicObject = gl_cashflowitem.get(id);
                                                if (dynamicObject != null) {
                                                    tallyRow.set("maincfitem", dynamicObject);
                                                    mainCfItem = dynamicObject;
                                                    opMsgSub.append(billNo).append(": ").append(String.format(
                                                        ResManager.loadKDString(
                                                            "第%s行分录主表项目不是该记账期间内的版本，系统已为您自动切换正确版本。",
                                                            "ImportVerifyUtil_38", "fi-fr-common", new Object[] {}),
                                                        ti + 1)).append("\r\n");
                                                }
                                            }
                                        }
                                    }

                                    //主表项目存在，检查主表项目的属性，如果不是末级节点、流入流出属性=流入流出，则需要进行剔除设置项。
                                    Long maincfitemId = mainCfItem.getLong("id");
                                    QFilter filter = new QFilter("id", "=", maincfitemId);
                                    // The leaf flag and direction are read by position, in the
                                    // order they are listed in the select string.
                                    DynamicObject itemRow = QueryServiceHelper.queryOne("gl_cashflowitem", "isleaf,direction", new QFilter[] {filter});
                                    Boolean isLeafResult = (Boolean)itemRow.get(0);
                                    String isInAndOut = (String)itemRow.get(1);
                                    // A non-leaf item and an item with direction "b" are cleared
                                    // independently, each with its own message, so both can fire
                                    // for one row. Clearing empties the dimension rows, which
                                    // makes the dimension block that follows skip.
                                    if (!isLeafResult) {
                                        //主表项目存在，但是它不是末级节点，需要清空数据
                                        // 如果有值，清空主表项目相关信息
                                        tallyRow.set("maincfitem", null);
                                        tallyRow.set("maincfassgrp", null);
                                        mainAsstEntry.clear();
                                        tallyRow.set("maincfamount", null);
                                        opMsgSub.append(billNo).append(": ")
                                            .append(String.format(
                                                ResManager.loadKDString(
                                                    "第%s行分录主表项目不是末级节点，已自动清空值。", "ImportVerifyUtil_36",
                                                    "fi-fr-common", new Object[] {}),
                                                ti + 1))
                                            .append("\r\n");
                                    }
                                    if (isInAndOut.equals("b")) {
                                        //主表项目方向为流入流出，需要清空数据
                                        //如果有值，清空主表项目相关信息
                                        tallyRow.set("maincfitem", null);
                                        tallyRow.set("maincfassgrp", null);
                                        mainAsstEntry.clear();
                                        tallyRow.set("maincfamount", null);
                                        opMsgSub.append(billNo).append(": ")
                                            .append(String.format(
                                                ResManager.loadKDString(
                                                    "第%s行分录主表项目方向不能为“流入流出”，已自动清空值。",
                                                    "ImportVerifyUtil_37", "fi-fr-common", new Object[] {}), ti + 1))
                                            .append("\r\n");
                                    }
                                    //主表项目存在，且主表项目辅助核算不为空，则辅助核算分录中值下面的规则检查
                                    if (mainAsstEntry != null && mainAsstEntry.size() > 0) {
                                        //根据主表资料ID获取 主表辅助核算分录（包含类型+值+是否必录）；
                                        DynamicObjectCollection mainAssgrpTypes =
                                            getAssgrpTypeIdsFromMainCfItem(mainCfItem.getLong("id"));
                                        // 导入的主表项目的辅助核算类型id
                                        List<Long> importedMainAsstIds = mainAsstEntry.stream()
                                            .map(v -> v.getLong("mainfieldname_id")).collect(Collectors.toList());
                                        // 主表项目的辅助核算类型id
                                        List<Long> itemMainAsstIds = mainAssgrpTypes.stream()
                                            .map(v -> v.getLong("asstypeid_id")).collect(Collectors.toList());
                                        // 主表项目辅助核算isrequire map
                                        Map<Long, Boolean> isRequireMap = mainAssgrpTypes.stream()
                                            .collect(Collectors.toMap(v -> v.getLong("asstypeid_id"),
                                                v -> v.getBoolean("isrequire")));
                                        // Reconciliation runs when the imported dimension types
                                        // differ from the item's configured types. It drops rows
                                        // of unconfigured types, keeps one row per type, adds rows
                                        // for configured types never imported, reloads references
                                        // and rebuilds the description. Example: configured [A,
                                        // B], imported [A, C, A]: C is dropped, one A is kept, B
                                        // is added, giving [A, B].
                                        if (importedMainAsstIds.size() != itemMainAsstIds.size()
                                                || !importedMainAsstIds.containsAll(itemMainAsstIds)) {
                                            // removeIf reports whether anything was dropped; that
                                            // result and the later changes decide whether the
                                            // description must be rebuilt.
                                            boolean rebuildMainAssDes = mainAsstEntry
                                                .removeIf(mainAss -> !itemMainAsstIds.contains(mainAss.getLong("mainfieldname_id")));
                                            List<DynamicObject> retainDyn = new ArrayList<>();
                                            // Walking backwards means the last row of each
                                            // duplicated type is the one collected.
                                            for (int i = mainAsstEntry.size(); i-- > 0;) {
                                                long mainAssId = mainAsstEntry.get(i).getLong("mainfieldname_id");
                                                long retainedCount = retainDyn.stream()
                                                    .filter(r -> r.getLong("mainfieldname_id") == mainAssId).count();
                                                if (retainedCount == 0) {
                                                    retainDyn.add(mainAsstEntry.get(i));
                                                }
                                            }
                                            // retainAll keeps exactly the collected rows; its
                                            // result is OR-ed in so an earlier removal is not
                                            // lost.
                                            rebuildMainAssDes = mainAsstEntry.retainAll(retainDyn) || rebuildMainAssDes;
                                            if (mainAsstEntry.size() != itemMainAsstIds.size()) {
                                                // importedMainAsstIds was captured before removal, so
                                                // configured ids minus imported ids gives the types
                                                // to add. A type that was imported only as a
                                                // duplicate is not added again.
                                                itemMainAsstIds.removeAll(importedMainAsstIds);
                                                for (long id : itemMainAsstIds) {
                                                    // New rows carry only the type id and no value, so a
                                                    // required new type will produce the missing-value
                                                    // message below.
                                                    DynamicObject newMainAss = mainAsstEntry.addNew();
                                                    newMainAss.set("mainfieldname_id", id);
                                                    rebuildMainAssDes = true;
                                                }
                                                BusinessDataServiceHelper.loadRefence(mainAsstEntry.toArray(),
                                                    mainAsstEntry.get(0).getDataEntityType());
                                            }
                                            // The description is rebuilt only when rows were
                                            // removed or added, and it is derived from the
                                            // remaining rows.
                                            if (rebuildMainAssDes) {
                                                String mainDesc = AsstactTypeUtil.getDescMain(mainAsstEntry);
                                                tallyRow.set("maincfassgrp", mainDesc);
                                            }

                                        }
                                        //对这笔分录下的每个主表项目的辅助核算值进行处理
                                        for (int maei = 0; maei < mainAsstEntry.size(); maei++) {
                                            //获取这行数据
                                            DynamicObject entryRow = mainAsstEntry.get(maei);
                                            //如果分录中的辅助核算为空，直接进行下一条记录校验
                                            if (entryRow == null) {
                                                continue;
                                            }
                                            //更新是否必录
                                            entryRow.set("mainisrequire", isRequireMap.get(entryRow.getLong("mainfieldname_id")));
                                            //获取主表项目辅助核算类型值类型
                                            String valueType = entryRow.getString("mainfieldname.valuetype");
                                            // Each row's required flag is refreshed from the
                                            // item's settings first. Rows of ValueType_3 lose an
                                            // imported id and number; other rows lose imported
                                            // manual text. Messages give the detail row and the
                                            // dimension row, both counted from 1.
                                            if (ValueType_3.equals(valueType)) {
                                                Long mainAsstactTypeId = entryRow.getLong("mainvalue_id");
                                                //判断值是否为空，为空，则直接校验下一条数据
                                                if (mainAsstactTypeId == null || mainAsstactTypeId == 0) {
                                                    continue;
                                                }
                                                // 清空value_id、number
                                                entryRow.set("mainvalue_id", null);
                                                entryRow.set("mainnumber", null);
                                                // 同时删除两个字段里的值
                                                opMsgSub.append(billNo).append(": ")
                                                    .append(String.format(ResManager.loadKDString(
                                                        "记账明细第%1$s行录入的主表项目核算维度第%2$s行与主表项目设置的核算维度值类型不符。“值.编码”已重置。",
                                                        "ImportVerifyUtil_6", "fi-fr-common", new Object[] {}), ti + 1,
                                                        maei + 1))
                                                    .append('\n');

                                            } else {
                                                String mainTxtVal = entryRow.getString("maintxtval");
                                                if (StringUtils.isNotBlank(mainTxtVal)) {
                                                    entryRow.set("maintxtval", null);
                                                    opMsgSub.append(billNo).append(": ")
                                                        .append(String.format(ResManager.loadKDString(
                                                            "记账明细第%1$s行录入的主表项目核算维度第%2$s行与主表项目设置的核算维度值类型不符。“手工维度值”导入值已自动删除。",
                                                            "ImportVerifyUtil_7", "fi-fr-common", new Object[] {}),
                                                            ti + 1, maei + 1))
                                                        .append('\n');
                                                }

                                            }

                                        }
                                        // 若是必录项目但为空，则提示
                                        long requireNoValueCount =
                                            mainAsstEntry.stream().filter(m -> isRequireMap.get(m.getLong("mainfieldname_id"))
                                                    && StringUtils.isEmpty(m.getString("maintxtval"))
                                                    && StringUtils.isEmpty(m.getString("mainnumber")))
                                                .count();
                                        // One message per detail row, however many required
                                        // dimensions lack both manual text and a number.
                                        if (requireNoValueCount > 0) {
                                            opMsgSub.append(billNo).append(": ")
                                                .append(String.format(ResManager.loadKDString(
                                                    "记账明细第%s行录入的主表项目核算维度缺少会计科目设置的必录的主表项目核算维度。",
                                                    "ImportVerifyUtil_5", "fi-fr-common", new Object[] {}), ti + 1))
                                                .append('\n');
                                        }
                                    }
                                }
                            }
                            //endregion
                        }

                        // 登记核算维度信息
                        DynamicObjectCollection asstactEntry = tallyRow.getDynamicObjectCollection(ENTRY_ASSTACT);
                        // Account dimensions go through the same reconcile, dedupe, fill and check
                        // steps as the cash-flow item's, keyed by fieldname_id against the
                        // account's check item settings.
                        if (asstactEntry != null && asstactEntry.size() > 0) {
                            DynamicObjectCollection assgrpTypes = getAssgrpTypeIdsFromAccount(account.getLong("id"));
                            List<Long> importedAsstIds = asstactEntry.stream().map(v -> v.getLong("fieldname_id"))
                                .collect(Collectors.toList());
                            List<Long> accountAsstIds = assgrpTypes.stream().map(v -> v.getLong("asstactitem_id"))
                                .collect(Collectors.toList());
                            // Collectors.toMap throws on a duplicated type id in the settings;
                            // here that would end in the catch below and list the bill as failed.
                            Map<Long, Boolean> isRequireMap = assgrpTypes.stream()
                                .collect(Collectors.toMap(v -> v.getLong("asstactitem_id"),
                                    v -> v.getBoolean("isrequire")));
                            // 先按ID将AsstactEntry的无效字段删除
                            if (importedAsstIds.size() != accountAsstIds.size() || !importedAsstIds.containsAll(accountAsstIds)) {
                                // As above, the removal result starts the flag that decides
                                // whether assgrpdesc is rebuilt.
                                boolean rebuildAssDes =
                                    asstactEntry.removeIf(ass -> !accountAsstIds.contains(ass.getLong("fieldname_id")));
                                List<DynamicObject> retainDyn = new ArrayList<>();
                                for (int i = asstactEntry.size(); i-- > 0;) {
                                    long assId = asstactEntry.get(i).getLong("fieldname_id");
                                    long retainedCount =
                                        retainDyn.stream().filter(r -> r.getLong("fieldname_id") == assId).count();
                                    if (retainedCount == 0) {
                                        retainDyn.add(asstactEntry.get(i));
                                    }
                                }
                                rebuildAssDes = asstactEntry.retainAll(retainDyn) || rebuildAssDes;
                                // 补全科目中设置的辅助核算类型
                                if (asstactEntry.size() != accountAsstIds.size()) {
                                    // importedAsstIds was taken before any rows were removed, so this
                                    // difference is exactly the configured types that were never
                                    // imported.
                                    accountAsstIds.removeAll(importedAsstIds);
                                    for (long id : accountAsstIds) {
                                        DynamicObject newAss = asstactEntry.addNew();
                                        newAss.set("fieldname_id", id);
                                        rebuildAssDes = true;
                                    }
                                    // References are loaded on all rows so rows added with only an
                                    // id have their referenced type data before the loop reads
                                    // fieldname.valuetype.
                                    BusinessDataServiceHelper.loadRefence(asstactEntry.toArray(),
                                        asstactEntry.get(0).getDataEntityType());
                                }
                                // 如果key和辅助核算分录有变更，则维度描述也要进行替换
                                if (rebuildAssDes) {
                                    String desc = AsstactTypeUtil.getDesc(asstactEntry);
                                    tallyRow.set("assgrpdesc", desc);
                                }
                            }
                            for (int aei = 0; aei < asstactEntry.size(); aei++) {
                                DynamicObject entryRow = asstactEntry.get(aei);
                                if (entryRow == null) {
                                    continue;
                                }
                                // 是否必录
                                entryRow.set("isrequire", isRequireMap.get(entryRow.getLong("fieldname_id")));
                                // 获取辅助核算类型值类型
                                String valueType = entryRow.getString("fieldname.valuetype");
                                // Same value-type rule as for cash-flow item dimensions:
                                // ValueType_3 clears a non-zero chosen id together with its
                                // number, other types clear non-blank manual text.
                                if (ValueType_3.equals(valueType)) {
                                    Long asstactTypeId = entryRow.getLong("value_id");
                                    if (asstactTypeId == null || asstactTypeId.longValue() == 0) {
                                        continue;
                                    }
                                    // 清空value_id、number
                                    entryRow.set("value_id", null);
                                    entryRow.set("number", null);
                                    // 同时删除两个字段里的值
                                    opMsgSub.append(billNo).append(": ").append(String.format(ResManager.loadKDString(
                                        "记账明细第%1$s行录入的核算维度第%2$s行与会计科目设置的核算维度值类型不符。“值.编码”已重置。",
                                        "ImportVerifyUtil_10", "fi-fr-common", new Object[] {}), ti + 1, aei + 1))
                                        .append('\n');
                                } else {
                                    String txtVal = entryRow.getString("txtval");
                                    if (StringUtils.isNotBlank(txtVal)) {
                                        entryRow.set("txtval", null);
                                        opMsgSub.append(billNo).append(": ")
                                            .append(String.format(ResManager.loadKDString(
                                                "记账明细第%1$s行录入的核算维度第%2$s行与会计科目设置的核算维度值类型不符。“手工维度值”导入值已自动删除。",
                                                "ImportVerifyUtil_11", "fi-fr-common", new Object[] {}), ti + 1,
                                                aei + 1))
                                            .append('\n');
                                    }
                                }
                            }
                            // 若是必录项目但为空，则提示
                            long requireNoValueCount;
                            // Template records keep the chosen value's code in valuenumber, other
                            // bills in number, so the required check reads the matching field.
                            if (StringUtils.equals(dataEntityType.getName(), FR_MANUALTALLY_TPL)) {
                                requireNoValueCount = asstactEntry.stream().filter(a -> isRequireMap
                                        .get(a.getLong("fieldname_id")) && StringUtils.isEmpty(a.getString("txtval"))
                                                && StringUtils.isEmpty(a.getString("valuenumber")))
                                    .count();
                            } else {
                                requireNoValueCount = asstactEntry.stream().filter(a -> isRequireMap
                                        .get(a.getLong("fieldname_id")) && StringUtils.isEmpty(a.getString("txtval"))
                                                && StringUtils.isEmpty(a.getString("number")))
                                    .count();
                            }
                            if (requireNoValueCount > 0) {
                                opMsgSub.append(billNo).append(": ").append(String.format(ResManager
                                        .loadKDString("记账明细第%s行录入的核算维度缺少会计科目设置的必录的核算维度。", "ImportVerifyUtil_9", "fi-fr-common", new Object[] {}),
                                    ti + 1)).append('\n');
                            }

                        }
                        // 累加金额
                        amount = amount.add(tallyRow.getBigDecimal("standardamount"));
                    }
                }
                // 更新主表总金额
                bill.set("amount", amount);
                // 校验状态更新：校验值改为Y、最终状态保持原样。
                bill.set("verifytag", "Y");
                // Reached only without an exception: amount now holds the sum of the processed
                // rows' standardamount, and the bill is marked verified even when messages were
                // recorded.
                opMsg.append(opMsgSub);
            } catch (Exception ex) {
                // Any exception fails only this bill; the loop moves on to the next one.
                log.error(billNo + "引入校验异常", ex);
                opMsg.append(billNo).append(": ")
                    .append(ResManager.loadKDString("导入校验异常，请联系管理员查看日志。", "ImportVerifyUtil_20", "fi-fr-common", new Object[] {}))
                    .append('\n');
                // 记录处理失败的单据
                failList.add(bill.getLong("id"));
            }
        }
        // failList holds bill ids as Longs and opMsg is one string; these two keys make up the
        // whole result.
        resultMap.put("failList", failList);
        resultMap.put("opMsg", opMsg.toString());
        return resultMap;
    }

    /**
     * True when any of the cash, bank or cash-equivalent flags is set; used both to find a cash
     * row in the bill and to keep cash-flow item data off cash rows.
     */
    public static boolean isCashAccount(DynamicObject account) {
        //判断明细摘要行是否为现金或银行类科目
        boolean cashTag = false;
        boolean isCash = account.getBoolean("iscash");
        boolean isBank = account.getBoolean("isbank");
        boolean isCashEquivalent = account.getBoolean("iscashequivalent");
        if (isCash || isBank || isCashEquivalent) {
            cashTag = true;
        }
        return cashTag;
    }

    public static DynamicObjectCollection getAssgrpTypeIdsFromAccount(Long accountId) {
        // Loads the account from the cache with only its check item rows; each row carries a
        // dimension type and its required flag.
        DynamicObject accountFromDb = BusinessDataServiceHelper.loadSingleFromCache("bd_accountview",
                "checkitementry.asstactitem, checkitementry.isrequire", new QFilter("id", "=", accountId).toArray());
        // 科目的辅助核算设置信息
        return accountFromDb.getDynamicObjectCollection("checkitementry");
    }

    public static DynamicObjectCollection getAssgrpTypeIdsFromMainCfItem(Long mainCfItemId) {
        // Loads the cash-flow item from the cache with only its assist rows; each row carries a
        // dimension type and its required flag.
        DynamicObject mainCfItemFromDb = BusinessDataServiceHelper.loadSingleFromCache("gl_cashflowitem",
                "assistentry.asstypeid, assistentry.isrequire", new QFilter("id", "=", mainCfItemId).toArray());
        // 主表项目的辅助核算设置信息
        return mainCfItemFromDb.getDynamicObjectCollection("assistentry");
    }

    /**
     * 获取账簿当前期间 ，根据期间获取起始日期
     */
    public static Date getCurPeriodBeginDate(Long orgId, Long bookId) {
        // Returns null when the book has no current period id; otherwise the begin date of that
        // period.
        Map<String, Long> periodMap = AccountBookUtil.getCurPriodWithBook(orgId, bookId);
        Long curPeriodId = periodMap.get("currentPeriod");
        Date beginDate = null;
        if (curPeriodId != null) {
            beginDate = PeriodUtil.getPeriodBeginDate(curPeriodId);
        }
        return beginDate;
    }

    public static Set<Long> getRelateBusItemsByOrg(Long orgId, String entityId) {
        Set<Long> busItemsByUseOrg = new HashSet<>();
        // The platform builds an id-in filter over base data available to the organisation; its
        // value is cast to a HashSet of ids. No filter yields an empty set.
        QFilter filter = BaseDataServiceHelper.getBaseDataIdInFilter(entityId, orgId);
        if (filter != null) {
            busItemsByUseOrg = (HashSet<Long>)filter.getValue();
        }
        return busItemsByUseOrg;
    }

    public static Set<Long> getRelateExpItemsByOrg(Long orgId, String entityId) {
        Set<Long> expItemsByUseOrg = new HashSet<>();
        // Same flow as getRelateBusItemsByOrg, for whatever entity id is passed in.
        QFilter filter = BaseDataServiceHelper.getBaseDataIdInFilter(entityId, orgId);
        if (filter != null) {
            expItemsByUseOrg = (HashSet<Long>)filter.getValue();
        }
        return expItemsByUseOrg;
    }

    public static Set<Long> getRelatedBusItemsByBillType(String entityId) {
        Set<Long> relatedBusItemPks = new HashSet<>();
        // The bill type is found by number equal to entityId, and only the first match is used.
        // Its relation rows give the business item ids; the set is empty when no bill type or no
        // rows exist.
        QFilter filter = new QFilter("number", "=", entityId);
        DynamicObject[] billTypes =
            BusinessDataServiceHelper.load("er_billtype", "id,number", new QFilter[] {filter});
        List<Long> billTypeId = new ArrayList<>(10);
        for (DynamicObject billType : billTypes) {
            // Keys are turned into Long through their text form, so parsing throws if that text is
            // not a number.
            billTypeId.add(Long.parseLong((billType.getPkValue() + "")));
        }
        if (billTypeId.size() > 0) {
            QFilter typeFilter = new QFilter("billtype", "=", billTypeId.get(0));
            DynamicObject[] relatedBusItems = BusinessDataServiceHelper.load("bd_businessitembill",
                "businessitem", new QFilter[] {typeFilter});
            if (relatedBusItems != null && relatedBusItems.length > 0) {
                relatedBusItemPks =
                        Stream.of(relatedBusItems).map(v -> Long.parseLong(v.getDynamicObject("businessitem").getPkValue().toString()))
                        .collect(Collectors.toSet());
            }
        }
        return relatedBusItemPks;
    }

    public static Set<Long> getRelatedExpItemsByBillType(String entityId) {
        Set<Long> relatedExpItemPks = new HashSet<>();
        // Same flow as getRelatedBusItemsByBillType, reading expense item relations instead.
        QFilter filter = new QFilter("number", "=", entityId);
        DynamicObject[] billTypes =
            BusinessDataServiceHelper.load("er_billtype", "id,number", new QFilter[] {filter});
        List<Long> billTypeId = new ArrayList<>(10);
        for (DynamicObject billType : billTypes) {
            billTypeId.add(Long.parseLong((billType.getPkValue() + "")));
        }
        if (billTypeId.size() > 0) {
            QFilter typeFilter = new QFilter("billtype", "=", billTypeId.get(0));
            DynamicObject[] relatedExpItems = BusinessDataServiceHelper.load("er_expenseitembill",
                "expenseitem", new QFilter[] {typeFilter});
            if (relatedExpItems != null && relatedExpItems.length > 0) {
                relatedExpItemPks =
                        Stream.of(relatedExpItems).map(v -> Long.parseLong(v.getDynamicObject("expenseitem").getPkValue().toString()))
                        .collect(Collectors.toSet());
            }
        }
        return relatedExpItemPks;
    }

    public static List<Object> getRelatedDeptBusItems(Long busItemId) {
        // Primary keys of department relation rows that point at the given business item.
        QFilter qFilter = new QFilter("businessitem", "=", busItemId);
        return QueryServiceHelper.queryPrimaryKeys("bd_busitemreldept", new QFilter[] {qFilter}, null, -1);
    }

    public static List<Object> getRelatedDeptExpItems(Long expItemId) {
        // The caller only tests this list for emptiness to decide whether the department check
        // applies.
        QFilter qFilter = new QFilter("expenseitem", "=", expItemId);
        return QueryServiceHelper.queryPrimaryKeys("bd_expitemreldept", new QFilter[] {qFilter}, null, -1);
    }

    public static Set<Long> getRelatedBusItemsByDept(Long orgId) {
        Set<Long> relBusItemPks = new HashSet<>(10);
        // 取关联的行政组织，并加入本组织
        List<Long> allOrgs = OrgUnitServiceHelper.getAdminOrgRelation(Collections.singletonList(orgId), true);
        allOrgs.add(orgId);
        QFilter filter = new QFilter("relorg", "in", allOrgs);
        DynamicObject[] reldepts = BusinessDataServiceHelper.load("bd_busitemreldept", "businessitem, relorg",
                new QFilter[] {filter});
        for (DynamicObject item : reldepts) {
            DynamicObject busItem = (DynamicObject)item.get("businessitem");
            relBusItemPks.add(Long.parseLong(busItem.getPkValue() + ""));
        }
        return relBusItemPks;
    }

    public static Set<Long> getRelatedExpItemsByDept(Long orgId) {
        Set<Long> relExpItemPks = new HashSet<>(10);

        // 取关联的行政组织，并加入本组织
        List<Long> allOrgs = OrgUnitServiceHelper.getAdminOrgRelation(Collections.singletonList(orgId), true);
        allOrgs.add(orgId);
        QFilter filter = new QFilter("relorg", "in", allOrgs);
        DynamicObject[] reldepts = BusinessDataServiceHelper.load("bd_expitemreldept", "expenseitem, relorg",
                new QFilter[] {filter});
        for (DynamicObject item : reldepts) {
            DynamicObject expItem = (DynamicObject)item.get("expenseitem");
            relExpItemPks.add(Long.parseLong(expItem.getPkValue() + ""));
        }
        return relExpItemPks;
    }

    public static List<Long> getRelatedExpItemsByBusItem(Long busItemId) {
        List<Long> relatedExpItemPks = new ArrayList<>(10);
        // Expense items mapped from one business item; a List, so duplicates are kept, which does
        // not affect the caller's contains check.
        DynamicObject[] relExpItems =
            BusinessDataServiceHelper.load("bd_busitemrelexpitem_", "expenseitem", new QFilter[] {new QFilter("businessitem", "=", busItemId)});
        for (DynamicObject item : relExpItems) {
            DynamicObject expItem = (DynamicObject)item.get("expenseitem");
            relatedExpItemPks.add(Long.parseLong(expItem.getPkValue() + ""));
        }
        return relatedExpItemPks;
    }

    /**
     * 获取期间
     */
    private static DynamicObjectCollection getPeriod(long periodType) {
        // All periods of one period type, ordered by number, with the begin and end dates that the
        // book-date lookup needs.
        QFilter t = new QFilter("periodtype", "=", periodType);
        return QueryServiceHelper.query("bd_period", "id, number, begindate, enddate", new QFilter[] {t}, "number");
    }
    public static DynamicObjectCollection getSuportCurreniesByAcct(Long accountId) {
        // One row per currency entry of the account; acctcurrency repeats on each row, which is
        // why the caller reads it from the first.
        String selectField = "acctcurrency, currencyentry.currency";
        QFilter[] qFilters = new QFilter[1];
        qFilters[0] = new QFilter("id", "=", accountId);
        return QueryServiceHelper.query("bd_accountview", selectField, qFilters);
    }
}
