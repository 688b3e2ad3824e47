/*
 * Names the keys used on the employee reimbursement pay bill form: buttons and operations such as
 * save, submit, new, push to advance receipt and unaudit, header fields, and entry fields. Per
 * their comments, constants that begin with ASSOAPPLY_, TALLYDETAILS_, PLAN_ and WB_ are fields of
 * the entries named by ASSOAPPLY_ENTRY, TALLYDETAILS, PAYMENTPLAN and PAYPLANWRITEBACK. For
 * example, WB_AMOUNT and WB_TOMBSTONE sit in the plan write-back entry. Some values repeat keys
 * held in other classes, such as billno, billstatus, localcurrency and tallyamount, so the entity
 * being read decides which field is meant.
 */
package kd.fi.fr.constant;

/**
 * The GLREIMPAYBILL_ prefix covers buttons, operations and header fields alike. The constants
 * after it with no such prefix name further header fields, entries and entry fields.
 */
public class FrGlReimPayBillField {

    /**
     * glreimpaybill.assoapply_add.附加关联费用申请
     */
    public static final String GLREIMPAYBILL_ASSOAPPLY_ADD = "assoapply_add";

    /**
     * glreimpaybill.bar_save.保存按钮
     */
    public static final String GLREIMPAYBILL_BAR_SAVE = "bar_save";

    /**
     * glreimpaybill.bar_submit.提交按钮
     */
    public static final String GLREIMPAYBILL_BAR_SUBMIT = "bar_submit";

    /**
     * glreimpaybill.businessbtn.业务按钮
     */
    public static final String GLREIMPAYBILL_BUSINESSBTN = "businessbtn";

    /**
     * glreimpaybill.unaudit.【付款单】去理单反审核
     */
    public static final String GLREIMPAYBILL_UNAUDIT = "unaudit";

    /**
     * glreimpaybill.newsalary.【付款单】新增工资发放申请
     */
    public static final String GLREIMPAYBILL_NEWSALARY = "newsalary";

    /**
     * glreimpaybill.newinsurance.【付款单】新增社保缴费申请
     */
    public static final String GLREIMPAYBILL_NEWINSURANCE = "newinsurance";

    /**
     * glreimpaybill.new.新建【费用报销】or【对公付款】
     */
    public static final String GLREIMPAYBILL_NEW = "new";

    /**
     * glreimpaybill.reversalprovision.【付款单】冲回预估
     */
    public static final String GLREIMPAYBILL_REVERSALPROVISION = "reversalprovision";

    /**
     * glreimpaybill.pushrec.推预收
     */
    public static final String GLREIMPAYBILL_PUSHREC = "pushrec";

    /**
     * glreimpaybill.pushandsaverec.推并保存预收
     */
    public static final String GLREIMPAYBILL_PUSHANDSAVEREC = "pushandsaverec";

    /**
     * glreimpaybill.modify.【付款单】修改
     */
    public static final String GLREIMPAYBILL_MODIFY = "modify";

    /**
     * glreimpaybill.billno.【付款单】单据编号
     */
    public static final String GLREIMPAYBILL_BILLNO = "billno";

    /**
     * glreimpaybill.billstatus.【付款单】单据状态
     */
    public static final String GLREIMPAYBILL_BILLSTATUS = "billstatus";

    /**
     * glreimpaybill.requestbilltype.【付款单】支付申请类型
     */
    public static final String GLREIMPAYBILL_REQUEST_BILLTYPE = "requestbilltype";

    /**
     * glreimpaybill.accountingorg.【付款单】核算组织
     */
    public static final String GLREIMPAYBILL_ACCOUNTINGORG = "accountingorg";

    /**
     * Unlike the bare field and button keys around it, this value carries the fr_ prefix, as
     * ASSOAPPLY's value does.
     */
    public static final String UNAUDITMSG = "fr_unauditmsg";

    /**
     * glreimpaybill.receiptstatus.付款单-付款状态
     */
    public static final String RECEIPTSTATUS = "receiptstatus";

    /**
     * glreimpaybill.localcurrency.付款单-本位币
     */
    public static final String LOCALCURRENCY = "localcurrency";

    /**
     * glreimpaybill.ismultipayee.是否多收款单位
     */
    public static final String ISMULTIPAYEE = "ismultipayee";

    /**
     * glreimpaybill.payeeaccount.单收款账号
     */
    public static final String PAYEEACCOUNT = "payeeaccount";

    /**
     * glrpaybill.assoapply.fr_glrpaybill_assoapply
     */
    public static final String ASSOAPPLY = "fr_glrpaybill_assoapply";

    /**
     * glrpaybill.assoapply.关联申请分录
     */
    public static final String ASSOAPPLY_ENTRY = "assoapply";

    /**
     * glrpaybill.assoapply.fr_glrpaybill_assoapply.assoreimbillnum
     */
    public static final String ASSOAPPLY_ASSOREIMBILLNUM = "assoreimbillnum";
    /**
     * glrpaybill.assoapply.fr_glrpaybill_assoapply.assoreimbillid
     */
    public static final String ASSOAPPLY_ASSOREIMBILLID = "assoreimbillid";
    /**
     * glrpaybill.assoapply.fr_glrpaybill_assoapply.assoreimbilltype
     */
    public static final String ASSOAPPLY_ASSOREIMBILLTYPE = "assoreimbilltype";
    /**
     * glrpaybill.assoapply.fr_glrpaybill_assoapply.assoapplypanel
     */
    public static final String ASSOAPPLY_ASSOAPPLYPANEL = "assoapplypanel";

    /**
     * glreimpaybill.tallydetails.理单明细
     */
    public static final String TALLYDETAILS = "tallydetails";

    /**
     * glreimpaybill.tallydetails.工资发放类型
     */
    public static final String TALLYDETAILS_SALARYPAYTYPE = "salarypaytype";

    /**
     * glreimpaybill.tallydetails.客户
     */
    public static final String TALLYDETAILS_BEPREPAIDCUS = "beprepaidcus";

    /**
     * glreimpaybill.tallydetails.供应商
     */
    public static final String TALLYDETAILS_PREPAIDSUP = "prepaidsup";

    /**
     * glreimpaybill.tallydetails.理单审批额
     */
    public static final String TALLYDETAILS_TALLYAMOUNT = "tallyamount";

    /**
     * glreimpaybill.tallydetails.已审批金额
     */
    public static final String TALLYDETAILS_APPROVEDAMOUNT = "approvedamount";

    /**
     * glreimpaybill.tallydetails.已收款金额
     */
    public static final String TALLYDETAILS_RECEIVEDAMT = "receivedamt";

    /**
     * glreimpaybill.tallydetails.待收款金额
     */
    public static final String TALLYDETAILS_UNRECEIVEAMT = "unreceiveamt";

    /**
     * glreimpaybill.paymentplan.付款计划
     */
    public static final String PAYMENTPLAN = "paymentplan";
    /**
     * glreimpaybill.paymentplan.多收款账号关联预收单号
     */
    public static final String PLAN_MUTILRECEIPTBILLNO = "mutilreceiptbillno";
    /**
     * glreimpaybill.paymentplan.多收款账号预收单付款状态
     */
    public static final String PLAN_MUTILRECEIPTSTATUS = "mutilreceiptstatus";
    /**
     * glreimpaybill.paymentplan.多收款账号收款人账号
     */
    public static final String PLAN_MUTILPAYEEACCOUNT = "mutilpayeeaccount";
    /**
     * glrpaybill.payplanwriteback.付款计划回写标识
     */
    public static final String PAYPLANWRITEBACK = "payplanwriteback";
    /**
     * glrpaybill.payplanwriteback.回写目标实体
     */
    public static final String WB_TARGETENTITY = "targetentity";
    /**
     * glrpaybill.payplanwriteback.回写目标FID
     */
    public static final String WB_TARGETID = "targetid";
    /**
     * glrpaybill.payplanwriteback.回写目标分录ID
     */
    public static final String WB_TARGETENTRYID = "targetentryid";
    /**
     * glrpaybill.payplanwriteback.回写来源单据FID
     */
    public static final String WB_RECID = "recid";
    /**
     * glrpaybill.payplanwriteback.回写操作时间
     */
    public static final String WB_WRITEBACKTIME = "writebacktime";
    /**
     * glrpaybill.payplanwriteback.回写操作
     */
    public static final String WB_OPERATE = "operate";
    /**
     * glrpaybill.payplanwriteback.回写金额
     */
    public static final String WB_AMOUNT = "amount";

    /**
     * glrpaybill.payplanwriteback.作废标记
     */
    public static final String WB_TOMBSTONE = "tombstone";
}
