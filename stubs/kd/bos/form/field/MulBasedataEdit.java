// Stand-in for the host platform (kd.bos): the edit control of a multi-reference field.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class MulBasedataEdit extends BasedataEdit {

    public MulBasedataEdit(IFormView view) {
        super(view);
    }
}
