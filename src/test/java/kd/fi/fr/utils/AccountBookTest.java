/*
 * Tests AccountBookInfo, AccountBookUtil and PeriodUtil against one org that has two enabled
 * books. A book of the main type (accounttype 1) carries a currency, a rate table and period type
 * PT, starts in January and has February as its current period. A second book uses another type
 * and has only the enable flag. Periods cover January through March 2026.
 */
package kd.fi.fr.utils;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.date;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fr.Fixture;
import kd.fi.fr.dto.AccountBookInfo;

/** Account books, their currency and periods. */
class AccountBookTest {

    private DynamicObject org;
    private DynamicObject mainType;
    private DynamicObject otherType;
    private DynamicObject periodType;
    private DynamicObject jan;
    private DynamicObject feb;
    private DynamicObject currency;
    private DynamicObject rateTable;
    private DynamicObject book;

    @BeforeEach
    void saveBooks() {
        Fixture.reset();
        org = save("bos_org", "number", "ORG1");
        mainType = save("bd_accountbookstype", "number", "01", "accounttype", "1");
        // The accounttype distinguishes the main book type 01 from type 02. getAccountBookType
        // picks 01 even though the type 02 book is saved first.
        otherType = save("bd_accountbookstype", "number", "02", "accounttype", "2");
        periodType = save("bd_periodtype", "number", "PT");
        jan = save("bd_period", "periodtype", periodType, "number", "202601", "begindate", date("2026-01-01"),
            "enddate", date("2026-01-31"));
        feb = save("bd_period", "periodtype", periodType, "number", "202602", "begindate", date("2026-02-01"),
            "enddate", date("2026-02-28"));
        save("bd_period", "periodtype", periodType, "number", "202603", "begindate", date("2026-03-01"),
            "enddate", date("2026-03-31"));
        currency = save("bd_currency", "number", "CNY");
        rateTable = save("bd_exratetable", "number", "RT");
        // Saved before the main book, and getAllAccountBookType lists the two types in this order.
        save("gl_accountbook", "org", org, "bookstype", otherType, "enable", "1");
        book = save("gl_accountbook", "org", org, "bookstype", mainType, "basecurrency", currency,
            "periodtype", periodType, "startperiod", jan, "curperiod", feb, "exratetable", rateTable,
            "accounttable", save("bd_accounttable", "number", "AT"), "enable", "1", "isendinit", true);
    }

    @Test
    void bookInfoByNumbersIdsAndPk() {
        AccountBookInfo byNumbers = new AccountBookInfo("ORG1", "01");

        assertEquals(id(book).longValue(), byNumbers.getId());
        assertEquals(id(currency).longValue(), byNumbers.getBaseCurrencyId());
        assertEquals(id(feb).longValue(), byNumbers.getCurPeriodId());
        assertEquals("01", byNumbers.getBookTypeNum());
        assertTrue(byNumbers.isIsendinit());
        // Looking up by org and type ids gives an object equal to the one looked up by numbers.
        assertEquals(byNumbers, new AccountBookInfo(id(org), id(mainType)));
        assertEquals(id(rateTable).longValue(), new AccountBookInfo(id(book)).getExrateTableId());
        // An unknown book type number gives id 0 rather than an error.
        assertEquals(0L, new AccountBookInfo("ORG1", "99").getId());
    }

    @Test
    void bookCurrencyAndPeriodsOfAnOrg() {
        assertEquals(id(mainType).longValue(), AccountBookUtil.getAccountBookType(id(org)));
        assertEquals(asList(id(otherType), id(mainType)), AccountBookUtil.getAllAccountBookType(id(org)));
        assertEquals(Collections.singletonList(id(org)), AccountBookUtil.getAllOrgId());
        assertEquals(id(book), AccountBookUtil.getAccountBook(id(org), id(mainType)));
        // No book of type 1L exists, so no account table is found.
        assertNull(AccountBookUtil.getAccountTable(id(org), 1L));
        Map<String, Long> currencyInfo = AccountBookUtil.getCurrencyAndExRateTabByOrg(id(org));
        assertEquals(id(currency), currencyInfo.get("baseCurrency"));
        assertEquals(id(rateTable), currencyInfo.get("exratetable"));
        assertEquals(id(periodType), AccountBookUtil.getPriodWithBook(id(org), id(mainType)).get("periodType"));
        assertEquals(id(feb), AccountBookUtil.getCurPriodWithBook(id(org), id(mainType)).get("currentPeriod"));

        Map<String, Map<String, Object>> all = AccountBookUtil.getAllPeriodWithBook(
            Collections.singleton(id(org)), Collections.singleton(id(mainType)));
        // Results are keyed as orgId_bookTypeId. dateInfo holds the begin date of the current
        // period, 2026-02-01.
        String key = id(org) + "_" + id(mainType);
        assertEquals(id(periodType), all.get("bookInfo").get(key));
        assertEquals(date("2026-02-01"), all.get("dateInfo").get(key));
    }

    @Test
    void firstEnabledBookTypeWithoutAMainBook() {
        DynamicObject org2 = save("bos_org", "number", "ORG2");
        // A disabled book does not count: the type is 0 and the currency map is empty.
        save("gl_accountbook", "org", org2, "bookstype", otherType, "enable", "0");
        assertEquals(0L, AccountBookUtil.getAccountBookType(id(org2)));
        assertTrue(AccountBookUtil.getCurrencyAndExRateTabByOrg(id(org2)).isEmpty());

        save("gl_accountbook", "org", org2, "bookstype", otherType, "enable", "1");
        // Once an enabled book exists, the non-main type is returned because the org has no main
        // book.
        assertEquals(id(otherType).longValue(), AccountBookUtil.getAccountBookType(id(org2)));
    }

    @Test
    void periodsOfABookDateAndOpenedPeriods() {
        DynamicObjectCollection periods = QueryServiceHelper.query("bd_period", "id, begindate, enddate", null);
        // 15:00 on the last day of February, later than the period's enddate value of midnight.
        Date lateOnLastDay = new Date(date("2026-02-28").getTime() + 15 * 3600_000L);

        List<DynamicObject> found = PeriodUtil.getPeriodByBookDate(lateOnLastDay, periods);

        // Exactly one match: February still contains a time later on its last day.
        assertEquals(1, found.size());
        assertEquals(id(feb), found.get(0).getPkValue());
        // Open periods run from the start period January to the current period February. March is
        // not included.
        assertEquals(asList(id(jan), id(feb)), PeriodUtil.getOpenPeriod(id(org), id(mainType)));
        assertTrue(PeriodUtil.getOpenPeriod(id(org), 1L).isEmpty());
    }
}
