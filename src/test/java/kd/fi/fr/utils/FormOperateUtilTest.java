/*
 * Drives FormOperateUtil through a BillView over an er_reimbursebill record whose creator is a
 * saved user with two position rows. The setup places company C1 and department D1 in an org
 * structure. The tests check copy detection, list refresh and switch-button visibility, the user
 * list that the applicant switch opens, and how its close callback and cached page values refill
 * company, dept, position and main business type.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.row;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.FormView;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.Fixture;

/** Form helpers, the applicant switch above all. */
class FormOperateUtilTest {

    /**
     * These fields are set afresh before each test by saveAnApplicantWithAPosition.
     */
    private DynamicObject company;
    private DynamicObject dept;
    private DynamicObject user;
    private DynamicObject position;
    private BillView view;
    private FormDataModel model;

    @BeforeEach
    void saveAnApplicantWithAPosition() {
        Fixture.reset();
        DynamicObject adminView = save("bos_org_viewschema", "number", "01");
        DynamicObject accountingView = save("bos_org_viewschema", "number", "10");
        company = save("bos_org", "number", "C1");
        dept = save("bos_org", "number", "D1");
        // Company C1 sits in view 10, and D1 is placed under C1 in view 01.
        save("bos_org_structure", "org", company, "view", accountingView);
        save("bos_org_structure", "org", dept, "view", adminView, "parent", company);
        user = Fixture.record("bos_user", "number", "U1");
        // The user's first row is Clerk in D0, a department with no structure row; position keeps
        // the second row, Manager in D1.
        row(user, "entryentity", "position", new LocaleString("Clerk"), "dpt", save("bos_org", "number", "D0"));
        position = row(user, "entryentity", "position", new LocaleString("Manager"), "dpt", dept);
        SaveServiceHelper.save(new DynamicObject[] {user});
        // The bill starts in status A with company OLDC, dept OLD, no position and no main
        // business type, so each change the switch makes can be seen.
        view = new BillView(Fixture.record("er_reimbursebill", "billstatus", "A", "creator", user,
            "company", save("bos_org", "number", "OLDC"),
            "dept", save("bos_org", "number", "OLD"), "position", null, "tallycompany", company, "mainbiztype", null));
        model = view.getModel();
    }

    @Test
    void copyDetectionRefreshAndButtonVisibility() {
        // Here only the custom param "TRUE" marks a list copy; "1" does not.
        view.getFormShowParameter().setCustomParam("iscopy", "TRUE");
        assertTrue(FormOperateUtil.isListCopyOperate(new EventObject(view)));
        view.getFormShowParameter().setCustomParam("iscopy", "1");
        assertFalse(FormOperateUtil.isListCopyOperate(new EventObject(view)));
        // A bill copy is detected from the operation key: "copy" counts and "save" does not.
        assertTrue(FormOperateUtil.isBillCopyOperate(new AfterDoOperationEventArgs(new FormOperate("copy"))));
        assertFalse(FormOperateUtil.isBillCopyOperate(new AfterDoOperationEventArgs(new FormOperate("save"))));

        BillList list = new BillList();
        // Expects exactly one refresh, with the entry state keeping page data.
        FormOperateUtil.refreshListAndKeepFocus(list);
        assertEquals(1, list.getRefreshCount());
        assertTrue(list.getEntryState().isKeepPageData());

        // The switch button shows while billstatus is A and hides once it is B; the base-data
        // variant also hides it at B.
        FormOperateUtil.setSwitchButtonVisible(model, view, "changeapplier");
        assertTrue(view.isVisible("changeapplier"));
        model.setValue("billstatus", "B");
        FormOperateUtil.setSwitchButtonVisible(model, view, "changeapplier");
        assertFalse(view.isVisible("changeapplier"));
        FormOperateUtil.setBaseDataSwitchButtonVisible(model, view, "changeapplier");
        assertFalse(view.isVisible("changeapplier"));
    }

    @Test
    void applicantSwitchShowsTheCreatorAndSetsTheChosenPosition() {
        // An empty plugin, checked only for identity on the close callback.
        IFormPlugin plugin = new IFormPlugin() {
        };
        // A click on a control with another key must open nothing, which the single shown form
        // below confirms.
        FormOperateUtil.clickSwitchButton(new EventObject(new Control("other")), model, view, plugin, "changeapplier");
        FormOperateUtil.clickSwitchButton(new EventObject(new Control("changeapplier")), model, view, plugin,
            "changeapplier");

        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(0);
        assertEquals(1, view.getShownForms().size());
        assertEquals("bos_user", shown.getBillFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        // The user list is limited to the bill's creator, and the callback id is the button key
        // plus "close".
        assertEquals("id = " + id(user), shown.getListFilterParameter().getFilter().toString());
        assertEquals("changeapplierclose", shown.getCloseCallBack().getActionId());
        assertSame(plugin, shown.getCloseCallBack().getPlugin());

        // Choosing the Manager row sets position Manager, dept D1 and company C1, replacing OLDC
        // and OLD.
        FormOperateUtil.switchButtonclosedCallBack(chosen(), model, view, "company", "dept", "position", "mainbiztype");

        assertEquals("Manager", model.getValue("position").toString());
        assertEquals(id(dept), ((DynamicObject) model.getValue("dept")).getPkValue());
        assertEquals(id(company), ((DynamicObject) model.getValue("company")).getPkValue());
    }

    @Test
    void aPositionWithoutDepartmentLeavesTheApplicantFields() {
        // Adds a third row, Temp, with no department; position now points at it, so chosen()
        // selects it.
        position = row(user, "entryentity", "position", new LocaleString("Temp"));
        SaveServiceHelper.save(new DynamicObject[] {user});

        FormOperateUtil.switchButtonclosedCallBack(chosen(), model, view, "company", "dept", "position", "mainbiztype");

        // position stays null and dept stays OLD, so this row left the applicant fields as they
        // were.
        assertNull(model.getValue("position"));
        assertEquals("OLD", ((DynamicObject) model.getValue("dept")).getString("number"));
    }

    private ClosedCallBackEvent chosen() {
        // One selected row built from the user id and the position row id, under the same action
        // id that the list callback uses.
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(id(user), id(position)));
        return new ClosedCallBackEvent(view, "changeapplierclose", rows);
    }

    private DynamicObject businessItem(DynamicObject billType) {
        // Creates an enabled leaf business item linked to the given bill type through
        // bd_businessitembill.
        DynamicObject item = save("bd_businessitem", "enable", true, "isleaf", true);
        save("bd_businessitembill", "businessitem", item, "billtype", billType);
        return item;
    }

    @Test
    void aMainBusinessTypeIsKeptOnlyWhileItFitsTheNewDepartment() {
        // The bill type number matches the bill's entity, er_reimbursebill, so the item is kept
        // after the switch.
        DynamicObject billType = save("er_billtype", "number", "er_reimbursebill");
        model.setValue("mainbiztype", businessItem(billType));
        FormOperateUtil.switchButtonclosedCallBack(chosen(), model, view, "company", "dept", "position", "mainbiztype",
            "tallycompany");
        assertTrue(model.getValue("mainbiztype") instanceof DynamicObject);

        // With dept set to OLD2 and an item linked only to bill type "other", the switch clears
        // mainbiztype.
        model.setValue("dept", save("bos_org", "number", "OLD2"));
        DynamicObject otherBills = businessItem(save("er_billtype", "number", "other"));
        model.setValue("mainbiztype", otherBills);
        FormOperateUtil.switchButtonclosedCallBack(chosen(), model, view, "company", "dept", "position", "mainbiztype",
            "tallycompany");
        assertNull(model.getValue("mainbiztype"));
    }

    @Test
    void cachedValuesSetOnSwitch() {
        // Sets the values the switch reads from the page cache and the model context: a localized
        // position in JSON, the new dept id and a payer account.
        view.getPageCache().put("position", "{\"zh_CN\":\"Manager\"}");
        view.getPageCache().put("deptId", String.valueOf(id(dept)));
        model.putContextVariable("newOrgValue", "6222");

        FormOperateUtil.setCacheDataWhenSwitch("position", "company", "dept", view, model, "payeraccount");

        assertEquals("Manager", model.getValue("position").toString());
        assertEquals(id(dept), ((DynamicObject) model.getValue("dept")).getPkValue());
        // company is not taken from the cache, so it keeps OLDC.
        assertEquals("OLDC", model.getValue("company.number"));
        assertEquals("6222", model.getValue("payeraccount"));
    }
}
