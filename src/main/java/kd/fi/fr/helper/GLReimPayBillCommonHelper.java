/*
 * Decides from the organization's finance parameters whether a prepaid pay bill should push and
 * save a receipt, runs that operation and logs any failure. It also provides a single-selection
 * check and a step that normalizes payee accounts. reimPayPushReimRec calls pushRec, which tests
 * in order: org_prepaid must be true, prepaid_status must equal the current operation key, and the
 * stored condition, if any, must match the bill. A condition is tested by querying the database
 * for the bill id, so the bill must already be stored for a filtered match to succeed.
 */
package kd.fi.fr.helper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.fi.fr.utils.BaseDataHelper;
import kd.fi.fr.utils.CheckUtils;

/**
 * 代垫付单公共Helper
 */
public class GLReimPayBillCommonHelper {
	
	private static final Log log = LogFactory.getLog(GLReimPayBillCommonHelper.class);
    
	/**
     * 判断是否推送收款单，符合条件则保存并生成收款单
     * @param dataEntity 代垫付单据
     * @param operationKey 单据操作状态
     */
    public static void reimPayPushReimRec(DynamicObject dataEntity,String operationKey) {
		/* 单据的组织 */
		DynamicObject accountOrg = dataEntity.getDynamicObject("accountingorg");
		// The bill must carry an accounting organization; its id selects whose parameters apply.
		long orgId = accountOrg.getLong("id");
		//判断是否推送单据
		boolean pushRec = GLReimPayBillCommonHelper.pushRec(dataEntity.getLong("id"), orgId, operationKey);
		//判断是否推送生成收款单
		OperationResult operationResult = null;
		if(pushRec == true) {
			//调用保存并生成收款单
			operationResult = OperationServiceHelper.executeOperate("pushandsaverec", "fr_glreim_paybill",
					new DynamicObject[]{dataEntity}, OperateOption.create());
		}
        //异常信息处理
		if (operationResult!=null&&!operationResult.isSuccess()) {
    		List<OperateErrorInfo> allErrorInfo = operationResult.getAllErrorInfo();
            StringBuilder sb = new StringBuilder();
            String message ;
            for (OperateErrorInfo errorInfo : allErrorInfo) {
            	message = errorInfo.getMessage();
            	if(StringUtils.isNotEmpty(message)) {
            		sb.append(message).append("\n");
            	}
            }
            if(sb.length()>0){
            	// Empty messages are skipped, and nothing is logged when every message was empty.
            	log.error("reimpay push reimrec error: "+sb);
            }
		}
	}
    
    /**
     * 该单据是否符合推送代垫收款单条件
     * @param billId 单据id
     * @param orgId 单据上的业务组织
     * @param operationKey 操作状态
     * @return 是否符合条件
     */
    public static boolean pushRec(Long billId, Long orgId, String operationKey) {
    	boolean pushRec = false;
		boolean orgPrepaid = (Boolean) BaseDataHelper.getFrParam("org_prepaid", orgId);
		log.info("同组织薪酬代垫付款协同生成收款 = " + orgPrepaid);
		if (orgPrepaid) {
			String prepaidStatus = (String) BaseDataHelper.getFrParam("prepaid_status", orgId);
			log.info("同组织薪酬代垫付款协同生成收款单据状态 = " + prepaidStatus);
			// The push is bound to one operation: if prepaid_status holds key X, only a call with
			// operationKey X can push.
			if (StringUtils.equals(prepaidStatus, operationKey)) {
				// 获取组织的过滤条件并转换成QFilter
				String conditionvalue = (String) BaseDataHelper.getFrParam("prepaid_conditionvalue", orgId);
				// With no stored condition every bill of the org qualifies.
				if (StringUtils.isNotEmpty(conditionvalue)) {
					CRCondition condition = SerializationUtils.fromJsonString(conditionvalue, CRCondition.class);
					FilterCondition filterCondition = condition.getFilterCondition();
					MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fr_glreim_paybill");
					// The stored condition is turned into a QFilter against the fr_glreim_paybill
					// metadata.
					FilterBuilder filterBuilder = new FilterBuilder(dataEntityType, filterCondition, true);
					filterBuilder.buildFilter(false);
					QFilter builderQFilter = filterBuilder.getQFilter();
					// A condition that yields no filter is treated as unconditional.
					if (builderQFilter == null) {
						log.info("协同条件值 = null");
						pushRec = true;
					}else {
						log.info("协同条件值 = " + builderQFilter.toString());
						// Joining the condition with the bill id asks whether this one bill meets
						// it.
						QFilter idFilter = new QFilter("id", "=", billId);
						boolean exists = QueryServiceHelper.exists("fr_glreim_paybill",
								new QFilter[] { builderQFilter, idFilter });
						if (exists) {
							pushRec = true;
						}else {
							pushRec = false;
						}
					}
					
				}else {
					pushRec = true;
				}
				
			} else {
				pushRec = false;
			}
		} else {
			pushRec = false;
		}
    	return pushRec;
    }
    
    /**
	 * 验证是否可以生成代垫收款单，操作的数据必须是一条
	 * 
	 * @param args
	 * @param view
	 * @param selectedRows
	 * @return 是否只选择了一条数据
	 */
	public static boolean singleSelect(BeforeDoOperationEventArgs args, IFormView view,
			ListSelectedRowCollection selectedRows) {
		// Distinct primary keys are counted, so several selected rows of one bill count once. The
		// method returns false as soon as a second key appears and true for an empty selection.
		Set<Object> selectIds = new HashSet<Object>(2);
		for (ListSelectedRow row : selectedRows) {
			selectIds.add(row.getPrimaryKeyValue());
			if (selectIds.size() > 1) {
				return false;
			}
		}
		return true;
	}

	// 代垫付款单收款账号校验
	public static void CheckPayeeAccount(DynamicObject dynamicObject) {
		// 多单位标识
		boolean ismultipayee = dynamicObject.getBoolean("ismultipayee");
		// 收款单位账号
		String payeeaccount = "";
		// Multi-payee bills normalize the account on each payment plan row; other bills normalize
		// only the header payee account. In both cases the value is replaced by the result of
		// CheckUtils.bankNumberCheck, and empty accounts are left as they are.
		if (ismultipayee) {
			DynamicObjectCollection plans = dynamicObject.getDynamicObjectCollection("paymentplan");
			for (DynamicObject payPlan : plans) {
				payeeaccount = payPlan.getString("mutilpayeeaccount");
				if (StringUtils.isNotEmpty(payeeaccount)){
					payPlan.set("mutilpayeeaccount", CheckUtils.bankNumberCheck(payeeaccount));
				}
			}
		} else {
			payeeaccount = dynamicObject.getString("payeeaccount");
			if (StringUtils.isNotEmpty(payeeaccount)) {
				dynamicObject.set("payeeaccount", CheckUtils.bankNumberCheck(payeeaccount));
			}
		}
	}
}
