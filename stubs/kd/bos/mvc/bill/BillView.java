// Stand-in for the host platform (kd.bos): the view of a bill form.
package kd.bos.mvc.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;

public class BillView extends FormView {

    public BillView(DynamicObject record) {
        super(record);
    }
}
