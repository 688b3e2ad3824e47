/*
 * Runs ImportVerifyUtil.importDataVerify over manual tally bills and templates. It checks both the
 * opMsg text the call returns and the fields it rewrites in place on headers, tally lines and
 * dimension rows. baseData gives org ORG1 one account book of type 01, with base currency CNY,
 * start period 2026-01, current period 2026-02 and rate table RT. header() puts every bill on that
 * org and book with book date 2026-02-10, and line() adds a CNY tally line at rate 1.
 * assertMessages matches the expected messages by prefix, one per line and in order.
 */
package kd.fi.fr.utils;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.date;
import static kd.fi.fr.Fixture.dec;
import static kd.fi.fr.Fixture.fill;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.record;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Import verification of manual tally bills and templates. */
class ImportVerifyUtilTest {

    private DynamicObject org;
    private DynamicObject bookType;
    /**
     * Holds a period record; the statically imported dec(...) is a method and stays callable
     * beside this field.
     */
    private DynamicObject dec;
    private DynamicObject jan;
    private DynamicObject feb;
    private DynamicObject cny;
    private DynamicObject usd;
    private DynamicObject eur;
    private DynamicObject rateTable;
    private DynamicObject plain;
    private DynamicObject bank;
    private DynamicObject customerType;
    private DynamicObject memoType;
    private DynamicObject projectType;
    private DynamicObject c1;
    private DynamicObject c2;

    @BeforeEach
    void baseData() {
        Fixture.reset();
        org = save("bos_org", "number", "ORG1");
        bookType = save("bd_accountbookstype", "number", "01");
        DynamicObject periodType = save("bd_periodtype", "number", "PT");
        // Periods run from Dec 2025 to Feb 2026, and the book below starts in Jan and is current
        // in Feb.
        dec = period(periodType, "202512", "2025-12-01", "2025-12-31");
        jan = period(periodType, "202601", "2026-01-01", "2026-01-31");
        feb = period(periodType, "202602", "2026-02-01", "2026-02-28");
        // The currencies differ in priceprecision, CNY 2 and USD 3, which sets the scale of the
        // unit prices in the rate test.
        cny = save("bd_currency", "number", "CNY", "priceprecision", 2);
        usd = save("bd_currency", "number", "USD", "priceprecision", 3);
        eur = save("bd_currency", "number", "EUR", "priceprecision", 2);
        rateTable = save("bd_exratetable", "number", "RT");
        save("gl_accountbook", "org", org, "bookstype", bookType, "basecurrency", cny, "periodtype", periodType,
            "startperiod", jan, "curperiod", feb, "exratetable", rateTable);
        // Both accounts are nocurrency; only bank is a bank account, which the cash flow tests
        // need.
        plain = save("bd_accountview", "number", "6601", "acctcurrency", "nocurrency");
        bank = save("bd_accountview", "number", "1002", "acctcurrency", "nocurrency", "isbank", true);
        // customerType takes its values from bd_customer, while the memo and project types take
        // text.
        customerType = save("bd_asstacttype", "name", "Customer", "valuetype", "1", "valuesource",
            record("bos_entityobject", "id", "bd_customer"));
        memoType = save("bd_asstacttype", "name", "Memo", "valuetype", "3");
        projectType = save("bd_asstacttype", "name", "Project", "valuetype", "3");
        c1 = save("bd_customer", "number", "C1", "name", "Cust 1");
        c2 = save("bd_customer", "number", "C2", "name", "Cust 2");
    }

    @Test
    void verifiesACleanBillAndSumsItsDebitAmounts() {
        DynamicObject bill = bill("B1");
        // Two debit lines and one credit line, all in CNY at rate 1.
        line(bill, plain, "standardamount", dec("100.50"), "oriamount", dec("100.50"));
        line(bill, plain, "standardamount", dec("20"), "oriamount", dec("20"));
        line(bill, plain, "loanstanamount", dec("120.50"), "oriamount", dec("120.50"));

        Map<String, Object> result = ImportVerifyUtil.importDataVerify(new DynamicObject[] {bill});

        // amount is the debit sum 100.50 + 20 = 120.50, and the period is Feb, the one holding the
        // 2026-02-10 book date.
        assertEquals("Y", bill.getString("verifytag"));
        assertEquals(dec("120.50"), bill.getBigDecimal("amount"));
        assertEquals(id(feb).longValue(), bill.getLong("period"));
        assertMessages(result);
        assertEquals(Collections.emptyList(), result.get("failList"));
    }

    @Test
    void aBillWithoutBookStopsAndABookWithoutCurrentPeriodClearsThePeriod() {
        DynamicObject orgWithoutBook = save("bos_org", "number", "ORG2");
        DynamicObject noCurrentType = save("bd_accountbookstype", "number", "02");
        save("gl_accountbook", "org", org, "bookstype", noCurrentType, "basecurrency", cny);
        // B1's org has no book at all; B2 uses book type 02, whose book has no current period, and
        // asks for Jan.
        DynamicObject noBook = bill("B1", "tallycompany", orgWithoutBook);
        DynamicObject noCurrent = bill("B2", "accountbook", noCurrentType, "period", jan);

        Map<String, Object> result = verify(noBook, noCurrent);

        assertMessages(result, "B1: 核算组织账簿类型下未配置账簿", "B2: 账簿未设置当前期间");
        // B1 stops at its message and gets no verify tag; B2 loses its period but still takes CNY
        // from its book and is marked Y.
        assertNull(noBook.get("verifytag"));
        assertNull(noCurrent.get("period"));
        assertEquals(id(cny).longValue(), noCurrent.getLong("currency_id"));
        assertEquals("Y", noCurrent.getString("verifytag"));
    }

    @Test
    void periodOfTheBookDate() {
        // B1 asks for Dec but keeps the header date, so it gets Feb with no message. B2 is dated
        // in Dec, before the book's start, and B3 in 2027, where no period exists. B4 is dated in
        // Jan, which is accepted even though it is before the current Feb.
        DynamicObject current = bill("B1", "period", dec);
        DynamicObject beforeOpened = bill("B2", "bookdate", date("2025-12-15"), "period", dec);
        DynamicObject notFound = bill("B3", "bookdate", date("2027-01-05"), "period", feb);
        DynamicObject opened = bill("B4", "bookdate", date("2026-01-20"));

        Map<String, Object> result = verify(current, beforeOpened, notFound, opened);

        assertMessages(result, "B2: 不允许新增历史期间，“记账期间”已清空。", "B3: 找不到记账日期对应的期间数据，“记账期间”已清空。");
        assertEquals(id(feb).longValue(), current.getLong("period"));
        assertNull(beforeOpened.get("period"));
        assertNull(notFound.get("period"));
        assertEquals(id(jan).longValue(), opened.getLong("period"));
    }

    @Test
    void twoPeriodsOnTheBookDate() {
        // A second book, type 02, whose period type has two periods per month; the Jan period
        // 202601A is saved after the Feb pair.
        DynamicObject type = save("bd_accountbookstype", "number", "02");
        DynamicObject periodType = save("bd_periodtype", "number", "PT2");
        period(periodType, "202512", "2025-12-01", "2025-12-31");
        period(periodType, "202512A", "2025-12-01", "2025-12-31");
        DynamicObject jan2 = period(periodType, "202601", "2026-01-01", "2026-01-31");
        DynamicObject feb2 = period(periodType, "202602", "2026-02-01", "2026-02-28");
        period(periodType, "202602A", "2026-02-01", "2026-02-28");
        DynamicObject jan2a = period(periodType, "202601A", "2026-01-01", "2026-01-31");
        save("gl_accountbook", "org", org, "bookstype", type, "basecurrency", cny, "periodtype", periodType,
            "startperiod", jan2, "curperiod", feb2);
        DynamicObject december = bill("B1", "accountbook", type, "bookdate", date("2025-12-15"));
        DynamicObject january = bill("B2", "accountbook", type, "bookdate", date("2026-01-15"));
        DynamicObject february = bill("B3", "accountbook", type);

        Map<String, Object> result = verify(december, january, february);

        // the second period is checked first; the first wins only when it is not before the current one
        assertMessages(result, "B1: 不允许新增历史期间");
        // December lies before the start period jan2, so its period is cleared with a message.
        assertNull(december.get("period"));
        // Of the two Jan periods, 202601A, the one saved later, is chosen without a message.
        assertEquals(id(jan2a).longValue(), january.getLong("period"));
        // Feb keeps feb2, the current period, rather than 202602A.
        assertEquals(id(feb2).longValue(), february.getLong("period"));
    }

    @Test
    void baseCurrencyRateTableAndAFutureApplyDate() {
        // The header has a USD currency and an apply date far in the future; before and the later
        // clock read bracket the reset time.
        DynamicObject bill = bill("B1", "currency", usd, "applydate", date("2999-01-01"));
        DynamicObject line = line(bill, plain, "standardamount", dec("10"), "oriamount", dec("10"));
        long before = System.currentTimeMillis();

        Map<String, Object> result = verify(bill);

        assertMessages(result, "B1: 申请日期不得大于当前日期，已重置为当前日期。");
        long applyDate = bill.getDate("applydate").getTime();
        assertTrue(applyDate >= before && applyDate <= System.currentTimeMillis());
        // The header currency becomes the book's CNY, and the line takes table RT, the book date
        // as its rate date, rate type "0" and rate 1.
        assertEquals(id(cny).longValue(), bill.getLong("currency_id"));
        assertEquals(id(rateTable).longValue(), line.getLong("exchangerate"));
        assertEquals(date("2026-02-10"), line.getDate("ratedate"));
        assertEquals("0", line.getString("ratetype"));
        assertEquals(BigDecimal.ONE, line.getBigDecimal("exrate"));
    }

    @Test
    void businessAndDetailTypesClearedByTheFirstFailingCheck() {
        DynamicObject otherOrg = save("bos_org", "number", "ORG2");
        DynamicObject parentDept = save("bos_org", "number", "D0");
        DynamicObject dept = save("bos_org", "number", "D1");
        // D1 sits under D0 in view 01, which lets an expense item related to D0 pass for a bill of
        // org D1.
        save("bos_org_structure", "org", dept, "view", save("bos_org_viewschema", "number", "01"), "parent", parentDept);
        DynamicObject billType = save("er_billtype", "number", "fr_manualtallybill");
        DynamicObject biz = save("bd_businessitem", "number", "BI1");
        // BI2 belongs to ORG2 and BI3 is not linked to the bill type; BI1 is linked and has no
        // org.
        DynamicObject bizOfOtherOrg = save("bd_businessitem", "number", "BI2", "org", otherOrg);
        DynamicObject bizUnlinked = save("bd_businessitem", "number", "BI3");
        for (DynamicObject item : asList(biz, bizOfOtherOrg)) {
            save("bd_businessitembill", "billtype", billType, "businessitem", item);
        }
        DynamicObject exp = save("er_expenseitemedit", "number", "E1");
        DynamicObject expOfOtherOrg = save("er_expenseitemedit", "number", "E2", "org", otherOrg);
        // E2 belongs to ORG2, E3 is not linked to the bill type, E4 is related only to ORG2, and
        // E5 has no mapping to BI1. E1 is related to D0 and E6 to D1.
        DynamicObject expUnlinked = save("er_expenseitemedit", "number", "E3");
        DynamicObject expOfOtherDept = save("er_expenseitemedit", "number", "E4");
        DynamicObject expUnmapped = save("er_expenseitemedit", "number", "E5");
        DynamicObject expOfDept = save("er_expenseitemedit", "number", "E6");
        for (DynamicObject item : asList(exp, expOfOtherOrg, expOfOtherDept, expUnmapped, expOfDept)) {
            save("er_expenseitembill", "billtype", billType, "expenseitem", item);
        }
        for (DynamicObject item : asList(exp, expOfOtherOrg, expUnlinked, expOfOtherDept, expOfDept)) {
            save("bd_busitemrelexpitem_", "businessitem", biz, "expenseitem", item);
        }
        save("bd_expitemreldept", "expenseitem", exp, "relorg", parentDept);
        save("bd_expitemreldept", "expenseitem", expOfDept, "relorg", dept);
        save("bd_expitemreldept", "expenseitem", expOfOtherDept, "relorg", otherOrg);
        // Each of the first six pairs breaks one check, in the order the messages come, and the
        // last two pairs pass.
        DynamicObject[][] types = {{bizOfOtherOrg, exp}, {bizUnlinked, exp}, {biz, expOfOtherOrg}, {biz, expUnlinked},
            {biz, expOfOtherDept}, {biz, expUnmapped}, {biz, exp}, {biz, expOfDept}};
        DynamicObject[] bills = new DynamicObject[types.length];
        for (int i = 0; i < types.length; i++) {
            bills[i] = bill("B" + (i + 1), "org", dept, "biztype", types[i][0], "bizdetailtype", types[i][1]);
        }

        Map<String, Object> result = verify(bills);

        assertMessages(result, "B1: 核算组织下找不到报账业务类型", "B2: 报账业务类型未关联本单据", "B3: 核算组织下找不到业务项目",
            "B4: 业务项目未关联本单据", "B5: 业务项目未关联部门", "B6: 业务项目与报账业务类型未建立映射关系");
        for (int i = 0; i < bills.length; i++) {
            // A failing business type also clears the detail type: B1 and B2 lose both, B3 to B6
            // keep BI1 and lose only the detail, and B7 and B8 keep both.
            assertEquals(i < 2 ? 0L : id(biz), bills[i].getLong("biztype_id"), "B" + (i + 1));
            assertEquals(i < 6 ? 0L : id(types[i][1]), bills[i].getLong("bizdetailtype_id"), "B" + (i + 1));
        }
    }

    @Test
    void debitAndCreditCurrenciesAndBaseCurrencyRate() {
        // An account that allows only EUR.
        DynamicObject designated = record("bd_accountview", "number", "2202", "acctcurrency", "descurrency");
        row(designated, "currencyentry", "currency", eur);
        saved(designated);
        DynamicObject bill = bill("B1");
        DynamicObject both = line(bill, plain, "standardamount", dec("100"), "loanstanamount", dec("100"),
            "oriamount", dec("80"));
        DynamicObject foreign = line(bill, plain, "cuscurrency", usd, "standardamount", dec("70"), "oriamount", dec("70"));
        DynamicObject notDesignated = line(bill, designated, "cuscurrency", usd, "exrate", dec("7"),
            "standardamount", dec("70"), "oriamount", dec("10"));
        DynamicObject baseRate = line(bill, plain, "exrate", dec("7"), "loanstanamount", dec("50"), "oriamount", dec("5"));

        Map<String, Object> result = verify(bill);

        assertMessages(result, "B1: 记账明细第1行同时有借贷信息，系统已自动删除贷方金额。",
            "B1: 记账明细第2行科目不支持核算外币，且“币种”非本位币，“币种”已重置为组织本位币。",
            "B1: 记账明细第3行币种不是科目指定币种，“币种”已被重置。", "B1: 记账明细第4行导入的本位币汇率不为1，“汇率”已重置为1。");
        assertEquals(BigDecimal.ZERO, both.getBigDecimal("loanstanamount"));
        // With the credit removed the line is CNY at rate 1, so the original and tally amounts
        // both become the 100 debit.
        assertEquals(dec("100"), both.getBigDecimal("oriamount"));
        assertEquals(dec("100"), both.getBigDecimal("tallyamount"));
        assertEquals(id(cny).longValue(), foreign.getLong("cuscurrency_id"));
        // USD is replaced by EUR, the account's only currency, with rate 1 and the original 10 as
        // the tally amount.
        assertEquals(id(eur).longValue(), notDesignated.getLong("cuscurrency_id"));
        assertEquals(BigDecimal.ONE, notDesignated.getBigDecimal("exrate"));
        assertEquals(dec("10"), notDesignated.getBigDecimal("tallyamount"));
        assertEquals(BigDecimal.ONE, baseRate.getBigDecimal("exrate"));
        // The base-currency rate goes back to 1, so the original amount follows the 50 credit.
        assertEquals(dec("50"), baseRate.getBigDecimal("oriamount"));
        assertEquals(dec("50"), baseRate.getBigDecimal("loanamount"));
        // amount sums the debits 100 + 70 + 70 = 240; the credit-only line adds nothing.
        assertEquals(dec("240"), bill.getBigDecimal("amount"));
    }

    @Test
    void foreignRatesFromTheTableAmountsAndPrices() {
        // USD to CNY has two rates, and only the Jan one is in effect on the 2026-02-10 book date;
        // EUR is quoted with type "1".
        rate(usd, "7.1234", "0", "2026-01-01");
        rate(usd, "9", "0", "2026-03-01");
        rate(eur, "0.5", "1", "2026-01-01");
        DynamicObject anyCurrency = save("bd_accountview", "acctcurrency", "allcurrency", "isqty", true);
        DynamicObject baseOnly = save("bd_accountview", "acctcurrency", "nocurrency", "isqty", true);
        DynamicObject bill = bill("B1", "currency", cny, "pricebackcal", true);
        DynamicObject direct = line(bill, anyCurrency, "cuscurrency", usd, "exrate", BigDecimal.ZERO,
            "oriamount", dec("100.01"), "quantities", dec("3"));
        DynamicObject indirect = line(bill, anyCurrency, "cuscurrency", eur, "exrate", BigDecimal.ZERO,
            "oriamount", dec("100"));
        DynamicObject debit = line(bill, anyCurrency, "cuscurrency", usd, "exrate", dec("7"), "oriamount", dec("10"),
            "standardamount", dec("70"));
        DynamicObject credit = line(bill, anyCurrency, "cuscurrency", usd, "exrate", dec("7"), "oriamount", dec("10"),
            "loanstanamount", dec("70"));
        DynamicObject reset = line(bill, baseOnly, "cuscurrency", usd, "oriamount", dec("100"),
            "standardamount", dec("100"), "quantities", dec("3"));

        Map<String, Object> result = verify(bill);

        assertMessages(result, "B1: 记账明细第1行导入的外币未填写汇率，“汇率”已按汇率表重置。",
            "B1: 记账明细第1行借/贷金额未设置，系统已自动设置借方金额。", "B1: 记账明细第2行导入的外币未填写汇率",
            "B1: 记账明细第2行借/贷金额未设置", "B1: 记账明细第5行科目不支持核算外币");
        assertEquals(dec("7.1234"), direct.getBigDecimal("exrate"));
        // 100.01 × 7.1234 = 712.411234, which is kept at CNY's two places.
        assertEquals(dec("712.41"), direct.getBigDecimal("standardamount"));
        assertEquals(dec("100.01"), direct.getBigDecimal("tallyamount"));
        // The unit price 100.01 / 3 = 33.3366... is held at USD's three places, and baseprice is
        // 33.337 × 7.1234 = 237.4727858 at scale 10.
        assertEquals(dec("33.337"), direct.getBigDecimal("price"));
        assertEquals(dec("237.4727858000"), direct.getBigDecimal("baseprice"));
        assertEquals("1", indirect.getString("ratetype"));
        // With quote type "1" the amount is divided by the rate: 100 / 0.5 = 200.00.
        assertEquals(dec("200.00"), indirect.getBigDecimal("standardamount"));
        assertEquals(dec("7"), debit.getBigDecimal("exrate"));
        assertEquals(dec("10"), debit.getBigDecimal("tallyamount"));
        assertEquals(dec("10"), credit.getBigDecimal("loanamount"));
        // After the reset to CNY, the price 100 / 3 is held at two places.
        assertEquals(dec("33.33"), reset.getBigDecimal("price"));
        // The debit total is 712.41 + 200.00 + 70 + 100 = 1082.41; the credit line is left out.
        assertEquals(dec("1082.41"), bill.getBigDecimal("amount"));
    }

    @Test
    void expiryDateAndQuantitiesOnAccountsWithoutThem() {
        // The only account in this test with accheck set.
        DynamicObject checked = save("bd_accountview", "acctcurrency", "nocurrency", "accheck", true);
        DynamicObject bill = bill("B1");
        DynamicObject expiring = line(bill, plain, "expiredate", date("2026-03-01"));
        DynamicObject kept = line(bill, checked, "expiredate", date("2026-03-01"));
        DynamicObject counted = line(bill, plain, "unit", save("bd_measureunits", "number", "PCS"),
            "quantities", dec("2"), "price", dec("5"));

        Map<String, Object> result = verify(bill);

        assertMessages(result, "B1: 记账明细第1行科目核算维度未开启“往来核算参数”，无法录入到期日，系统已自动删除。",
            "B1: 记账明细第3行科目的科目属性不包含数量核算，不能录入单价，单价已重置。");
        // The expiry date is dropped on the account without accheck and kept on the checked one.
        // Unit, quantity and price are all removed on the non-quantity account, though the message
        // names only the price.
        assertNull(expiring.get("expiredate"));
        assertEquals(date("2026-03-01"), kept.getDate("expiredate"));
        assertNull(counted.get("unit"));
        assertNull(counted.get("quantities"));
        assertNull(counted.get("price"));
    }

    @Test
    void cashFlowItemsOnlyOnLeafOneWayItemsOppositeACashAccount() {
        // A saved leaf item of direction "i", the kind that the good line keeps.
        DynamicObject leaf = saved(cashFlowItem(true, "i"));
        // B1 has no cash or bank line at all.
        DynamicObject noCash = bill("B1");
        DynamicObject alone = line(noCash, plain, "maincfitem", leaf, "maincfamount", dec("10"));
        DynamicObject bill = bill("B2");
        // B2 starts with a bank line, which is reported for carrying an item itself; the later
        // plain lines are its opposite lines.
        DynamicObject onCash = line(bill, bank, "maincfitem", leaf, "maincfamount", dec("10"));
        DynamicObject noItem = line(bill, plain, "maincfassgrp", "Customer：Cust 1", "maincfamount", dec("5"));
        DynamicObject nonLeaf = line(bill, plain, "maincfitem", saved(cashFlowItem(false, "o")));
        DynamicObject inAndOut = line(bill, plain, "maincfitem", saved(cashFlowItem(true, "b")));
        DynamicObject good = line(bill, plain, "maincfitem", leaf, "maincfamount", dec("10"));
        // Each cleared line also gets a main dimension row, which must be emptied together with
        // the item.
        List<DynamicObject> cleared = asList(alone, onCash, noItem, nonLeaf, inAndOut);
        for (DynamicObject line : cleared) {
            mainDimension(line, customerType, "mainvalue", c1, "mainnumber", "C1");
        }

        Map<String, Object> result = verify(noCash, bill);

        assertMessages(result, "B1: 记账明细分录中不存在现金科目或银行科目行，不能录入现金流量相关信息，系统已自动删除。",
            "B2: 记账明细第1行不是现金科目或银行科目行的对方科目行", "B2: 记账明细第2行主表项目为空，不能录入主表项目核算维度、主表项目金额",
            "B2: 第3行分录主表项目不是末级节点，已自动清空值。", "B2: 第4行分录主表项目方向不能为“流入流出”，已自动清空值。");
        for (DynamicObject line : cleared) {
            assertNull(line.get("maincfitem"));
            assertNull(line.get("maincfamount"));
            assertTrue(line.getDynamicObjectCollection("mainasstactentry").isEmpty());
        }
        // The line without an item is the only one with a dimension text, and that text is cleared
        // as well.
        assertNull(noItem.get("maincfassgrp"));
        assertEquals(id(leaf).longValue(), good.getLong("maincfitem_id"));
        assertEquals(dec("10"), good.getBigDecimal("maincfamount"));
    }

    @Test
    void cashFlowItemVersionAndItsDimensionRows() {
        // v1 starts in Jan. Saving it, setting masterid to its own id and saving again makes it
        // the master that v2, starting in Feb, points to.
        DynamicObject v1 = cashFlowItem(true, "i", "startperiod", jan);
        row(v1, "assistentry", "asstypeid", projectType, "isrequire", false);
        saved(v1).set("masterid", id(v1));
        saved(v1);
        DynamicObject v2 = cashFlowItem(true, "i", "startperiod", feb, "masterid", id(v1));
        row(v2, "assistentry", "asstypeid", customerType, "isrequire", true);
        row(v2, "assistentry", "asstypeid", memoType, "isrequire", true);
        saved(v2);
        DynamicObject bill = bill("B1");
        // A bank line comes first, so the two cash flow lines count as its opposite lines.
        line(bill, bank);
        // This line points at v1 and holds a project row and two customer rows.
        DynamicObject switched = line(bill, plain, "maincfitem", v1);
        mainDimension(switched, projectType, "maintxtval", "p");
        mainDimension(switched, customerType, "mainvalue", c1, "mainnumber", "C1");
        mainDimension(switched, customerType, "mainvalue", c2, "mainnumber", "C2");
        DynamicObject typed = line(bill, plain, "maincfitem", v2);
        mainDimension(typed, customerType, "mainvalue", c1, "mainnumber", "C1", "maintxtval", "junk");
        mainDimension(typed, memoType, "mainvalue", c1, "mainnumber", "C1", "maintxtval", "note");

        Map<String, Object> result = verify(bill);

        assertMessages(result, "B1: 第2行分录主表项目不是该记账期间内的版本，系统已为您自动切换正确版本。",
            "B1: 记账明细第2行录入的主表项目核算维度缺少会计科目设置的必录的主表项目核算维度。",
            "B1: 记账明细第3行录入的主表项目核算维度第1行与主表项目设置的核算维度值类型不符。“手工维度值”导入值已自动删除。",
            "B1: 记账明细第3行录入的主表项目核算维度第2行与主表项目设置的核算维度值类型不符。“值.编码”已重置。");
        // The bill's Feb period selects v2, and the dimension rows are rebuilt from v2's entry:
        // customer, then memo, both required.
        assertEquals(id(v2).longValue(), switched.getLong("maincfitem_id"));
        DynamicObjectCollection rebuilt = switched.getDynamicObjectCollection("mainasstactentry");
        assertEquals(asList(id(customerType), id(memoType)), values(rebuilt, "mainfieldname_id"));
        // Of the two customer rows the later one, C2, survives; the project row and the memo value
        // are gone, and the description is rebuilt from the new rows.
        assertEquals(asList(id(c2), null), values(rebuilt, "mainvalue_id"));
        assertEquals(asList(true, true), values(rebuilt, "mainisrequire"));
        assertEquals("Customer：Cust 2；Memo：", switched.getString("maincfassgrp"));
        DynamicObjectCollection checked = typed.getDynamicObjectCollection("mainasstactentry");
        // On this line text is dropped from the base-data row, and value and number are dropped
        // from the text row; its description stays unset.
        assertEquals(asList(null, "note"), values(checked, "maintxtval"));
        assertEquals(asList(id(c1), null), values(checked, "mainvalue_id"));
        assertEquals(asList("C1", null), values(checked, "mainnumber"));
        assertNull(typed.get("maincfassgrp"));
    }

    @Test
    void dimensionRowsCheckedAgainstTheAccountOnBillsAndTemplates() {
        DynamicObject account = record("bd_accountview", "acctcurrency", "nocurrency");
        row(account, "checkitementry", "asstactitem", customerType, "isrequire", true);
        row(account, "checkitementry", "asstactitem", memoType, "isrequire", true);
        saved(account);
        DynamicObject bill = bill("B1");
        DynamicObject rebuilt = line(bill, account);
        dimension(rebuilt, projectType, "txtval", "p");
        dimension(rebuilt, customerType, "value", c1, "number", "C1");
        dimension(rebuilt, customerType, "value", c2, "number", "C2");
        DynamicObject typed = line(bill, account);
        dimension(typed, customerType, "value", c1, "number", "C1", "txtval", "junk");
        dimension(typed, memoType, "value", c1, "number", "C1", "txtval", "note");
        // A template with the same header, whose two lines on the same account name the customer
        // number through valuenumber and through number.
        DynamicObject template = fill(record("fr_manualtally_tpl", "number", "TPL1"), header());
        DynamicObject templateStyle = line(template, account);
        dimension(templateStyle, customerType, "value", c1, "valuenumber", "C1");
        dimension(templateStyle, memoType, "txtval", "note");
        DynamicObject billStyle = line(template, account);
        dimension(billStyle, customerType, "value", c1, "number", "C1");
        dimension(billStyle, memoType, "txtval", "note");

        Map<String, Object> result = verify(bill, template);

        assertMessages(result, "B1: 记账明细第1行录入的核算维度缺少会计科目设置的必录的核算维度。",
            "B1: 记账明细第2行录入的核算维度第1行与会计科目设置的核算维度值类型不符。“手工维度值”导入值已自动删除。",
            "B1: 记账明细第2行录入的核算维度第2行与会计科目设置的核算维度值类型不符。“值.编码”已重置。",
            "TPL1: 记账明细第2行录入的核算维度缺少");
        DynamicObjectCollection rows = rebuilt.getDynamicObjectCollection("asstactentry");
        assertEquals(asList(id(customerType), id(memoType)), values(rows, "fieldname_id"));
        assertEquals(asList(id(c2), null), values(rows, "value_id"));
        assertEquals(asList(true, true), values(rows, "isrequire"));
        assertEquals("Customer：Cust 2；Memo：", rebuilt.getString("assgrpdesc"));
        DynamicObjectCollection checked = typed.getDynamicObjectCollection("asstactentry");
        assertEquals(asList(null, "note"), values(checked, "txtval"));
        assertEquals(asList(id(c1), null), values(checked, "value_id"));
        // The template is still marked Y despite its message.
        assertEquals("Y", template.getString("verifytag"));
    }

    @Test
    void aFailingBillIsListedAndTheNextIsStillVerified() {
        // An account that lists customerType in two rows; B1's line uses it, and B1 is expected to
        // fail.
        DynamicObject twice = record("bd_accountview", "acctcurrency", "nocurrency");
        row(twice, "checkitementry", "asstactitem", customerType, "isrequire", true);
        row(twice, "checkitementry", "asstactitem", customerType, "isrequire", false);
        saved(twice);
        DynamicObject failing = bill("B1", "applydate", date("2999-01-01"));
        dimension(line(failing, twice), customerType, "value", c1, "number", "C1");
        // Saved so that B1 has the id that failList reports.
        saved(failing);
        DynamicObject next = bill("B2");
        line(next, plain, "standardamount", dec("10"), "oriamount", dec("10"));

        Map<String, Object> result = verify(failing, next);

        assertEquals(Collections.singletonList(id(failing)), result.get("failList"));
        // Only the error line shows for B1; its future apply date produces no message of its own.
        assertMessages(result, "B1: 导入校验异常，请联系管理员查看日志。");
        assertNull(failing.get("verifytag"));
        // B2, which comes after the failing bill, is still verified and summed.
        assertEquals("Y", next.getString("verifytag"));
        assertEquals(dec("10"), next.getBigDecimal("amount"));
    }

    private Object[] header() {
        // accountbook holds the book type record, and the date falls in Feb, the current period.
        return new Object[] {"tallycompany", org, "accountbook", bookType, "bookdate", date("2026-02-10")};
    }

    private DynamicObject bill(String billNo, Object... pairs) {
        // The pairs are filled after the header, so a test can replace accountbook, tallycompany
        // or period.
        return fill(fill(record("fr_manualtallybill", "billno", billNo), header()), pairs);
    }

    /** A tally line in the base currency at rate 1, with the given fields on top. */
    private DynamicObject line(DynamicObject bill, DynamicObject account, Object... pairs) {
        return fill(row(bill, "tallyentryentity", "account", account, "cuscurrency", cny, "exrate", BigDecimal.ONE), pairs);
    }

    private static DynamicObject dimension(DynamicObject line, DynamicObject type, Object... pairs) {
        // Adds a dimension row under asstactentry, keyed by fieldname.
        return fill(row(line, "asstactentry", "fieldname", type), pairs);
    }

    private static DynamicObject mainDimension(DynamicObject line, DynamicObject type, Object... pairs) {
        // Adds the same kind of row under mainasstactentry and mainfieldname, for cash flow
        // dimensions.
        return fill(row(line, "mainasstactentry", "mainfieldname", type), pairs);
    }

    private static DynamicObject cashFlowItem(boolean leaf, String direction, Object... pairs) {
        // Left unsaved, so tests can add assist rows or a masterid before saving.
        return fill(record("gl_cashflowitem", "isleaf", leaf, "direction", direction), pairs);
    }

    private DynamicObject period(DynamicObject type, String number, String begin, String end) {
        return save("bd_period", "periodtype", type, "number", number, "begindate", date(begin), "enddate", date(end));
    }

    private void rate(DynamicObject currency, String value, String quote, String effective) {
        // Saves an enabled rate from the given currency to CNY in table RT, with its quote type
        // and effective date.
        save("bd_exrate_tree", "exctable", rateTable, "orgcur", currency, "cur", cny, "excval", dec(value),
            "quotetype", quote, "enable", "1", "effectdate", date(effective));
    }

    private static DynamicObject saved(DynamicObject record) {
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    private static Map<String, Object> verify(DynamicObject... bills) {
        return ImportVerifyUtil.importDataVerify(bills);
    }

    /**
     * Collects the field's values in row order, so the assertions check the order as well.
     */
    private static List<Object> values(List<DynamicObject> rows, String field) {
        List<Object> values = new ArrayList<>();
        for (DynamicObject row : rows) {
            values.add(row.get(field));
        }
        return values;
    }

    /** The message lines, each cut to the length of the expected start it is compared with. */
    private static void assertMessages(Map<String, Object> result, String... starts) {
        String text = (String) result.get("opMsg");
        // An empty opMsg counts as no lines, and splitting on \r?\n accepts either line ending.
        List<String> lines = new ArrayList<>(text.isEmpty() ? Collections.emptyList() : asList(text.split("\r?\n")));
        for (int i = 0; i < lines.size() && i < starts.length; i++) {
            // Only lines that have an expected start are cut; any extra line stays whole and, like
            // a missing line, fails the list comparison.
            lines.set(i, lines.get(i).substring(0, Math.min(lines.get(i).length(), starts[i].length())));
        }
        assertEquals(asList(starts), lines);
    }
}
