// Stand-in for the host platform (kd.bos): who and where the current request runs: its org,
// user and account, set by the caller.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current = new RequestContext();

    private long orgId;
    private long userId;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
