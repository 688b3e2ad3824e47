/*
 * Tests AccountBookUtil's exchange rate lookups, the accounting org chosen for a new bill,
 * per-account subject properties, required assist item counts for cash flow items, and voucher
 * tracking. Each test starts from an emptied Fixture store and saves only the records it needs.
 */
package kd.fi.fr.utils;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.date;
import static kd.fi.fr.Fixture.dec;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.bd.rate.ExchangeRate;
import kd.fi.bd.rate.RateType;
import kd.fi.fr.Fixture;

/** Jobs 11, 12 and 13 of AccountBookUtil: rates, the accounting org of a new bill, account subjects. */
class AccountSubjectAndRateTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    @Test
    void newestEnabledRateOnOrBeforeTheDate() {
        DynamicObject table = save("bd_exratetable", "number", "RT");
        DynamicObject usd = save("bd_currency", "number", "USD");
        DynamicObject eur = save("bd_currency", "number", "EUR");
        DynamicObject cny = save("bd_currency", "number", "CNY");
        save("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", dec("7.10"), "precision", 2,
            "effectdate", date("2026-01-01"), "enable", "1", "quotetype", "0");
        save("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", dec("7.20"), "precision", 4,
            "effectdate", date("2026-02-01"), "enable", "1", "quotetype", "0");
        // Disabled, so this rate is skipped even though it falls between the other dates.
        save("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", dec("9.00"), "precision", 6,
            "effectdate", date("2026-02-15"), "enable", "0", "quotetype", "0");
        save("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", dec("7.30"), "precision", 5,
            "effectdate", date("2026-06-01"), "enable", "1", "quotetype", "0");
        // Quote type 1 marks this EUR rate as indirect, while type 0 marks the USD rates as
        // direct.
        save("bd_exrate_tree", "exctable", table, "orgcur", eur, "cur", cny, "excval", dec("0.125"),
            "effectdate", date("2026-01-01"), "enable", "1", "quotetype", "1");

        // For 2026-03-01 the enabled rates on or before that date are 7.10 from January 1 and 7.20
        // from February 1. The newest, 7.20 with precision 4, wins, and the June rate is still in
        // the future.
        assertEquals(dec("7.20"), AccountBookUtil.getExchangeRate(id(table), id(usd), id(cny), date("2026-03-01")));
        assertEquals(4, AccountBookUtil.getExRatePrecision(id(table), id(usd), id(cny), date("2026-03-01")));
        // Before any effective date there is no rate, and the precision falls back to 0.
        assertNull(AccountBookUtil.getExchangeRate(id(table), id(usd), id(cny), date("2025-12-31")));
        assertEquals(0, AccountBookUtil.getExRatePrecision(id(table), id(usd), id(cny), date("2025-12-31")));
        // The same source and target currency gives 1, even with no date.
        assertEquals(BigDecimal.ONE, AccountBookUtil.getExchangeRate(id(table), id(cny), id(cny), null));

        ExchangeRate direct = AccountBookUtil.getExchangeRateFromBd(id(table), id(usd), id(cny), date("2026-03-01"));
        assertEquals(dec("7.20"), direct.getValue());
        assertEquals(RateType.DIRECT_RATE, direct.getRateType());
        assertEquals(RateType.INDIRECT_RATE,
            AccountBookUtil.getExchangeRateFromBd(id(table), id(eur), id(cny), date("2026-03-01")).getRateType());
        // A null source currency gives no rate object.
        assertNull(AccountBookUtil.getExchangeRateFromBd(id(table), null, id(cny), date("2026-03-01")));
        // The rate type is found without a rate table.
        assertEquals(RateType.INDIRECT_RATE, AccountBookUtil.getRateType(id(eur), id(cny), date("2026-03-01")));
    }

    @Test
    void accountingOrgOfANewBill() {
        DynamicObject accountingView = save("bos_org_viewschema", "number", "10", "isdefault", true);
        DynamicObject current = save("bos_org", "number", "CUR");
        DynamicObject defaultOrg = save("bos_org", "number", "DEF");
        DynamicObject permitted = save("bos_org", "number", "PERM");
        DynamicObject user = save("bos_user", "number", "U1");
        RequestContext.get().setOrgId(id(current));
        DynamicObject perm = save("perm_userperm", "user", user, "allorg", true);
        save("bos_org_structure", "org", defaultOrg, "view", accountingView);

        // The current org is not yet in default view 10, so the only org in that view is returned
        // as a String id.
        assertEquals(String.valueOf(id(defaultOrg)), AccountBookUtil.getAccountingOrgWhenNew(id(user), "fr", "bill"));

        save("bos_org_structure", "org", current, "view", accountingView);
        // Once the current org is in the accounting view, it is chosen.
        assertEquals(String.valueOf(id(current)), AccountBookUtil.getAccountingOrgWhenNew(id(user), "fr", "bill"));

        perm.set("allorg", false);
        SaveServiceHelper.save(new DynamicObject[] {perm});
        // Without the allorg right and without any org permission, no org is found.
        assertNull(AccountBookUtil.getAccountingOrgWhenNew(id(user), "fr", "bill"));
        save("perm_userperm", "user", user, "org", permitted);
        // A single permitted org is returned even though it is not in the accounting view.
        assertEquals(String.valueOf(id(permitted)), AccountBookUtil.getAccountingOrgWhenNew(id(user), "fr", "bill"));
    }

    @Test
    void accountSubjectProperties() {
        DynamicObject required = save("bd_asstacttype", "number", "customer");
        DynamicObject optional = save("bd_asstacttype", "number", "project");
        DynamicObject debit = Fixture.record("bd_accountview", "accrualdirection", "debit", "acctcurrency", "allcurrency",
            "isqty", true, "measureunit", 55L);
        row(debit, "checkitementry", "asstactitem", required, "isrequire", true);
        row(debit, "checkitementry", "asstactitem", optional, "isrequire", false);
        DynamicObject credit = Fixture.record("bd_accountview", "accrualdirection", "credit", "acctcurrency", "nocurrency",
            "isqty", false);
        DynamicObject odd = Fixture.record("bd_accountview", "accrualdirection", "other");
        DynamicObject blank = Fixture.record("bd_accountview", "accrualdirection", " ");
        SaveServiceHelper.save(new DynamicObject[] {debit, credit, odd, blank});
        HashSet<Long> all = new HashSet<>(asList(id(debit), id(credit), id(odd), id(blank)));

        Map<Long, Integer> directions = new HashMap<>();
        // debit maps to 2, credit to 3 and any other value to 1. The blank direction is left out
        // of the map.
        directions.put(id(debit), 2);
        directions.put(id(credit), 3);
        directions.put(id(odd), 1);
        assertEquals(directions, AccountBookUtil.getAccountDirection(all));
        // The measure unit comes back only for a quantity account. The credit account has isqty
        // false and returns null.
        assertEquals(Long.valueOf(55L), AccountBookUtil.getUnitIdBasedAccountSubject(id(debit)));
        assertNull(AccountBookUtil.getUnitIdBasedAccountSubject(id(credit)));
        assertTrue(AccountBookUtil.isAmountAccountSubject(id(debit)));
        assertFalse(AccountBookUtil.isAmountAccountSubject(id(credit)));
        // An account id with no record counts as not a quantity account.
        assertFalse(AccountBookUtil.isAmountAccountSubject(-1L));
        // allcurrency supports other currencies. nocurrency, or no value at all, does not.
        assertTrue(AccountBookUtil.isSupportOtherCurrency(id(debit)));
        assertFalse(AccountBookUtil.isSupportOtherCurrency(id(credit)));
        assertFalse(AccountBookUtil.isSupportOtherCurrency(id(odd)));
        assertEquals(Boolean.FALSE, AccountBookUtil.isSupportOtherCurrency(all).get(id(odd)));
        assertEquals(Boolean.TRUE, AccountBookUtil.isSupportOtherCurrency(all).get(id(debit)));
        // Only required check items are counted: debit has two rows, one required, giving 1.
        // Credit is present with 0.
        assertEquals(Integer.valueOf(1), AccountBookUtil.getAllCheckitementry(all).get(id(debit)));
        assertEquals(Integer.valueOf(0), AccountBookUtil.getAllCheckitementry(all).get(id(credit)));
    }

    @Test
    void requiredAssistItemsOfCashFlowItemsAndVoucherGeneration() {
        DynamicObject item = Fixture.record("gl_cashflowitem", "number", "CF1");
        row(item, "assistentry", "isrequire", true);
        row(item, "assistentry", "isrequire", true);
        row(item, "assistentry", "isrequire", false);
        SaveServiceHelper.save(new DynamicObject[] {item});
        save("ai_daptracker", "sourcebillid", 42L);

        // Two of the three assist rows are required, so the count is 2.
        assertEquals(Integer.valueOf(2),
            AccountBookUtil.getAllMaincfItemCheckitementry(new HashSet<>(asList(id(item)))).get(id(item)));
        // A tracker record whose source bill id is 42 means a voucher was generated. Bill 43 has
        // none.
        assertTrue(AccountBookUtil.isGenerateVoucher(42L));
        assertFalse(AccountBookUtil.isGenerateVoucher(43L));
    }
}
