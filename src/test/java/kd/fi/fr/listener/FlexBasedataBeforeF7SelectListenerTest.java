/*
 * Tests the listener that narrows an F7 selection list for the value column of the
 * fr_finalprocess_assgrp form. Each test saves records through Fixture and builds a
 * BeforeF7SelectEvent around a BasedataEdit on the shared view. It then queries the target entity
 * with the QFilters the listener put on the ListShowParameter to see which primary keys are
 * admitted. The setup stores accountId, orgId and bookstypeId in the view's custom params, and
 * some tests change them before selecting.
 */
package kd.fi.fr.listener;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.ext.fi.gl.flexplugin.AbstractCustomFlexFilter;
import kd.bos.ext.fi.gl.flexplugin.FilterArgs;
import kd.bos.ext.fi.gl.flexplugin.FilterInfo;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** The assist-dimension value selector of fr_finalprocess_assgrp. */
class FlexBasedataBeforeF7SelectListenerTest {

    private DynamicObject org;
    private DynamicObject bizOrg;
    private DynamicObject assistType;
    private DynamicObject account;
    private DynamicObject checkItem;
    private FormView view;

    /** A customer's bank/cash account filter plugin: the accounts of the bank orgs, system filters dropped. */
    public static class BankOrgAccounts extends AbstractCustomFlexFilter {
        @Override
        public FilterInfo getCustomFilter(FilterArgs args) {
            // The true flag is what surfaces as the isclearcorefilter param, and the status filter
            // is dropped. The test admits only the draft account of bizOrg, which is the bank org
            // the accounting system pairs with org.
            return new FilterInfo(new QFilter("company", "in", args.getBankOrgIds()), true);
        }
    }

    /**
     * Builds filter JSON with one filterRow whose value is a one-element array, for example number
     * != C5. The field, compare and value are inserted verbatim.
     */
    private static String condition(String field, String compare, Object value) {
        return "{\"filterCondition\":{\"filterRow\":[{\"fieldName\":\"" + field + "\",\"compareType\":\"" + compare
            + "\",\"value\":[\"" + value + "\"]}]}}";
    }

    @BeforeEach
    void saveABookAnAccountAndTheAssistForm() {
        Fixture.reset();
        org = save("bos_org", "number", "ORG1");
        bizOrg = save("bos_org", "number", "BIZ");
        DynamicObject system = Fixture.record("bd_accountingsys", "number", "AS");
        // The accounting system pairs org and bizOrg in both directions, one bizorgentry row each
        // way.
        row(system, "bizorgentry", "bizacctorg", org, "bizorg", bizOrg);
        row(system, "bizorgentry", "bizacctorg", bizOrg, "bizorg", org);
        // The rows are added before this save so that they are stored with the system.
        SaveServiceHelper.save(new DynamicObject[] {system});
        DynamicObject bookType = save("bd_accountbookstype", "number", "01");
        save("gl_accountbook", "org", org, "bookstype", bookType, "accounttable", save("bd_accounttable"),
            "accountingsys", system);
        assistType = save("bd_asstacttype", "number", "customer");
        account = Fixture.record("bd_accountview", "number", "1122");
        // Kept in a field so that a test can put a filter condition on the account's check item
        // for the customer assist type.
        checkItem = row(account, "checkitementry", "asstactitem", assistType, "isdetail", true);
        SaveServiceHelper.save(new DynamicObject[] {account});
        DynamicObject form = Fixture.record("fr_finalprocess_assgrp");
        // Row 0 names the assist type, and select fires its event for row 0.
        row(form, "entryentity", "fieldname", assistType);
        view = new FormView(form);
        Map<String, Object> params = view.getFormShowParameter().getCustomParams();
        params.put("accountId", id(account));
        params.put("orgId", id(org));
        // The book type id is stored as a String, while the account and org ids are stored as they
        // are.
        params.put("bookstypeId", String.valueOf(id(bookType)));
    }

    /**
     * Runs a new listener once on an event for a BasedataEdit on the current view, with a property
     * named value that points at the entity. It returns the list parameter that the listener
     * filled in.
     */
    private ListShowParameter select(String entity) {
        ListShowParameter list = new ListShowParameter();
        new FlexBasedataBeforeF7SelectListener()
            .beforeF7Select(new BeforeF7SelectEvent(new BasedataEdit(view), new BasedataProp("value", entity), 0, list));
        return list;
    }

    /**
     * Applies every QFilter from the list to the entity with no ordering, so the result is exactly
     * the set of ids the listener admits.
     */
    private static Set<Object> admitted(String entity, ListShowParameter list) {
        return new HashSet<>(QueryServiceHelper.queryPrimaryKeys(entity,
            list.getListFilterParameter().getQFilters().toArray(new QFilter[0]), null, -1));
    }

    /**
     * Saves a customer with no parent. A null useOrg makes it shared rather than owned by one org.
     */
    private static DynamicObject customer(String number, String status, boolean leaf, Object useOrg) {
        return save("bd_customer", "number", number, "status", status, "isleaf", leaf, "parent", null, "org", useOrg);
    }

    /**
     * Registers an audit operation that sets status to C, which is where the listener's status
     * filter gets the value it requires.
     */
    private static void registerAudit(String entity) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("statusProp", "status");
        parameter.put("value", "C");
        EntityMetadataCache.registerOperation(entity, "audit", "audit", parameter);
    }

    /**
     * Only C1 passes. C2 is a draft, C3 is not a leaf and C4 belongs to another org. C5 is cut by
     * the account's check item condition and C6 by the assist type's own condition.
     */
    @Test
    void auditedLeafCustomersInTheRangesOfTheAccountAndTheAssistType() {
        registerAudit("bd_customer");
        checkItem.set("filtercondition_tag", condition("number", "!=", "C5"));
        assistType.set("filtercondition_tag", condition("number", "!=", "C6"));
        SaveServiceHelper.save(new DynamicObject[] {account, assistType});
        DynamicObject wanted = customer("C1", "C", true, null);
        customer("C2", "A", true, null);
        customer("C3", "C", false, null);
        customer("C4", "C", true, save("bos_org", "number", "OTHER"));
        customer("C5", "C", true, org);
        customer("C6", "C", true, org);

        assertEquals(Collections.singleton(id(wanted)), admitted("bd_customer", select("bd_customer")));
    }

    @Test
    void aRowWithoutAnAssistItemStillGetsTheStatusFilter() {
        registerAudit("bd_customer");
        // Clearing the assist item leaves only the status filter, so the non-leaf C1 is admitted
        // and the draft C2 is not.
        view.getModel().setValue("fieldname", null, 0);
        DynamicObject audited = customer("C1", "C", false, null);
        customer("C2", "A", true, null);

        assertEquals(Collections.singleton(id(audited)), admitted("bd_customer", select("bd_customer")));
    }

    @Test
    void bankAccountPluginReplacesTheSystemFilters() {
        registerAudit("bd_accountbanks");
        // The plugin is registered for bd_accountbanks by class name.
        save("gl_flexplugin", "entity", "bd_accountbanks", "plugin", BankOrgAccounts.class.getName());
        DynamicObject draft = save("bd_accountbanks", "company", bizOrg, "status", "A");
        save("bd_accountbanks", "company", org, "status", "C");

        ListShowParameter list = select("bd_accountbanks");

        // The draft of bizOrg is admitted and the audited account of org is not, so the company
        // filter replaced both the org and the status filters.
        assertEquals("true", list.getCustomParams().get("isclearcorefilter"));
        assertEquals(Collections.singleton(id(draft)), admitted("bd_accountbanks", list));
    }

    @Test
    void assistantDataOfTheItemsTypeUsableByTheOrg() {
        DynamicObject group = save("bos_assistantdatagroup", "number", "G");
        assistType.set("assistanttype", group);
        SaveServiceHelper.save(new DynamicObject[] {assistType});
        // Admitted because it is in the assist type's group and has no org. The detail in group H
        // and the detail owned by bizOrg are excluded.
        DynamicObject wanted = save("bos_assistantdata_detail", "group", group);
        save("bos_assistantdata_detail", "group", save("bos_assistantdatagroup", "number", "H"));
        save("bos_assistantdata_detail", "group", group, "org", bizOrg);

        assertEquals(Collections.singleton(id(wanted)),
            admitted("bos_assistantdata_detail", select("bos_assistantdata_detail")));
    }

    @Test
    void leafAdminOrgsUnderTheCurrentOrgWhenTheParameterIsOn() {
        DynamicObject adminView = save("bos_org_viewschema", "number", "01", "treetype", "01", "isdefault", "1");
        DynamicObject top = save("bos_adminorg", "number", "TOP");
        DynamicObject leaf = save("bos_adminorg", "number", "LEAF");
        DynamicObject outside = save("bos_adminorg", "number", "OUT");
        // TOP is a non-leaf with LEAF under it, and OUT is a separate leaf.
        save("bos_org_structure", "org", top, "view", adminView, "isleaf", false);
        save("bos_org_structure", "org", leaf, "view", adminView, "parent", top, "isleaf", true);
        save("bos_org_structure", "org", outside, "view", adminView, "isleaf", true);
        view.getFormShowParameter().getCustomParams().put("orgId", id(top));
        save("gl_accountbook", "org", top, "bookstype", view.getFormShowParameter().getCustomParams().get("bookstypeId"));

        // With the parameter unset every leaf is admitted, including OUT, which lies outside TOP.
        assertEquals(new HashSet<>(asList(id(leaf), id(outside))), admitted("bos_adminorg", select("bos_adminorg")));

        save("bos_sysparameter", "appid", "83bfebc8000017ac", "org", id(top), "currorg", true);
        // Changing the account id makes the parameter be read again instead of reusing the value
        // cached by the first select.
        RequestContext.get().setAccountId("fresh local cache");
        // With currorg on, only leaves under the current org TOP remain.
        assertEquals(Collections.singleton(id(leaf)), admitted("bos_adminorg", select("bos_adminorg")));
    }

    @Test
    void mainCashFlowSourceFiltersByTheOrgAlone() {
        Map<String, Object> params = view.getFormShowParameter().getCustomParams();
        params.remove("accountId");
        // With no account and the maincfassgrp source, only the use org is checked: C1, which is
        // shared, and C2, which is owned by org, pass even though neither is a leaf.
        params.put("source", "maincfassgrp");
        DynamicObject shared = customer("C1", "C", false, null);
        DynamicObject own = customer("C2", "C", false, org);
        customer("C3", "C", false, bizOrg);

        assertEquals(new HashSet<>(asList(id(shared), id(own))), admitted("bd_customer", select("bd_customer")));
    }

    @Test
    void noBasedataEditCancelsAndOtherFormsAreLeftAlone() {
        // An event whose source is not a BasedataEdit is cancelled.
        BeforeF7SelectEvent fromLabel = new BeforeF7SelectEvent(new Object(), null, 0, new ListShowParameter());
        new FlexBasedataBeforeF7SelectListener().beforeF7Select(fromLabel);
        assertTrue(fromLabel.isCancel());

        // On any other form the listener adds no filter and no isOnlyDisplayOrgLeaves param.
        view = new FormView(Fixture.record("fr_manualtallybill"));
        ListShowParameter list = select("bd_customer");
        assertTrue(list.getListFilterParameter().getQFilters().isEmpty());
        assertFalse(list.getCustomParams().containsKey("isOnlyDisplayOrgLeaves"));
    }
}
