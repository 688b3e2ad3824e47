// Stand-in for the host platform (kd.bos): the positions of users, from the entryentity rows
// (position, dpt) of their bos_user records.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class UserServiceHelper {

    public static List<Map<String, Object>> getPosition(List<Long> userIds) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Long userId : userIds) {
            ArrayList<HashMap<String, Object>> positions = new ArrayList<>();
            DynamicObject user = MemoryStore.find("bos_user", userId);
            if (user != null) {
                for (DynamicObject row : user.getDynamicObjectCollection("entryentity")) {
                    HashMap<String, Object> position = new HashMap<>();
                    position.put("id", row.getPkValue());
                    position.put("position", row.getLocaleString("position"));
                    position.put("dpt", row.getDynamicObject("dpt"));
                    positions.add(position);
                }
            }
            Map<String, Object> result = new HashMap<>();
            result.put("id", userId);
            result.put("entryentity", positions);
            users.add(result);
        }
        return users;
    }
}
