// Stand-in for the kd.fi.bd module: what the assist default values are asked for.
package kd.fi.bd.util.flex;

import java.util.List;

public class FlexDefaultValueParam {

    private final Long orgId;
    private final Long accountTableId;
    private final List<String> flexFields;

    public FlexDefaultValueParam(Long orgId, Long accountTableId, Long userId, Long accountMasterId, Long currencyId,
        List<String> flexFields) {
        this.orgId = orgId;
        this.accountTableId = accountTableId;
        this.flexFields = flexFields;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }

    public List<String> getFlexFields() {
        return flexFields;
    }
}
