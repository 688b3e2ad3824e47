// Stand-in for the host platform (kd.bos): the status field that an audit operation sets.
package kd.bos.entity.property;

public class BillStatusProp extends FieldProp {

    public BillStatusProp(String name) {
        super(name);
    }
}
