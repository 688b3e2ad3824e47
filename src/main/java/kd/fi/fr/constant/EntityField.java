/*
 * Collects the string keys for fields of three entities: the manual tally bill, the advance
 * receipt bill with its tally, settlement and cashier claim entries and write-back fields, and the
 * payment flow intermediate table. The class also holds the receipt bill number key. The keys are
 * plain strings, so several constants share a value, such as billno, biztype, tallyamount and id,
 * and the entity being read decides which field is meant. Per their comments, constants with T_,
 * S_ and C_ after the receipt bill prefix name fields in the tally, settlement and cashier claim
 * entries. The entry names themselves are TALLYENTRY, SETTLEENTRY and CAVENTRY. buildSelectField
 * turns any chosen keys into one comma-separated string.
 */
package kd.fi.fr.constant;

/**
 * 实体字段定义类
 */
public class EntityField {
    
    /** id字段，默认主键*/
    public static final String PKID = "id";

    /** 是否生成凭证*/
    public static final String F_ISGENVOUCHER = "isgenvoucher";
    
    /**以下是手工理单实体相关字段*/
    /**编号*/
    public static final String BK_MANUALTALLY_BILLNO = "billno";
    /**创建人*/
    public static final String BK_MANUALTALLY_CREATOR = "creator";
    /**理单单据状态*/
    public static final String BK_MANUALTALLY_BILLSTATUS = "billstatus";
    /**所属组织*/
    public static final String BK_MANUALTALLY_COMPANY = "company";
    /**理单公司*/
    public static final String BK_MANUALTALLY_TALLYCOMPANY = "tallycompany";
    /**客户币别*/
    public static final String BK_MANUALTALLY_CUSCURRENCY = "cuscurrency";
    /**币别*/
    public static final String BK_MANUALTALLY_CURRENCY = "currency";
    /**兑换率*/
    public static final String BK_MANUALTALLY_EXCHANGERATE = "exchangerate";
    /**账簿*/
    public static final String BK_MANUALTALLY_ACCOUNTBOOK = "accountbook";
    /**汇率*/
    public static final String BK_MANUALTALLY_EXRATE = "exrate";
    /**汇率类型*/
    public static final String BK_MANUALTALLY_RATETYPE = "ratetype";
    /**汇率日期*/
    public static final String BK_MANUALTALLY_RATEDATE = "ratedate";
    /**申请日期*/
    public static final String BK_MANUALTALLY_APPLYDATE = "applydate";
    /**业务日期*/
    public static final String BK_MANUALTALLY_BIZDATE = "bizdate";
    /**预估入账日期*/
    public static final String BK_MANUALTALLY_BOOKDATE = "bookdate";
    /**是否多币别*/
    public static final String BK_MANUALTALLY_ISMULTICURRENCY = "ismulticurrency";
    /**原币金额*/
    public static final String BK_MANUALTALLY_ORIAMOUNT = "oriamount";
    /**理单审批额*/
    public static final String BK_MANUALTALLY_TALLYAMOUNT = "tallyamount";
    /**标准金额*/
    public static final String BK_MANUALTALLY_STANDARDAMOUNT = "standardamount";
    /**数量*/
    public static final String BK_MANUALTALLY_QUANTITY = "quantities";
    /**原币无税单价*/
    public static final String BK_MANUALTALLY_BASEPRICE = "baseprice";
    /**原币含税单价*/
    public static final String BK_MANUALTALLY_PRICE= "price";
    /**原币含税金额*/
    public static final String BK_MANUALTALLY_AMOUNT = "amount";
    /**费用项目*/
    public static final String BK_MANUALTALLY_ACCOUNT = "account";
    /**单位*/
    public static final String BK_MANUALTALLY_UNIT = "unit";
    /**下一步审批人*/
    public static final String BK_MANUALTALLY_NEXTAUDITOR = "nextauditor";
    /**理单公司.名称*/
    public static final String BK_MANUALTALLY_TALLYCOMPANY_NAME = "tallycompany.name";
    /**借款金额*/
    public static final String BK_MANUALTALLY_LOANAMOUNT = "loanamount";
    /**标准借款金额*/
    public static final String BK_MANUALTALLY_LOANSTANAMOUNT = "loanstanamount";
    /**理单类型*/
    public static final String BK_MANUALTALLY_BIZTYPE = "biztype";
    /**申请人*/
    public static final String BK_MANUALTALLY_APPLIER = "applier";
    /**核算组织*/
    public static final String BK_MANUALTALLY_ORG = "org";
    /**业务类型明细*/
    public static final String BK_MANUALTALLY_BIZDETAILTYPE = "bizdetailtype";
    /**下游单据*/
    public static final String BK_MANUALTALLY_RELATEDBILL = "relatedbill";
    /**下游单据号*/
    public static final String BK_MANUALTALLY_RELATEBILLNO = "relatebillno";
    /**是否已核销*/
    public static final String BK_MANUALTALLY_WRITEOFF = "writeoff";
    /**凭证类型*/
    public static final String BK_MANUALTALLY_VOUCHERTYPE = "vouchertype";
    /**会计期间*/
    public static final String BK_MANUALTALLY_PERIOD = "period";
    /**过期日*/
    public static final String BK_MANUALTALLY_EXPIREDARTE = "expiredate";
    /**辅助核算描述*/
    public static final String BK_MANUALTALLY_ASSGRPDESC = "assgrpdesc";
    /**现金流量项目*/
    public static final String BK_MANUALTALLY_MAINCFITEM = "maincfitem";
    /**现金流量辅助核算*/
    public static final String BK_MANUALTALLY_MAINCFASSGRP = "maincfassgrp";
    /**现金流量金额*/
    public static final String BK_MANUALTALLY_MAINCFAMOUNT = "maincfamount";
    /**申请人职位*/
    public static final String BK_MANUALTALLY_APPLIERPOSITION = "applierposition";
    /**摘要*/
    public static final String BK_MANUALTALLY_ABSTRACT = "abstract";
    /**理单摘要*/
    public static final String BK_MANUALTALLY_TALLYABSTRACT = "tallyabstract";
    /**中台导入标记*/
    public static final String BK_MANUALTALLY_IMPORTTAG = "importtag";
    /**校验标记*/
    public static final String BK_MANUALTALLY_VERIFYTAG = "verifytag";
    /**含税单价反算*/
    public static final String BK_MANUALTALLY_PRICEBACKCAL = "pricebackcal";
    /**汇率反算*/
    public static final String BK_MANUALTALLY_EXRATEBACKCAL = "exratebackcal";
    /**原币含税金额反算*/
    public static final String BK_MANUALTALLY_ORIBACKCAL = "oribackcal";
    
    
    /**以下是预收单实体中的相关字段*/
    /**单据id*/
    public static final String FR_GLRRECBILL_ID = "id";
    /**业务类型*/
    public static final String FR_GLRRECBILL_BIZTYPE = "biztype";
    /**核算组织*/
    public static final String FR_GLRRECBILL_ACCOUNT_ORG = "accountingorg";
    /**单据编号*/
    public static final String FR_GLRRECBILL_BILLNO = "billno";
    /**申请部门*/
    public static final String FR_GLRRECBILL_DEPT = "userdept";
    /**汇率*/
    public static final String FR_GLRRECBILL_EXCHANGERATE = "exchangerate";
    /**入账日期*/
    public static final String FR_GLRRECBILL_TALLYDATE = "tallydate";
    /**汇率日期*/
    public static final String FR_GLRRECBILL_EXRATEDATE = "exratedate";
    /**汇率表*/
    public static final String FR_GLRRECBILL_EXRATETABLE = "exratetable";
    /**合计预收金额*/
    public static final String FR_GLRRECBILL_RECAMOUNTSUM = "recamountsum";
    /**合计预收本位币金额*/
    public static final String FR_GLRRECBILL_STDRECAMOUNTSUM = "standardrecamountsum";
    /**收款人*/
    public static final String FR_GLRRECBILL_RECEIPTER = "receipter";
    /**收款账号*/
    public static final String FR_GLRRECBILL_RECEIPTERACCOUNT = "receipteraccount";
    /**收款银行*/
    public static final String FR_GLRRECBILL_RECEIPTERBANK = "receipterbank";
    /**收款金融机构*/
    public static final String FR_GLRRECBILL_RECEIPTERFINBANK = "receipterfinbank";
    /**收款账号ID*/
    public static final String FR_GLRRECBILL_RECEIPTERACCOUNT_ID = "receipteraccountid";
    /**单据状态*/
    public static final String FR_GLRRECBILL_BILLSTATUS = "billstatus";
    /**合计出纳实收*/
    public static final String FR_GLRRECBILL_CASRECAMOUNT = "casrecamount";
    /**合计本次认领金额*/
    public static final String FR_GLRRECBILL_CLAIMAMOUNT = "claimamount";
    /**合计出纳待认领金额*/
    public static final String FR_GLRRECBILL_CASTORECAMOUNT = "castorecamount";
    /**本位币*/
    public static final String FR_GLRRECBILL_LOCALCURRENCY = "localcurrency";
    /**预收单号*/
    public static final String FR_GLRRECBILL_RECBILLNO = "recbillno";
    /**最后修改时间*/
    public static final String FR_GLRRECBILL_MODIFYTIME = "modifytime";
    /**来源单据号*/
    public static final String FR_GLRRECBILL_RESOURCEBILLNO = "resourcebillno";
    /**入账信息*/
    public static final String FR_GLRRECBILL_TALLYENTRY = "tallyentry";
    /**收款方类型*/
    public static final String FR_GLRRECBILL_T_PAYTYPE = "paytype";
    /**结算信息*/
    public static final String FR_GLRRECBILL_SETTLEENTRY = "settleentry";
    /**出纳认领信息*/
    public static final String FR_GLRRECBILL_CAVENTRY = "caventry";
    /**付款信息-结算类型*/
    public static final String FR_GLRRECBILL_S_SETTLEMENTTYPE = "settlementtype";
    /**付款信息-付款方类型*/
    public static final String FR_GLRRECBILL_S_PAYERTYPE = "payertype";
    /**付款信息-供应商*/
    public static final String FR_GLRRECBILL_S_SUPPLIER = "supplier";
    /**付款信息-客户*/
    public static final String FR_GLRRECBILL_S_CUSTOMER = "customer";
    /**付款信息-往来核算组织*/
    public static final String FR_GLRRECBILL_S_CASORG = "casorg";
    /**付款信息-付款人*/
    public static final String FR_GLRRECBILL_S_PAYER = "payer";
    /**付款信息-付款人姓名*/
    public static final String FR_GLRRECBILL_S_PAYERNAME = "payername";
    /**付款信息-付款人账号*/
    public static final String FR_GLRRECBILL_S_PAYERACCOUNT = "payeraccount";
    /**付款信息-付款人账号ID*/
    public static final String FR_GLRRECBILL_S_PAYERACCOUNTID = "payeraccountid";
    /**付款信息-申请预收金额*/
    public static final String FR_GLRRECBILL_S_RECAMOUNT = "recamount";
    /**付款信息-标准预收金额*/
    public static final String FR_GLRRECBILL_S_STANDARDRECAMOUNT = "standardrecamount";
    /**入账信息-申请预收金额*/
    public static final String FR_GLRRECBILL_T_TALLYAMOUNT = "tallyamount";
    /**入账信息-标准预收金额*/
    public static final String FR_GLRRECBILL_T_STDTALLYAMOUNT = "standardtallyamount";
    /**入账信息-业务类型明细*/
    public static final String FR_GLRRECBILL_T_BIZTYPEDETAIL = "tbiztypedetail";
    /**
     * Key substitute. It sits among the T_ constants, which name tally entry fields.
     */
    public static final String FR_GLRRECBILL_T_SUBSTITUTE = "substitute";
    /**入账信息-来源分录ID*/
    public static final String FR_GLRRECBILL_T_RESOURCEENTRYID = "resourceentryid";
    /**出纳认领信息-付款库单号*/
    public static final String FR_GLRRECBILL_C_SOURCEBILLNO = "sourcebillno";
    /**出纳认领信息-付款库原币金额*/
    public static final String FR_GLRRECBILL_C_PAYAMOUNT = "payamount";
    /**出纳认领信息-付款库本位币金额*/
    public static final String FR_GLRRECBILL_C_STDPAYAMOUNT = "standardpayamount";
    /**出纳认领信息-出纳待认领金额*/
    public static final String FR_GLRRECBILL_C_CAVAMOUNT = "ccavamount";
    /**出纳认领信息-申请认领原币金额*/
    public static final String FR_GLRRECBILL_C_CAVROUTEAMOUNT = "ccavrouteamount";
    /**出纳认领信息-本次认领原币金额*/
    public static final String FR_GLRRECBILL_C_CAVUNPAYAMOUNT = "cavunpayamount";
    /**出纳认领信息-付款库未退款原币金额*/
    public static final String FR_GLRRECBILL_C_CAVPAYAMOUNT = "cavpayamount";
    /**出纳认领信息-说明*/
    public static final String FR_GLRRECBILL_C_DESCRIPTION = "cdescription";
    /**
     * Cashier claim key for the source entry id. The tally entry uses a different key,
     * resourceentryid, for its source entry id, so the two cannot be swapped.
     */
    public static final String FR_GLRRECBILL_C_SOURCEENTRYID = "sourceentryid";
    /**出纳认领信息-业务类型明细*/
    public static final String FR_GLRRECBILL_C_BIZTYPEDETAIL = "cbiztypedetail";
    /**出纳认领信息-业务日期*/
    public static final String FR_GLRRECBILL_C_BUSINESSDATE = "cbusinessdate";
    /**出纳认领信息-币别*/
    public static final String FR_GLRRECBILL_C_SOURCECURRENCY = "sourcecurrency";
    /**出纳认领信息-本位币*/
    public static final String FR_GLRRECBILL_C_SOURCELOCALCURRENCY = "sourcelocalcurrency";
    /**付款计划回写-原始单据ID*/
    public static final String FR_GLRRECBILL_WB_WRITEBACKBILLID = "writebackbillid";
    /**付款计划回写-原始单据编号*/
    public static final String FR_GLRRECBILL_WB_WRITEBACKBILL = "writebackbill";
    /**付款计划回写-操作*/
    public static final String FR_GLRRECBILL_WB_WRITEBACKOP = "writebackop";
    /**付款计划回写-操作时间*/
    public static final String FR_GLRRECBILL_WB_WRITEBACKTIME = "writebacktime";
    
    
    /**fr_paybill_selc付款流程落库中间表*/
    public static final String FR_PAYBILL_SELC_ENTRYID = "entryid";
    /**
     * Key entrykey in the intermediate table. It sits beside entryid, so both are kept as separate
     * fields.
     */
    public static final String FR_PAYBILL_SELC_ENTRYKEY = "entrykey";
    /**
     * Key billid. It differs from the receipt bill's own primary key, which is id per
     * FR_GLRRECBILL_ID.
     */
    public static final String FR_PAYBILL_SELC_BILLID = "billid";
    /**
     * Same string as BK_MANUALTALLY_BILLNO, FR_GLRRECBILL_BILLNO and CAS_RECBILL_BILLNO, so one
     * select list built from it fits each of those entities.
     */
    public static final String FR_PAYBILL_SELC_BILLNO = "billno";
    /**
     * Key billtype in the intermediate table.
     */
    public static final String FR_PAYBILL_SELC_BILLTYPE = "billtype";
    /**
     * Same value as FR_GLRRECBILL_C_PAYAMOUNT, so the table and the cashier claim entry use the
     * same field key.
     */
    public static final String FR_PAYBILL_SELC_PAYAMOUNT = "payamount";
    /**
     * Same value as FR_GLRRECBILL_C_CAVUNPAYAMOUNT, so the table and the cashier claim entry use
     * the same field key.
     */
    public static final String FR_PAYBILL_SELC_CAVUNPAYAMOUNT = "cavunpayamount";
    /**
     * The value is stoppaymentamount in full, though the constant name shortens it.
     */
    public static final String FR_PAYBILL_SELC_STOPPAYAMOUNT = "stoppaymentamount";
    
    /**cas_recbill收款单单号*/
    public static final String CAS_RECBILL_BILLNO = "billno";


    /**
     * Joins the keys with commas and no spaces, in argument order; PKID and BK_MANUALTALLY_BILLNO
     * give id,billno. No arguments give an empty string, duplicates are kept, a null element is
     * written as the text null, and a null array throws NullPointerException.
     */
    public static String buildSelectField(String... fields) {
        return String.join(",", fields);
    }
}
