// Stand-in for the host platform (kd.bos): where the current request runs: its org and
// account, set by the caller.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current = new RequestContext();

    private long orgId;
    private String accountId = "";

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
