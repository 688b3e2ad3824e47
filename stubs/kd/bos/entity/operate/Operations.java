// Stand-in for the host platform (kd.bos): the operations of an entity.
package kd.bos.entity.operate;

public class Operations {

    private final String audit;

    public Operations(String audit) {
        this.audit = audit;
    }

    /** The key of the entity's audit operation, null when it has none. */
    public String getAudit() {
        return audit;
    }
}
