/*
 * Tests the manual tally auto-fill configuration. Only audited, enabled fields are configurable,
 * listed by display sequence and then by modify time. When the user has no saved configuration for
 * the org and book type, a default is built from those fields. Each field supplies one entry row
 * and can turn on the header flags. A saved configuration of that user is returned instead, and
 * having no configurable field at all is a business error.
 */
package kd.fi.fr.helper;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.date;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Manual tally auto-fill configuration. */
class ManualTallyBillHelperTest {

    private DynamicObject org;
    private DynamicObject bookType;
    private DynamicObject user;

    /**
     * Each test gets an empty store and its own org, book type and user.
     */
    @BeforeEach
    void saveOrgBookAndUser() {
        Fixture.reset();
        org = save("bos_org", "number", "ORG1");
        bookType = save("bd_accountbookstype", "number", "01");
        user = save("bos_user", "number", "U1");
    }

    /**
     * Saves a field that passes the filter: status "C", enable "1", the given sequence and modify
     * time, and takelastrow false. Extra pairs override these, so "status", "A" gives a draft.
     */
    private static DynamicObject field(String number, int seq, String modified, Object... more) {
        DynamicObject field = Fixture.record("fr_manualtally_cfgfields", "number", number, "status", "C", "enable", "1",
            "displayseq", seq, "modifytime", date(modified), "takelastrow", false);
        SaveServiceHelper.save(new DynamicObject[] {Fixture.fill(field, more)});
        return field;
    }

    @Test
    void defaultConfigurationBuiltFromTheConfigurableFields() {
        field("account", 2, "2026-01-01", "takelastrow", true);
        // This field comes first by sequence and is the only one that sets syncaftermodify and
        // takebaseinfo.
        field("tallyabstract", 1, "2026-01-02", "syncaftermodify", true, "takebaseinfo", "1");

        DynamicObject config = ManualTallyBillHelper.queryDefaultIfNotExistAutoFill(id(org), id(bookType), id(user));

        List<DynamicObject> rows = config.getDynamicObjectCollection("autofillconfigentry");
        // Rows follow displayseq (1, then 2), and takelastrow is copied from each field.
        assertEquals(asList("tallyabstract", "account"),
            rows.stream().map(r -> r.getDynamicObject("field").getString("number")).collect(Collectors.toList()));
        assertEquals(asList(false, true), rows.stream().map(r -> r.getBoolean("takelastrow")).collect(Collectors.toList()));
        // The header flags come out true even though only one of the two fields sets them.
        assertTrue(config.getBoolean("syncaftermodify"));
        assertTrue(config.getBoolean("takebaseinfo"));
        // The user is stored as its id.
        assertEquals(id(user), config.get("user"));
    }

    @Test
    void onlyAuditedEnabledFieldsInDisplayThenModifyOrder() {
        // late and early share sequence 1, so their modify times order them, earliest first. first
        // has sequence 0 and leads.
        field("late", 1, "2026-03-01");
        field("early", 1, "2026-01-01");
        field("first", 0, "2026-05-01");
        // The draft (status "A") and the disabled field must be left out.
        field("draft", 0, "2026-01-01", "status", "A");
        field("disabled", 0, "2026-01-01", "enable", false);

        assertEquals(asList("first", "early", "late"), ManualTallyBillHelper.getAllManualTallyCfgFields().stream()
            .map(f -> f.getString("number")).collect(Collectors.toList()));
    }

    @Test
    void theUsersOwnConfigurationWhenSaved() {
        field("account", 1, "2026-01-01");
        // Another user's configuration for the same org and book type must not be picked.
        save("fr_manualtally_autofill", "org", org, "user", save("bos_user", "number", "U2"), "accountbook", bookType);
        DynamicObject own = save("fr_manualtally_autofill", "org", org, "user", user, "accountbook", bookType);

        assertEquals(id(own), ManualTallyBillHelper.queryDefaultIfNotExistAutoFill(id(org), id(bookType), id(user))
            .getPkValue());
    }

    @Test
    void noConfigurableFieldsIsABusinessError() {
        field("draft", 0, "2026-01-01", "status", "A");

        // The only field is a draft, so no default can be built and KDBizException is thrown.
        assertThrows(KDBizException.class,
            () -> ManualTallyBillHelper.queryDefaultIfNotExistAutoFill(id(org), id(bookType), id(user)));
    }
}
