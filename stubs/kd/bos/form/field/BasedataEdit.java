// Stand-in for the host platform (kd.bos): the edit control of a reference field.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class BasedataEdit {

    private final IFormView view;

    public BasedataEdit(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }
}
