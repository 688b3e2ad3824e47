/*
 * Tests the business item and expense item F7 listeners on a daily reimbursement bill whose
 * company and dept fields are set. Setup places dept under parent in admin view 01 and saves a
 * bill type. Each test links items to bill types, departments and business items through relation
 * records, runs a listener, and queries the item entity with the listener's QFilters to get the
 * admitted ids.
 */
package kd.fi.fr.listener;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fr.Fixture;

/** Jobs 2 and 3: the business item and expense item selectors. */
class ItemSelectorTest {

    private DynamicObject company;
    private DynamicObject dept;
    private DynamicObject parent;
    private DynamicObject otherDept;
    private DynamicObject billType;
    private FormView view;

    @BeforeEach
    void saveOrgsAndABill() {
        Fixture.reset();
        DynamicObject adminView = save("bos_org_viewschema", "number", "01");
        company = save("bos_org", "number", "C1");
        parent = save("bos_org", "number", "P");
        dept = save("bos_org", "number", "D");
        otherDept = save("bos_org", "number", "X");
        // Only parent and dept get structure rows, so company and otherDept have no place in the
        // tree.
        save("bos_org_structure", "org", parent, "view", adminView);
        save("bos_org_structure", "org", dept, "view", adminView, "parent", parent);
        billType = save("er_billtype", "number", "er_dailyreimbursebill_ssc");
        view = new FormView(Fixture.record("er_dailyreimbursebill_ssc", "company", company, "dept", dept));
    }

    /** A business item linked to the bill types and departments given. */
    private DynamicObject businessItem(boolean enable, boolean leaf, List<DynamicObject> billTypes,
        DynamicObject... depts) {
        // Saves the item and then one relation row per bill type and per department. An item with
        // no department rows carries no department limit.
        DynamicObject item = save("bd_businessitem", "enable", enable, "isleaf", leaf);
        for (DynamicObject type : billTypes) {
            save("bd_businessitembill", "businessitem", item, "billtype", type);
        }
        for (DynamicObject relDept : depts) {
            save("bd_busitemreldept", "businessitem", item, "relorg", relDept);
        }
        return item;
    }

    private static ListShowParameter select(BeforeF7SelectListener listener, FormView view) {
        ListShowParameter list = new ListShowParameter();
        // Unlike the assist selector, this event has no property and row -1.
        listener.beforeF7Select(new BeforeF7SelectEvent(new BasedataEdit(view), null, -1, list));
        return list;
    }

    private static Set<Object> admitted(String entity, ListShowParameter list) {
        return new HashSet<>(QueryServiceHelper.queryPrimaryKeys(entity,
            list.getListFilterParameter().getQFilters().toArray(new QFilter[0]), null, -1));
    }

    @Test
    void businessItemsOfTheBillTypeAndDepartment() {
        List<DynamicObject> types = asList(billType);
        DynamicObject ofDept = businessItem(true, true, types, dept);
        // Admitted through parent, dept's parent in view 01, even though it is also linked to
        // otherDept.
        DynamicObject ofParent = businessItem(true, true, types, otherDept, parent);
        DynamicObject ofNoDept = businessItem(true, true, types);
        // Excluded items: one linked only to otherDept, one of another bill type, one disabled and
        // one non-leaf.
        businessItem(true, true, types, otherDept);
        businessItem(true, true, asList(save("er_billtype", "number", "other")));
        businessItem(false, true, types);
        businessItem(true, false, types);

        ListShowParameter list = select(
            new BeforeBusItemF7SelectListener(view, "er_dailyreimbursebil_ssc", "company", "dept"), view);

        assertEquals(new HashSet<>(asList(id(ofDept), id(ofParent), id(ofNoDept))), admitted("bd_businessitem", list));
        // The bill's company is passed to the list as its use org.
        assertEquals(id(company), list.getCustomParams().get("useOrgId"));
        // The list's tree filter mentions the admitted item ids, for example the id of ofDept.
        assertTrue(list.getCustomParams().get("treeFilter").toString().contains(String.valueOf(id(ofDept))));
    }

    @Test
    void manualTallyBillsIgnoreTheDepartmentAndEmptyFieldsAddNoFilter() {
        DynamicObject manualType = save("er_billtype", "number", "fr_manualtallybill");
        DynamicObject ofOtherDept = businessItem(true, true, asList(manualType), otherDept);

        // For manual tally bills an item linked only to otherDept is still admitted, so the
        // department is not checked.
        assertEquals(new HashSet<>(asList(id(ofOtherDept))), admitted("bd_businessitem",
            select(new BeforeBusItemF7SelectListener(view, "fr_manualtallybill", "company", "dept"), view)));

        // Once dept is empty, the listener returns no filters at all.
        view.getModel().setValue("dept", null);
        assertTrue(select(new BeforeBusItemF7SelectListener(view, "fr_manualtallybill", "company", "dept"), view)
            .getListFilterParameter().getQFilters().isEmpty());
    }

    /**
     * Saves a leaf, enabled expense item with an optional link to a business item, an optional
     * bill type link and any department links.
     */
    private DynamicObject expenseItem(DynamicObject busItem, DynamicObject type, DynamicObject... depts) {
        DynamicObject item = save("er_expenseitemedit", "enable", true, "isleaf", true);
        if (busItem != null) {
            save("bd_busitemrelexpitem_", "businessitem", busItem, "expenseitem", item);
        }
        if (type != null) {
            save("er_expenseitembill", "billtype", type, "expenseitem", item);
        }
        for (DynamicObject relDept : depts) {
            save("bd_expitemreldept", "expenseitem", item, "relorg", relDept);
        }
        return item;
    }

    @Test
    void expenseItemsOfTheBusinessItemBillTypeAndDepartment() {
        DynamicObject busItem = businessItem(true, true, asList(billType));
        view.getModel().setValue("businessitem", busItem);
        DynamicObject ofNoDept = expenseItem(busItem, billType);
        DynamicObject ofDept = expenseItem(busItem, billType, otherDept, dept);
        // The admitted items: ofNoDept has no department limit, ofDept includes dept and ofParent
        // is linked to dept's parent. Items linked only to otherDept, or missing a business item
        // or bill type link, are excluded.
        DynamicObject ofParent = expenseItem(busItem, billType, parent);
        expenseItem(busItem, billType, otherDept);
        expenseItem(busItem, null);
        expenseItem(null, billType);

        BeforeExpItemF7SelectListener listener = new BeforeExpItemF7SelectListener(view,
            "er_dailyreimbursebil_ssc", "company", "dept", "businessitem");
        ListShowParameter list = select(listener, view);

        assertEquals(new HashSet<>(asList(id(ofNoDept), id(ofDept), id(ofParent))),
            admitted("er_expenseitemedit", list));
        // The listener also sets the list caption.
        assertEquals("业务项目", list.getCaption());

        // Without a business item on the bill, the expense item listener adds no filter.
        view.getModel().setValue("businessitem", null);
        assertTrue(select(listener, view).getListFilterParameter().getQFilters().isEmpty());
    }
}
