// Stand-in for the host platform (kd.bos): the org structure, read from bos_org_structure records
// (org, view with its number, parent). View "01" is the admin view, "10" the accounting view.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    private static final String STRUCTURE = "bos_org_structure";

    /** Whether the org stands in the view numbered orgFunction. */
    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        return QueryServiceHelper.exists(STRUCTURE,
            new QFilter[] {new QFilter("org", "=", orgId), new QFilter("view.number", "=", orgFunction)});
    }

    /** The superiors of the orgs in the admin view, nearest first, in a new list. */
    public static List<Long> getAdminOrgRelation(List<Long> orgIds, boolean includeParents) {
        List<Long> superiors = new ArrayList<>();
        for (Long orgId : orgIds) {
            for (Long parent = parentOf(orgId, "01"); parent != null && !superiors.contains(parent);
                parent = parentOf(parent, "01")) {
                superiors.add(parent);
            }
        }
        return superiors;
    }

    private static Long parentOf(Long orgId, String view) {
        DynamicObject row = QueryServiceHelper.queryOne(STRUCTURE, "parent",
            new QFilter[] {new QFilter("org", "=", orgId), new QFilter("view.number", "=", view)});
        return row == null || row.getLong("parent") == 0 ? null : row.getLong("parent");
    }

    /** Every org below the given ones in the view, and the given ones too when asked. */
    public static List<Long> getAllSubordinateOrgs(String view, List<Long> orgIds, boolean includeSelf) {
        List<Long> result = new ArrayList<>();
        if (includeSelf) {
            result.addAll(orgIds);
        }
        List<Long> level = new ArrayList<>(orgIds);
        while (!level.isEmpty()) {
            List<Long> next = new ArrayList<>();
            for (DynamicObject row : QueryServiceHelper.query(STRUCTURE, "org",
                new QFilter[] {new QFilter("parent", "in", level), new QFilter("view.number", "=", view)})) {
                Long child = row.getLong("org");
                if (!result.contains(child) && !orgIds.contains(child)) {
                    result.add(child);
                    next.add(child);
                }
            }
            level = next;
        }
        return result;
    }

    /**
     * The company of a department: the department itself or its nearest superior in the admin view
     * that stands in the accounting view; {"id": company}, empty when there is none.
     */
    public static Map<String, Object> getCompanyfromOrg(Long orgId) {
        Map<String, Object> company = new HashMap<>();
        List<Long> chain = new ArrayList<>();
        chain.add(orgId);
        chain.addAll(getAdminOrgRelation(chain, true));
        for (Long org : chain) {
            if (checkOrgFunction(org, "10")) {
                company.put("id", org);
                break;
            }
        }
        return company;
    }
}
