// Stand-in for the kd.fi.bd module: a version of a cash-flow item.
package kd.fi.bd.business.vo;

public class CashFlowItemVO {

    private final Long id;

    public CashFlowItemVO(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
