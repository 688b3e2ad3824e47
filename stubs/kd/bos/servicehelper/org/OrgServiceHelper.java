// Stand-in for the host platform (kd.bos): the orgs below an org in a view.
package kd.bos.servicehelper.org;

import java.util.Collections;
import java.util.List;

public class OrgServiceHelper {

    public static List<Long> getOrgAllSubIds(long orgId, String view, boolean includeSelf) {
        return OrgUnitServiceHelper.getAllSubordinateOrgs(view, Collections.singletonList(orgId), includeSelf);
    }
}
