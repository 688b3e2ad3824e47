/*
 * Checks the show parameters that AsstactTypeUtil and TallyBillUtil hand to a view over a manual
 * tally bill, reading them back from getShownForms in the order the forms were shown. JUnit 5
 * builds a new test instance for each test method, so every test works on its own view.
 */
package kd.fi.fr.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.fi.fr.Fixture;

/** Jobs 15 and 27: the assist dimension forms and a form in a new tab. */
class ShownFormsTest {

    private final FormView view = new FormView(Fixture.record("fr_manualtallybill"));

    @Test
    void assistDimensionEditAndDefaultValueForms() {
        // The callback is checked by identity after the form is shown, as are the params map and
        // its accountId entry.
        CloseCallBack callBack = new CloseCallBack(null, "assgrp");
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", 5L);

        AsstactTypeUtil.showFinalProcessAssgrpEdit(view, callBack, params);
        // Shown second, so its parameters are at index 1; the three ids become the org, book and
        // accounttable params in that order.
        AsstactTypeUtil.showAssgrpDefVal(view, 1L, 2L, 3L);

        FormShowParameter edit = view.getShownForms().get(0);
        assertEquals("fr_finalprocess_assgrp", edit.getFormId());
        assertEquals(ShowType.Modal, edit.getOpenStyle().getShowType());
        // The caller's map is passed on as the same instance, not a copy.
        assertSame(params, edit.getCustomParams());
        assertSame(callBack, edit.getCloseCallBack());
        // The default value form opens as a list of gl_assgrpdefval records at a width of 960px.
        ListShowParameter defaults = (ListShowParameter) view.getShownForms().get(1);
        assertEquals("gl_assgrpdefvallist", defaults.getFormId());
        assertEquals("gl_assgrpdefval", defaults.getBillFormId());
        assertEquals("960px", defaults.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals(1L, defaults.getCustomParams().get("org"));
        assertEquals(2L, defaults.getCustomParams().get("book"));
        assertEquals(3L, defaults.getCustomParams().get("accounttable"));
    }

    @Test
    void formInANewTabInEditStatus() {
        // The arguments are the form id, a caption and the primary key of the record to open.
        TallyBillUtil.showTabForm("gl_voucher", "Voucher", 9L, view);

        BaseShowParameter shown = (BaseShowParameter) view.getShownForms().get(0);
        assertEquals("gl_voucher", shown.getFormId());
        assertEquals(9L, shown.getPkId());
        assertEquals(OperationStatus.EDIT, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The new tab opens in the target keyed "tabap".
        assertEquals("tabap", shown.getOpenStyle().getTargetKey());
    }
}
