// Stand-in for the host platform (kd.bos): the host's operation engine is not rebuilt. A call is
// recorded (operation, entity, ids of the records) and answered with the errors that the caller
// registered for that operation, none by default.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {

    private static final List<String> CALLS = new ArrayList<>();
    private static final Map<String, List<String>> ERRORS = new HashMap<>();

    public static synchronized OperationResult executeOperate(String operation, String entity,
        DynamicObject[] records, OperateOption option) {
        StringBuilder call = new StringBuilder(operation).append(' ').append(entity);
        for (DynamicObject record : records) {
            call.append(' ').append(record.getPkValue());
        }
        CALLS.add(call.toString());
        OperationResult result = new OperationResult();
        for (String message : ERRORS.getOrDefault(operation, new ArrayList<>())) {
            result.getAllErrorInfo().add(new OperateErrorInfo(message));
        }
        return result;
    }

    /** The calls so far, each as "operation entity id...". */
    public static synchronized List<String> getCalls() {
        return CALLS;
    }

    /** The errors that the operation answers from now on. */
    public static synchronized void setErrors(String operation, List<String> messages) {
        ERRORS.put(operation, messages);
    }
}
