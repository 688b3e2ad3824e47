/*
 * Helpers linking a tally bill to its general-ledger voucher. isExistVoucher chains two lookups:
 * getVouncheridByBillid reads voucherid from the ai_daptracker row whose sourcebillid is the bill
 * id, and getVounchernumberById reads that gl_voucher's billno. generaVoucherOnTallyBill writes
 * both values onto the ssc_tallyapplybill record. buildReportOfVoucher turns the ai_buildreport
 * record into an error message. The other methods clear entries on task_task records and open a
 * form in a tab.
 */
package kd.fi.fr.utils;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class TallyBillUtil {

    /*
        获取关联的gl_vouncher的id
     */
    public static  String getVouncheridByBillid(Object billid){
        String voucherId="";
        QFilter filterRe = new QFilter("sourcebillid", "=", billid);
        QFilter[] filterRes = new QFilter[] {filterRe};

        // Only voucherid is selected. When no tracker row exists, the empty string is returned,
        // and isExistVoucher tests for that.
        DynamicObject relation= BusinessDataServiceHelper.loadSingle("ai_daptracker","voucherid",filterRes);
        if(relation!=null){
            voucherId=relation.getString("voucherid");
            return  voucherId;
        }
        return  voucherId;
    }



    /*
        *获取gl_vouncher的id 获取关联的gl_vouncher的billno
     */
    public static  String getVounchernumberById(Object voucherid){
        String vouchernumber="";
        QFilter filterRe = new QFilter("id", "=", voucherid);
        QFilter[] filterRes = new QFilter[] {filterRe};
        // Yields the empty string when no gl_voucher has this id.
        DynamicObject voucher= BusinessDataServiceHelper.loadSingle("gl_voucher","billno",filterRes);
        if(voucher!=null){
            vouchernumber=voucher.getString("billno");
            return  vouchernumber;
        }
        return  vouchernumber;
    }



    /*
        分配单关联凭证
     */
    public static void generaVoucherOnTallyBill(Object billid,String voucherid,String vouchernumber){
        String entityid="ssc_tallyapplybill";
        // Loads the record by primary key with only the two voucher fields selected, sets them,
        // and saves just that record.
        DynamicObject tallyobj= BusinessDataServiceHelper.loadSingle(billid,entityid,"voucherid,vouchernumber");
        tallyobj.set("voucherid",voucherid);
        tallyobj.set("vouchernumber",vouchernumber);
        SaveServiceHelper.save(new DynamicObject[] {tallyobj});
    }
    public static void deleteVoucherOnSubtask(Object taskid){
        // Matches task_task records whose billid equals the given id; the single value is wrapped
        // in an array for the in operator.
        QFilter filter= new QFilter("billid","in",new Object[]{taskid});
        DynamicObject[] tasks = BusinessDataServiceHelper.load("task_task", "id,billid,entryentity",
                new QFilter[]{filter});
        for (int i = 0; i < tasks.length; i++) {
            // Setting entryentity to null clears each task's entry rows before one batch save;
            // with no matches an empty array is saved.
            tasks[i].set("entryentity",null);
        }
        SaveServiceHelper.save(tasks);
    }

    public static void showTabForm(String formId, String formName, Object pkValue, IFormView view) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setPkId(pkValue);
        parameter.setCaption(formName);
        // The form opens in edit mode on the given key, as a new main tab page inside the
        // container keyed tabap.
        parameter.getOpenStyle().setTargetKey("tabap");
        parameter.setStatus(OperationStatus.EDIT);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId(formId);
        view.showForm(parameter);
    }

    public static String buildReportOfVoucher(Object billid){
        DynamicObject report = BusinessDataServiceHelper.loadSingle("ai_buildreport", "id,sourcebillno,fsourcebillid,buildstate,entryentity.message,entryentity.errlevel,entryentity.seq",
                new QFilter[]{new QFilter("fsourcebillid", "=", billid)});
        // With no build report for the bill, a localized message is returned saying the bill does
        // not meet the voucher template conditions.
        if (report==null){
            return  ResManager.loadKDString("单据不符合凭证模板适用条件","TallyBillUtil_0","ssc-task-formplugin");
        }
        String state=report.getString("buildstate");
        // Build state "0" returns an empty string, meaning no error. Any other state scans the
        // entries in order and returns the message of the first one whose trimmed errlevel is "2".
        if ("0".equals(state)){
            return "";
        }else {
            DynamicObjectCollection entries = report.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry:entries){
                if ("2".equalsIgnoreCase(entry.getString("errlevel").trim())){
                    return entry.getString("message");
                }
            }
        }
        // Reached when the state is not "0" and no entry has level "2"; a localized fallback
        // message.
        return ResManager.loadKDString("单据不符合凭证模板适用条件,分录没有错误级别为错误的消息","TallyBillUtil_1","ssc-task-formplugin");
    }


    public static Boolean isExistVoucher(Object billid){
        String voucherid=getVouncheridByBillid(billid);
        // Both strings must be non-empty. For example, a tracker row whose voucherid points to a
        // missing gl_voucher gives an empty billno and so false.
        if (StringUtils.isEmpty(voucherid)) return false;
        String vouchernumber=getVounchernumberById(voucherid);
        if (StringUtils.isEmpty(vouchernumber))return false;
        return true;
    }



}
