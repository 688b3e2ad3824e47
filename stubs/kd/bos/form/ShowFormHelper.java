// Stand-in for the host platform (kd.bos): builds the show parameter of a list form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String entity, boolean multiSelect, int f7Style,
        boolean lookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entity);
        parameter.setMultiSelect(multiSelect);
        parameter.setLookUp(lookUp);
        return parameter;
    }
}
