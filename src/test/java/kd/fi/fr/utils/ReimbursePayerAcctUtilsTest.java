/*
 * Tests how ReimbursePayerAcctUtils finds default payer and payee bank accounts for organisations,
 * personal payers and suppliers, looks accounts up by id, writes an AccountInfo onto a bill header
 * or entry row, clears old payer values, and reacts to payee field changes. Records are saved
 * through Fixture, and the views and models are built over Fixture records. The bank branch, bank
 * and currency saved before each test are shared by the account records the tests create.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Payer and payee accounts. */
class ReimbursePayerAcctUtilsTest {

    /**
     * A bd_finorginfo record whose bebank field points at the bebank record below, so tests can
     * tell which of the two ids a lookup returns.
     */
    private DynamicObject bank;
    private DynamicObject bebank;
    private DynamicObject currency;

    /**
     * Runs Fixture.reset before saving, so each test saves its records onto a reset fixture.
     */
    @BeforeEach
    void saveBanks() {
        Fixture.reset();
        bebank = save("bd_bebank", "number", "ICBC-001");
        bank = save("bd_finorginfo", "number", "ICBC", "bebank", bebank);
        currency = save("bd_currency", "number", "CNY");
    }

    @Test
    void defaultAccountByPayerType() {
        DynamicObject company = save("bos_org", "number", "C1", "name", "Company");
        // A non-default account saved before the default one, so the organisation lookup must
        // select by isdefaultrec rather than take the first account.
        save("am_accountbank", "company", company, "isdefaultrec", false, "bankaccountnumber", "1", "bank", bank);
        DynamicObject orgAccount = save("am_accountbank", "company", company, "isdefaultrec", true,
            "bankaccountnumber", "2", "bank", bank, "currency", currency);
        DynamicObject payer = save("er_payeer", "payeraccount", "3", "payer", save("bos_user", "name", "Li"),
            "payerbank", bank, "currency", currency, "isdefault", true);
        DynamicObject supplier = Fixture.record("bd_supplier", "number", "S1");
        row(supplier, "entry_bank", "bankaccount", "4", "isdefault_bank", false, "bank", bank);
        // Of the supplier's two bank rows only account "5" is flagged isdefault_bank, and it is
        // the one expected back.
        row(supplier, "entry_bank", "bankaccount", "5", "isdefault_bank", true, "bank", bank);
        DynamicObject noDefault = Fixture.record("bd_supplier", "number", "S2");
        // A supplier whose only bank row is not the default, so the default lookup for it returns
        // null.
        row(noDefault, "entry_bank", "bankaccount", "6", "isdefault_bank", false);
        SaveServiceHelper.save(new DynamicObject[] {supplier, noDefault});

        AccountInfo ofOrg = ReimbursePayerAcctUtils.getPayerDefaultInfo("bos_org", id(company));
        assertEquals(id(orgAccount).longValue(), ofOrg.getId());
        assertEquals("2", ofOrg.getAccount());
        // For bos_org the returned beBank is the bebank id reached through the account's bank,
        // whereas the er_payeer and bd_supplier results carry the bank id itself.
        assertEquals(id(bebank), ofOrg.getBeBank());
        AccountInfo ofPerson = ReimbursePayerAcctUtils.getPayerDefaultInfo("er_payeer", id(payer));
        assertEquals("3", ofPerson.getAccount());
        assertEquals(id(bank), ofPerson.getBeBank());
        AccountInfo ofSupplier = ReimbursePayerAcctUtils.getPayerDefaultInfo("bd_supplier", id(supplier));
        assertEquals("5", ofSupplier.getAccount());
        assertEquals(id(bank), ofSupplier.getBeBank());
        assertNull(ReimbursePayerAcctUtils.getPayerDefaultInfo("bd_supplier", id(noDefault)));
        // An id with no saved record also yields null rather than an empty AccountInfo.
        assertNull(ReimbursePayerAcctUtils.getPayerDefaultInfo("bd_supplier", -1L));
        // The payee lookup for the organisation returns the bank id as beBank, while for the
        // supplier it returns null even though that supplier has a default row.
        assertEquals(id(bank), ReimbursePayerAcctUtils.getPayeeDefaultInfo("bos_org", id(company)).getBeBank());
        assertNull(ReimbursePayerAcctUtils.getPayeeDefaultInfo("bd_supplier", id(supplier)));
    }

    @Test
    void accountById() {
        DynamicObject supplier = Fixture.record("bd_supplier", "number", "S1");
        row(supplier, "entry_bank", "bankaccount", "4");
        DynamicObject second = row(supplier, "entry_bank", "bankaccount", "5", "currency", currency);
        SaveServiceHelper.save(new DynamicObject[] {supplier});
        DynamicObject payer = save("er_payeer", "payeraccount", "3", "payerbank", bank);

        // For suppliers the id passed is that of an entry_bank row, not of the supplier; this row
        // has no bank, so beBank comes back as 0L.
        AccountInfo ofSupplier = ReimbursePayerAcctUtils.getBankInfo("bd_supplier", id(second));
        assertEquals("5", ofSupplier.getAccount());
        assertEquals(0L, ofSupplier.getBeBank());
        assertEquals("3", ReimbursePayerAcctUtils.getBankInfoV1("er_payeer", id(payer)).getAccount());
        assertNull(ReimbursePayerAcctUtils.getBankInfo("bd_supplier", -1L));
    }

    /**
     * Builds the AccountInfo that fillBankInfo writes; bebank is passed as an Object, and the
     * tests pass long values.
     */
    private static AccountInfo account(long id, String number, Object bebank) {
        AccountInfo info = new AccountInfo();
        info.setId(id);
        info.setAccount(number);
        info.setBeBank(bebank);
        return info;
    }

    @Test
    void fillAndClearOnTheHeaderAndOnARow() {
        DynamicObject bill = Fixture.record("fr_glreim_recbill", "payername", "Li", "payer", "x");
        row(bill, "settleentry", "payername", "Wang", "payeraccount", "9", "payer", "y", "payeraccountid", 1L);
        FormView view = new FormView(bill);
        FormDataModel model = view.getModel();

        // Row index -1 writes to the header, and with bos_org the account id is written too.
        ReimbursePayerAcctUtils.fillBankInfo(model, view, account(7L, "6222", 8L), "bos_org", -1);
        assertEquals("6222", model.getValue("payeraccount"));
        assertEquals(8L, model.getValue("payerbank"));
        assertEquals(7L, model.getValue("payeraccountid"));
        // Row 0 writes to settleentry row 0; with bd_supplier that row's payeraccountid, set to
        // 1L, ends up null, and the view records the change under the key "payeraccount#0".
        ReimbursePayerAcctUtils.fillBankInfo(model, view, account(7L, "6223", 8L), "bd_supplier", 0);
        assertEquals("6223", model.getValue("payeraccount", 0));
        assertNull(model.getValue("payeraccountid", 0));
        assertTrue(view.getUpdatedFields().contains("payeraccount#0"));

        // With row -1 and a type that is not a supplier, the header payer is cleared while
        // payername keeps "Li".
        ReimbursePayerAcctUtils.clearOldPayer(view, -1, "other");
        assertEquals("Li", model.getValue("payername"));
        assertNull(model.getValue("payer"));
        // For a supplier on row 0 both the row's payername and its payeraccount are cleared.
        ReimbursePayerAcctUtils.clearOldPayer(view, 0, "bd_supplier");
        assertNull(model.getValue("payername", 0));
        assertNull(model.getValue("payeraccount", 0));
    }

    @Test
    void payeeFieldChanges() {
        // The name carries surrounding spaces so the test can show that payee receives it trimmed.
        DynamicObject supplier = save("bd_supplier", "name", new LocaleString(" Acme "));
        DynamicObject bill = Fixture.record("fr_glreim_paybill", "payee", "", "payeetype", "bd_supplier",
            "payee_supplier", supplier, "payeeid", null, "payeeaccount", "1", "payeebank", bank, "payeeaccbank", 2L);
        FormView view = new FormView(bill);
        FormDataModel model = view.getModel();

        // While payee is still empty, this change leaves payeeaccount disabled.
        ReimbursePayerAcctUtils.setPayeeProperty(view, model, "payee", "bd_supplier");
        assertEquals(Boolean.FALSE, view.isEnabled("payeeaccount"));
        // Choosing the supplier copies its trimmed name into payee, its id as a String into
        // payeeid, and clears payeeaccount.
        ReimbursePayerAcctUtils.setPayeeProperty(view, model, "payee_supplier", "bd_supplier");
        assertEquals("Acme", model.getValue("payee"));
        assertEquals(String.valueOf(id(supplier)), model.getValue("payeeid"));
        assertNull(model.getValue("payeeaccount"));
        // Now that payee holds "Acme", the same change enables payeeaccount.
        ReimbursePayerAcctUtils.setPayeeProperty(view, model, "payee", "bd_supplier");
        assertEquals(Boolean.TRUE, view.isEnabled("payeeaccount"));

        // Switching the payee type clears both the selected supplier and the payee name.
        ReimbursePayerAcctUtils.setPayeeProperty(view, model, "payeetype", "bos_org");
        assertNull(model.getValue("payee_supplier"));
        assertNull(model.getValue("payee"));
    }
}
