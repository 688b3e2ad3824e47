package kd.fi.fr.constant;

/**
 * 实体名定义类
 */
public class EntityName {

    /**用户*/
    public static final String BOS_BASE_USER = "bos_user";

    /**手工理单实体*/
    public static final String FR_MANUAL_TALLY_BILL = "fr_manualtallybill";
    /**费用内理单*/
    public static final String SSC_TALLYAPPLYBILL = "ssc_tallyapplybill";

    /**员工费用报销-付款单*/
    public static final String FR_GLREIM_PAY_BILL = "fr_glreim_paybill";
    /**费用内理单-预收单*/
    public static final String FR_GLREIM_REC_BILL = "fr_glreim_recbill";

    /**fr_paybill_selc付款流程落库中间表*/
    public static final String FR_PAYBILL_SELC = "fr_paybill_selc";

    /**对公收款申请*/
    public static final String FR_RECEIPT_CHANGEBILL = "fr_receipt_changebill";
    /**工资发放申请单*/
    public static final String FR_SALARYPAY_REQUESTBILL = "fr_salarypay_requestbill";
    /**税款申报及缴纳申请单*/
    public static final String FR_TAXPAY_REQUESTBILL = "fr_taxpay_requestbill";
}
