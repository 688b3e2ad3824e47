/*
 * Exercises AsstactTypeUtil on records saved through the Fixture helpers, covering assist
 * dimension descriptions, values carried by relation rules, default values and stored base-data
 * filters. Each test saves dimension types, bills, rules, defaults or conditions, then compares
 * the util's output with values worked out by hand. The helpers relation, targets and map build
 * the rule records, the target id sets and the id-keyed maps the util takes and returns. The
 * condition helper writes the stored JSON filter format. The admitted helper runs a returned
 * QFilter through QueryServiceHelper, so each filter is judged by the primary keys it lets
 * through.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.record;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Jobs 14, 18, 19, 20: assist dimension descriptions, carrying by relation rules, defaults and filters. */
class AsstactTypeUtilTest {

    /**
     * Every test begins by resetting the Fixture that all of the save, record and row helpers
     * below write to.
     */
    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    // Dimension descriptions

    @Test
    void descriptionOfTextBaseDataAndAssistantDataRows() {
        // The three types take their value from different fields: the valuetype "3" type from
        // txtval, the "1" type from value with bd_customer as its valuesource, and the "2" type
        // from value holding an assistant-data record.
        DynamicObject note = save("bd_asstacttype", "name", "Note", "valuetype", "3");
        DynamicObject customer = save("bd_asstacttype", "name", "Customer", "valuetype", "1", "valuesource", "bd_customer");
        DynamicObject region = save("bd_asstacttype", "name", "Region", "valuetype", "2");
        DynamicObject acme = save("bd_customer", "name", "Acme");
        DynamicObject north = save("bos_assistantdata_detail", "name", "North");
        // The same rows are built twice, with plain field names for getDesc and with the "main"
        // prefix for getDescMain, and both calls must give the same text.
        for (String prefix : new String[] {"", "main"}) {
            DynamicObject bill = record("fr_manualtallybill");
            row(bill, "e", prefix + "fieldname", note, prefix + "txtval", "a;b");
            row(bill, "e", prefix + "fieldname", customer, prefix + "value", acme);
            row(bill, "e", prefix + "fieldname", region, prefix + "value", north);
            List<DynamicObject> rows = bill.getDynamicObjectCollection("e");
            // Each row shows as label, full-width colon and value, and rows are joined by
            // full-width semicolons with none after the last; the ASCII ';' in "a;b" comes out as
            // a full-width comma.
            assertEquals("Note：a，b；Customer：Acme；Region：North",
                prefix.isEmpty() ? AsstactTypeUtil.getDesc(rows) : AsstactTypeUtil.getDescMain(rows));
        }
    }

    @Test
    void descriptionCutAt512AndTrailingSeparatorDropped() {
        // M has valuetype "4" and no value source, and G points at bd_customer; their rows below
        // carry value_id 1 and 424242, and no record is saved with either id.
        DynamicObject other = save("bd_asstacttype", "name", "M", "valuetype", "4");
        DynamicObject gone = save("bd_asstacttype", "name", "G", "valuetype", "1", "valuesource", "bd_customer");
        DynamicObject note = save("bd_asstacttype", "name", "N", "valuetype", "3");
        // Makes 503 copies of 'x': new char[503] starts as all '\0' characters, which replace
        // turns into 'x'.
        String text = new String(new char[503]).replace('\0', 'x');
        for (String prefix : new String[] {"", "main"}) {
            DynamicObject bill = record("fr_manualtallybill");
            // a type of no value source and a missing record show only their label
            row(bill, "e", prefix + "fieldname", other, prefix + "value_id", 1L);
            row(bill, "e", prefix + "fieldname", gone, prefix + "value_id", 424242L);
            // "M：；G：；N：" + 503 characters + "；" is exactly 512 long, so one more row is appended
            row(bill, "e", prefix + "fieldname", note, prefix + "txtval", text);
            row(bill, "e", prefix + "fieldname", note, prefix + "txtval", "yy");
            List<DynamicObject> rows = bill.getDynamicObjectCollection("e");
            // The expected text is 511 characters long: the cut at 512 ends on the separator after
            // the third row, that separator is dropped, and nothing of the "yy" row remains.
            assertEquals("M：；G：；N：" + text,
                prefix.isEmpty() ? AsstactTypeUtil.getDesc(rows) : AsstactTypeUtil.getDescMain(rows));
        }
    }

    // Values carried by relation rules

    private static DynamicObject relation(DynamicObject from, DynamicObject to, String prop, String enable, Object... more) {
        // The rule carries the value of the source record's property named by propvalue into the
        // target type; enable is "1" or "0", and the extra pairs, such as org, are filled in
        // before the save.
        DynamicObject rule = record("gl_assgrprelation", "assgrp", from, "targetassgrp", to, "propvalue", prop, "enable", enable);
        Fixture.fill(rule, more);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        return rule;
    }

    /**
     * Builds the set of ids of the given types, which is the form the util takes for the asked
     * targets.
     */
    private static Set<Long> targets(DynamicObject... types) {
        Set<Long> ids = new HashSet<>();
        for (DynamicObject type : types) {
            ids.add(id(type));
        }
        return ids;
    }

    /**
     * Builds a map from record id to value out of alternating record and value arguments; with no
     * arguments it is empty, which is how the tests expect no carried values.
     */
    private static Map<Long, Object> map(Object... pairs) {
        Map<Long, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(id((DynamicObject) pairs[i]), pairs[i + 1]);
        }
        return map;
    }

    @Test
    void targetValueReadFromTheSourceRecord() {
        DynamicObject source = save("bd_asstacttype", "flexfield", "f1");
        DynamicObject target = save("bd_asstacttype", "flexfield", "f2");
        relation(source, target, "group", "1");
        // A second customer with another group is saved, so the result must come from the passed
        // acme record and not from any other bd_customer row.
        save("bd_customer", "group", save("bd_customergroup", "number", "G1"));
        DynamicObject group = save("bd_customergroup", "number", "G2");
        DynamicObject acme = save("bd_customer", "group", group);

        // group is a base-data reference, so the target receives the id of G2 rather than the
        // record.
        assertEquals(map(target, id(group)),
            AsstactTypeUtil.getAssgrpByRelation(id(source), targets(target), "bd_customer", acme, 7L));
    }

    @Test
    void onlyEnabledRulesOfTheSourceForTheOrgAndAskedTargets() {
        DynamicObject org = save("bos_org", "number", "O1");
        DynamicObject source = save("bd_asstacttype", "flexfield", "f1");
        DynamicObject[] t = new DynamicObject[6];
        for (int i = 0; i < t.length; i++) {
            t[i] = save("bd_asstacttype", "flexfield", "t" + i);
        }
        // Of the six rules only t0 (enabled, no org) and t4 (enabled, org O1) should count: t1 is
        // disabled, t2 belongs to O2, t3 starts from another source type, and t5 is not among the
        // asked targets.
        relation(source, t[0], "group", "1");
        relation(source, t[1], "name", "0");
        relation(source, t[2], "name", "1", "org", save("bos_org", "number", "O2"));
        relation(save("bd_asstacttype", "flexfield", "f9"), t[3], "name", "1");
        relation(source, t[4], "number", "1", "org", org);
        relation(source, t[5], "name", "1");

        // The map values are the rules' propvalue strings, keyed by target id.
        assertEquals(map(t[0], "group", t[4], "number"),
            AsstactTypeUtil.getRelationMapByAssgrpId(id(source), targets(t[0], t[1], t[2], t[3], t[4]), id(org)));
    }

    @Test
    void eachTargetCarriedOncePerThread() {
        DynamicObject source = save("bd_asstacttype", "flexfield", "f1");
        DynamicObject byNumber = save("bd_asstacttype", "flexfield", "f2");
        DynamicObject byName = save("bd_asstacttype", "flexfield", "f3");
        // There is one rule per target, carrying the customer's number and the customer's name
        // respectively.
        relation(source, byNumber, "number", "1");
        relation(source, byName, "name", "1");
        DynamicObject acme = save("bd_customer", "number", "C1", "name", "Acme");

        // no source record: nothing carried, so nothing is recorded as carried
        assertEquals(map(), AsstactTypeUtil.getAssgrpByRelation(id(source), targets(byNumber), "bd_customer",
            record("bd_customer"), 7L));
        // The first call with a real record carries byNumber and records it as carried.
        assertEquals(map(byNumber, "C1"),
            AsstactTypeUtil.getAssgrpByRelation(id(source), targets(byNumber), "bd_customer", acme, 7L));
        // byNumber was carried by the previous call in this thread, so only byName comes back.
        assertEquals(map(byName, "Acme"),
            AsstactTypeUtil.getAssgrpByRelation(id(source), targets(byNumber, byName), "bd_customer", acme, 7L));
        // Both targets have now been carried, so a further call returns nothing.
        assertEquals(map(),
            AsstactTypeUtil.getAssgrpByRelation(id(source), targets(byNumber, byName), "bd_customer", acme, 7L));
    }

    @Test
    void userDepartmentCarriedOnlyInsideTheTargetsOrgView() {
        // The views are saved with the fixed ids 15, 1 and 10; D1 is enabled in view 15 and
        // disabled in view 1, and only D2 sits in view 10.
        DynamicObject business = save("bos_org_viewschema", "id", 15L, "number", "15");
        DynamicObject admin = save("bos_org_viewschema", "id", 1L, "number", "01");
        DynamicObject accounting = save("bos_org_viewschema", "id", 10L, "number", "10");
        DynamicObject dept = save("bos_org", "number", "D1");
        save("bos_org_structure", "org", dept, "view", business, "enable", "1");
        save("bos_org_structure", "org", dept, "view", admin, "enable", "0");
        save("bos_org_structure", "org", save("bos_org", "number", "D2"), "view", accounting, "enable", "1");
        // The user's first entry row holds D1 and the second holds D3, which has no structure row.
        DynamicObject user = record("bos_user");
        row(user, "entryentity", "dpt", dept);
        row(user, "entryentity", "dpt", save("bos_org", "number", "D3"));
        SaveServiceHelper.save(new DynamicObject[] {user});

        DynamicObject source = save("bd_asstacttype", "flexfield", "f0");
        // All four targets take entryentity.dpt from the same source type: bos_org with no
        // function, bos_adminorg, bos_org with orgfunc set to view 10, and bd_customer.
        DynamicObject inBusiness = save("bd_asstacttype", "flexfield", "f1", "valuesource", "bos_org");
        DynamicObject inAdmin = save("bd_asstacttype", "flexfield", "f2", "valuesource", "bos_adminorg");
        DynamicObject byFunction = save("bd_asstacttype", "flexfield", "f3", "valuesource", "bos_org", "orgfunc", accounting);
        DynamicObject free = save("bd_asstacttype", "flexfield", "f4", "valuesource", "bd_customer");
        for (DynamicObject target : new DynamicObject[] {inBusiness, inAdmin, byFunction, free}) {
            relation(source, target, "entryentity.dpt", "1");
        }

        // D1 reaches only inBusiness and free. Its view-1 row is disabled, so inAdmin gets
        // nothing, and it has no row in view 10, so byFunction gets nothing. free takes D1 with no
        // org check, which shows that D1, not D3, is the carried value.
        assertEquals(map(inBusiness, id(dept), free, id(dept)), AsstactTypeUtil.getAssgrpByRelation(id(source),
            targets(inBusiness, inAdmin, byFunction, free), "bos_user", user, 7L));
    }

    // Default values

    @Test
    void defaultValuesOfTextAndBaseDataDimensions() {
        DynamicObject org = save("bos_org", "number", "O1");
        DynamicObject table = save("bd_accounttable", "number", "AT");
        DynamicObject acme = save("bd_customer", "number", "C001");
        // Defaults for f1 to f3 on org O1 and table AT: f2 points at a saved customer, f3 at an id
        // that no record has, and f4 has no default row.
        save("gl_assgrpdefval", "org", org, "accounttable", table, "flexfield", "f1", "defvalue", "memo");
        save("gl_assgrpdefval", "org", org, "accounttable", table, "flexfield", "f2", "defvalue", id(acme));
        save("gl_assgrpdefval", "org", org, "accounttable", table, "flexfield", "f3", "defvalue", 424242L);
        Map<String, Map<String, Object>> info = new HashMap<>();
        // Each flexfield maps to its assgrpid, valuetype and entitynumber, and the result is keyed
        // by these assgrpid values.
        info.put("f1", info(11L, "3", null));
        info.put("f2", info(12L, "1", "bd_customer"));
        info.put("f3", info(13L, "1", "bd_customer"));
        info.put("f4", info(14L, "3", null));

        Map<Long, Map<String, Object>> expected = new HashMap<>();
        // f1 yields a txtval; f2 yields value_id plus the record's number; f3 keeps its id with an
        // empty number because no customer has that id; f4 has no entry at all.
        expected.put(11L, info("txtval", "memo"));
        expected.put(12L, info("value_id", id(acme), "number", "C001"));
        expected.put(13L, info("value_id", 424242L, "number", ""));
        assertEquals(expected, AsstactTypeUtil.getDefaultValue(id(org), id(table), 1L, 2L, 3L, info));
    }

    /**
     * Builds the descriptor of one flexfield, with the three keys the tests pass in.
     */
    private static Map<String, Object> info(Object assgrpId, String valueType, String entity) {
        return info("assgrpid", assgrpId, "valuetype", valueType, "entitynumber", entity);
    }

    private static Map<String, Object> info(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // Base-data filters of a dimension group

    /** A stored FlexBDValueCondition: each row "field compare value..." (values are JSON strings). */
    private static String condition(String... rows) {
        // Rows are split on single spaces, so a value cannot contain a space. For example, "number
        // in C2 C3" becomes {"fieldName":"number","compareType":"in","value":["C2","C3"]}, and the
        // rows are joined by commas inside filterCondition.filterRow.
        StringBuilder json = new StringBuilder();
        for (String row : rows) {
            String[] p = row.split(" ");
            json.append(json.length() > 0 ? "," : "").append("{\"fieldName\":\"").append(p[0])
                .append("\",\"compareType\":\"").append(p[1]).append("\",\"value\":[\"")
                .append(String.join("\",\"", Arrays.copyOfRange(p, 2, p.length))).append("\"]}");
        }
        return "{\"filterCondition\":{\"filterRow\":[" + json + "]}}";
    }

    private static Set<Object> admitted(String entity, QFilter filter) {
        // A filter is judged by the primary keys that a query using it returns, not by its text.
        return new HashSet<>(QueryServiceHelper.queryPrimaryKeys(entity, filter.toArray(), null, -1));
    }

    private static Set<Object> ids(DynamicObject... records) {
        // Returns the same ids as targets, typed as Set<Object> so they compare with the key set
        // from admitted.
        return new HashSet<>(targets(records));
    }

    @Test
    void accountAndAssistTypeFiltersAdmitTheirConditionsRecords() {
        MainEntityType customers = EntityMetadataCache.getDataEntityType("bd_customer");
        DynamicObject c1 = save("bd_customer", "number", "C1");
        DynamicObject c2 = save("bd_customer", "number", "C2");
        DynamicObject c3 = save("bd_customer", "number", "C3");
        // The type's own condition admits C2 and C3, while the account's row for the same type
        // admits C1 and C2.
        DynamicObject type = save("bd_asstacttype", "flexfield", "f1", "filtercondition_tag", condition("number in C2 C3"));
        DynamicObject plain = save("bd_asstacttype", "flexfield", "f2");
        DynamicObject account = record("bd_accountview");
        row(account, "checkitementry", "asstactitem", plain, "filtercondition_tag", condition("number = C3"));
        row(account, "checkitementry", "asstactitem", type, "filtercondition_tag", condition("number in C1 C2"));
        SaveServiceHelper.save(new DynamicObject[] {account});

        // getGLAssgrpFilter uses the account's row for the asked type, which gives C1 and C2; the
        // row for plain and its C3 play no part.
        assertEquals(ids(c1, c2), admitted("bd_customer",
            AsstactTypeUtil.getGLAssgrpFilter(1L, 2L, id(account), id(type), customers)));
        // With no account given, the type's own condition applies.
        assertEquals(ids(c2, c3), admitted("bd_customer", AsstactTypeUtil.getAssgrpBasedataFilter(id(type), customers)));
        // The result is null both for a type with no stored condition and for an id that no type
        // has.
        assertNull(AsstactTypeUtil.getAssgrpBasedataFilter(id(plain), customers));
        assertNull(AsstactTypeUtil.getAssgrpBasedataFilter(424242L, customers));
    }

    @Test
    void parentOrgConditionAdmitsAllOrgsUnderItInTheNamedView() {
        DynamicObject business = save("bos_org_viewschema", "number", "15");
        DynamicObject accounting = save("bos_org_viewschema", "number", "10");
        // Flags per org: P and B have both flags, A lacks fisaccounting, X lacks fissale, and Y
        // has both but is in no structure.
        DynamicObject p = save("bos_org", "number", "P", "fisaccounting", "1", "fissale", "1");
        DynamicObject a = save("bos_org", "number", "A", "fisaccounting", "0", "fissale", "1");
        DynamicObject b = save("bos_org", "number", "B", "fisaccounting", "1", "fissale", "1");
        DynamicObject x = save("bos_org", "number", "X", "fisaccounting", "1", "fissale", "0");
        save("bos_org", "number", "Y", "fisaccounting", "1", "fissale", "1");
        // In view 15, A sits under P and B under A; in view 10, X and A sit under P.
        save("bos_org_structure", "org", a, "parent", p, "view", business);
        save("bos_org_structure", "org", b, "parent", a, "view", business);
        save("bos_org_structure", "org", x, "parent", p, "view", accounting);
        save("bos_org_structure", "org", a, "parent", p, "view", accounting);
        MainEntityType orgs = EntityMetadataCache.getDataEntityType("bos_org");

        DynamicObject underP = save("bd_asstacttype", "filtercondition_tag", condition("parent.number = P"));
        DynamicObject accountingUnderP = save("bd_asstacttype",
            "filtercondition_tag", condition("parent.number = P", "fisaccounting = 1"));
        DynamicObject twoViewsUnderP = save("bd_asstacttype",
            "filtercondition_tag", condition("fisaccounting = 1", "parent.number = P", "fissale = 1"));

        // With no flag row the view-15 tree is used: P itself, A, and B through A, but not X,
        // which is under P only in view 10.
        assertEquals(ids(p, a, b), admitted("bos_org", AsstactTypeUtil.getAssgrpBasedataFilter(id(underP), orgs)));
        // With fisaccounting the view-10 tree is used, giving P, X and A, and A drops out because
        // its fisaccounting is "0".
        assertEquals(ids(p, x), admitted("bos_org", AsstactTypeUtil.getAssgrpBasedataFilter(id(accountingUnderP), orgs)));
        // With both flags the result is P and B: the view-15 tree gives P, A and B, and
        // fisaccounting = 1 drops A. The view-10 tree would have given P alone.
        assertEquals(ids(p, b), admitted("bos_org", AsstactTypeUtil.getAssgrpBasedataFilter(id(twoViewsUnderP), orgs)));
    }
}
