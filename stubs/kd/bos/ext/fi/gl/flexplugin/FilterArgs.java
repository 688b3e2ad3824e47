// Stand-in for the host platform (kd.bos): what a bank/cash account filter plugin is given.
package kd.bos.ext.fi.gl.flexplugin;

import java.util.List;
import java.util.Set;

public class FilterArgs {

    private Set<Long> bankOrgIds;
    private Long orgId;
    private List<Long> curIds;

    public Set<Long> getBankOrgIds() {
        return bankOrgIds;
    }

    public void setBankOrgIds(Set<Long> bankOrgIds) {
        this.bankOrgIds = bankOrgIds;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setCurIds(List<Long> curIds) {
        this.curIds = curIds;
    }
}
