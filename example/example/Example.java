/*
 * Drives the module's parameter form and business item selector the way a host would, against data
 * it saves itself. It saves two orgs, a bill type and an enabled leaf business item linked to that
 * bill type. It then opens the parameter form through FrSysParamPlugin, clicks the prepaid
 * condition control and answers the dialog that opens. It prints the two model values this leaves,
 * then prints the filters that BeforeBusItemF7SelectListener puts on a selector. The plugin needs
 * setView, then registerListener, before click, and closedCallBack reuses the action id of the
 * form that click showed.
 */
package example;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.formplugin.FrSysParamPlugin;
import kd.fi.fr.listener.BeforeBusItemF7SelectListener;

/**
 * Plays the host's part: saves a little data, opens the module's parameter form with its plugin,
 * edits the prepaid condition, then opens a business item selector with its filter listener.
 */
public class Example {

    /**
     * Builds an unsaved record from alternating name/value arguments: even positions are field
     * names cast to String and odd positions are their values, so ("number", "1001", "name", "Head
     * office") sets two fields. An odd count overruns the array at pairs[i + 1].
     */
    private static DynamicObject record(String entity, Object... pairs) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            record.set((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /**
     * Saves before returning, so later records can refer to this one.
     */
    private static DynamicObject save(String entity, Object... pairs) {
        DynamicObject record = record(entity, pairs);
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    public static void main(String[] args) {
        DynamicObject company = save("bos_org", "number", "1001", "name", "Head office");
        DynamicObject dept = save("bos_org", "number", "1001.01", "name", "Finance");
        DynamicObject billType = save("er_billtype", "number", "er_dailyreimbursebill_ssc");
        DynamicObject travel = save("bd_businessitem", "number", "TRAVEL", "enable", true, "isleaf", true);
        // Relation row that ties the TRAVEL item to the bill type saved above.
        save("bd_businessitembill", "businessitem", travel, "billtype", billType);

        // The form's record is built but never saved, and it carries app "fr" and the company as
        // its org.
        FormView parameterForm = new FormView(record("bos_sysparameter", "appid", "fr", "org", company));
        FrSysParamPlugin plugin = new FrSysParamPlugin();
        plugin.setView(parameterForm);
        // Must come before click, since the click listener on prepaid_condition is registered
        // here.
        plugin.registerListener(new EventObject(parameterForm));
        plugin.click(new EventObject(new Control("prepaid_condition")));
        // Click shows a single form, so the form at index 0 is the condition dialog.
        FormShowParameter shown = parameterForm.getShownForms().get(0);
        System.out.println("Shown: " + shown.getFormId() + " for " + shown.getCustomParams().get("entitynumber"));
        // A condition with one filter row, billstatus = "D", plus a readable description. The
        // plugin keeps the description and the JSON in separate fields.
        String condition = "{\"filterCondition\":{\"filterRow\":[{\"fieldName\":\"billstatus\",\"compareType\":\"=\","
            + "\"value\":[\"D\"]}]},\"exprDesc\":\"Bill status is audited\"}";
        // Uses the action id from the shown form's callback, which is the key the plugin checks
        // when the dialog closes.
        plugin.closedCallBack(new ClosedCallBackEvent(shown, shown.getCloseCallBack().getActionId(), condition));
        System.out.println("prepaid_condition: " + parameterForm.getModel().getValue("prepaid_condition"));
        System.out.println("prepaid_conditionvalue: " + parameterForm.getModel().getValue("prepaid_conditionvalue"));

        // Reimbursement bill form holding the company and dept that the listener is told to read.
        FormView bill = new FormView(record("er_dailyreimbursebill_ssc", "company", company, "dept", dept));
        ListShowParameter selector = new ListShowParameter();
        // Row index -1 and the selector parameter go into the event, and the listener fills the
        // selector's list filters, which are printed below.
        new BeforeBusItemF7SelectListener(bill, "er_dailyreimbursebil_ssc", "company", "dept")
            .beforeF7Select(new BeforeF7SelectEvent(new BasedataEdit(bill), null, -1, selector));
        for (QFilter filter : selector.getListFilterParameter().getQFilters()) {
            System.out.println("Selector filter: " + filter);
        }
    }
}
