// Stand-in for the host platform (kd.bos): which orgs a user may use, read from perm_userperm
// records (user, org, allorg): a row with allorg set grants every org.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(Long userId, String view, String appId, String entity,
        String permItem) {
        boolean all = false;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("perm_userperm", "org, allorg",
            new QFilter[] {new QFilter("user", "=", userId)})) {
            all = all || row.getBoolean("allorg");
            if (row.getLong("org") != 0) {
                orgs.add(row.getLong("org"));
            }
        }
        return new HasPermOrgResult(all, orgs);
    }
}
