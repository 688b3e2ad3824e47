/*
 * Tests GLReimBillHelper's account lookups. The default pay bank account must be in normal status.
 * The default payer cash account must be both open and enabled. The bank of an account comes back
 * as its id, or 0 when the account is not found. Each lookup returns a DTO or a primitive id, and
 * the bank account lookup returns null when nothing matches.
 */
package kd.fi.fr.helper;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.fr.Fixture;
import kd.fi.fr.dto.BankAccountDTO;
import kd.fi.fr.dto.CasAccountDTO;

class GLReimBillHelperTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    @Test
    void defaultPayBankAccountInNormalStatus() {
        DynamicObject company = save("bos_org", "number", "C1");
        DynamicObject bank = save("bd_bebank", "number", "B1");
        // Three candidates: 001 is normal but not default, 002 is default but closed, and 003 is
        // default and normal. Only 003 qualifies, and its default flag is given as "1" rather than
        // true.
        save("bd_accountbanks", "company", company, "isdefaultpay", false, "acctstatus", "normal",
            "bankaccountnumber", "001", "bank", bank);
        save("bd_accountbanks", "company", company, "isdefaultpay", true, "acctstatus", "closed",
            "bankaccountnumber", "002", "bank", bank);
        DynamicObject account = save("bd_accountbanks", "company", company, "isdefaultpay", "1",
            "acctstatus", "normal", "bankaccountnumber", "003", "bank", bank);

        BankAccountDTO found = GLReimBillHelper.queryPayerAccount(id(company));

        assertEquals(id(account), found.getId());
        assertEquals(id(bank), found.getBank());
        assertEquals("003", found.getAccountNumber());
        // A company with no bank account gives null.
        assertNull(GLReimBillHelper.queryPayerAccount(id(save("bos_org", "number", "C2"))));
    }

    @Test
    void defaultPayerCashAccountOpenAndEnabled() {
        DynamicObject org = save("bos_org", "number", "C1");
        // X1 is closed (closestatus "1") and X2 is disabled, so only X3 qualifies.
        save("cas_accountcash", "org", org, "isdefaultpayer", true, "closestatus", "1", "enable", true, "number", "X1");
        save("cas_accountcash", "org", org, "isdefaultpayer", true, "closestatus", "0", "enable", false, "number", "X2");
        DynamicObject cash = save("cas_accountcash", "org", org, "isdefaultpayer", true, "closestatus", "0",
            "enable", true, "number", "X3");

        CasAccountDTO found = GLReimBillHelper.queryPayerAccountByOrg(id(org));

        assertEquals(id(cash), found.getId());
        assertEquals("X3", found.getCasAccountNumber());
    }

    @Test
    void bankOfAnAccountOrZero() {
        DynamicObject bank = save("bd_bebank", "number", "B1");
        DynamicObject account = save("bd_accountbanks", "bank", bank);

        assertEquals(id(bank), GLReimBillHelper.queryBankPK(id(account)));
        // An unknown account id gives 0, not null.
        assertEquals(0L, GLReimBillHelper.queryBankPK(-1L));
    }
}
