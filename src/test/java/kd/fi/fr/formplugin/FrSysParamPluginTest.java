/*
 * Tests the prepaid condition on the module's parameter form. Clicking the control opens a modal
 * condition dialog over the pay bill's header and payment-plan fields. When the dialog closes, a
 * valid result is stored as the full JSON plus a description cut to 50 characters. An unknown
 * field or no result leaves both values untouched. Clearing the description clears the JSON as
 * well.
 */
package kd.fi.fr.formplugin;

import static kd.fi.fr.Fixture.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.FormView;
import kd.fi.fr.Fixture;

/** The prepaid condition of the parameter form. */
class FrSysParamPluginTest {

    private FormView view;
    private FrSysParamPlugin plugin;

    /**
     * Each test starts from an empty store and a model that already holds an "old" description and
     * condition. That lets a test see whether a close kept or replaced them.
     */
    @BeforeEach
    void openTheParameterForm() {
        Fixture.reset();
        view = new FormView(record("bos_sysparameter", "appid", "fr", "prepaid_condition", "old",
            "prepaid_conditionvalue", "{\"exprDesc\":\"old\"}"));
        plugin = new FrSysParamPlugin();
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
    }

    /**
     * Builds condition JSON with a single row, field = "D", and the given description as exprDesc.
     */
    static String condition(String field, String description) {
        return "{\"filterCondition\":{\"filterRow\":[{\"fieldName\":\"" + field
            + "\",\"compareType\":\"=\",\"value\":[\"D\"]}]},\"exprDesc\":\"" + description + "\"}";
    }

    /**
     * Simulates the dialog closing with the given return data under the action id
     * "prepaid_condition". The event source is the view itself.
     */
    private void close(Object returnData) {
        plugin.closedCallBack(new ClosedCallBackEvent(view, "prepaid_condition", returnData));
    }

    @Test
    void clickShowsTheConditionFormOverThePayBillFields() {
        // registerListener registers exactly one clickable control.
        assertEquals(Collections.singletonList("prepaid_condition"), plugin.getClickListenerKeys());

        plugin.click(new EventObject(new Control("prepaid_condition")));

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("botp_condition", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        Map<String, Object> params = shown.getCustomParams();
        // The stored condition JSON goes to the dialog as its formula, so the dialog opens on the
        // current condition.
        assertEquals("{\"exprDesc\":\"old\"}", params.get("formula"));
        assertEquals("fr_glreim_paybill", params.get("entitynumber"));
        assertEquals("false", params.get("onlyheadfield"));
        // Payment-plan entry fields are offered too, which matches onlyheadfield being "false".
        assertTrue(params.get("treenodes").toString().contains("paymentplan.mutilpayeeaccount"));
        assertEquals("prepaid_condition", shown.getCloseCallBack().getActionId());
        // The close callback points back at this plugin, so closedCallBack reaches it.
        assertSame(plugin, shown.getCloseCallBack().getPlugin());
    }

    @Test
    void aValidConditionIsStoredWithItsDescriptionCutTo50() {
        // This description runs past 50 characters. The JSON is stored whole, but
        // prepaid_condition gets only its first 50 characters.
        String description = "单据状态等于审核通过并且收款状态等于已收款并且本位币等于人民币，且付款计划的收款账号不为空，且多收款人";
        String json = condition("billstatus", description);

        close(json);

        assertEquals(json, view.getModel().getValue("prepaid_conditionvalue"));
        assertEquals(description.substring(0, 50), view.getModel().getValue("prepaid_condition"));
    }

    @Test
    void anUnknownFieldOrNoReturnKeepsTheOldValues() {
        // The unknown field raises one error notification that names the field. The null return
        // that follows raises none, and neither close changes a value.
        close(condition("nosuchfield", "x"));
        close(null);

        assertEquals(1, view.getErrorNotifications().size());
        assertTrue(view.getErrorNotifications().get(0).contains("nosuchfield"));
        assertEquals("old", view.getModel().getValue("prepaid_condition"));
        assertEquals("{\"exprDesc\":\"old\"}", view.getModel().getValue("prepaid_conditionvalue"));
    }

    @Test
    void clearingTheDescriptionClearsTheCondition() {
        view.getModel().setValue("prepaid_condition", "");

        // Firing the change on the now-empty description makes the plugin set
        // prepaid_conditionvalue to null.
        plugin.propertyChanged(new PropertyChangedArgs(view.getModel().getProperty("prepaid_condition")));

        assertNull(view.getModel().getValue("prepaid_conditionvalue"));
    }
}
