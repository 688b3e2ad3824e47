/*
 * Fills and clears the payer, payee and receipter bank fields on a form's data model, and looks up
 * the account details that go into them. Each lookup picks its source by type: the CASORG type
 * reads am_accountbank by company or by id, the PAYER type reads er_payeer by id, and for payer
 * lookups any other type is used as an entity name whose entry_bank rows are searched. Every
 * lookup ends in setAccountInfo, which turns the found row into an AccountInfo, or returns null
 * when nothing was found. The fill and clear methods write that result into header fields, or into
 * an entry row when the row index is not -1, with the writes placed between beginInit and endInit
 * before the touched controls are refreshed. The setPayeeProperty overloads are change handlers
 * that route to either the clear step or a reset of the account fields, depending on which field
 * changed.
 */
package kd.fi.fr.utils;

import java.util.Iterator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.fr.enums.PayerTypeEnum;

public class ReimbursePayerAcctUtils {

    /**
     * Entity names and column aliases shared by the queries; each query renames its own columns to
     * these aliases so setAccountInfo can read any source with one set of names.
     */
    private static String CASACCOUNTENTITY = "am_accountbank";
    private static String PARERACCOUNTENTITY = "er_payeer";
    private static String ID = "id";
    private static String ACCOUNTBANKID = "accountBankId";
    private static String BANKACCOUNT = "bankaccount";
    private static String ACCOUNTNAME = "accountname";
    private static String BANK = "bank";
    private static String CURRENCY = "currency";
    /**
     * Every query aliases its default flag to this name, whether it comes from isdefaultrec,
     * isdefaultpay, isdefault or the entry's own isdefault_bank.
     */
    private static String ISDEFAULT = "isdefault_bank";
    private static String ENTRY_BANK = "entry_bank";
    /**
     * Header payee fields, written by the three-argument fillBankInfoV1 and the header
     * setPayeeProperty.
     */
    private static final String PAYEETYPE = "payeetype";
    private static final String PAYEE = "payee";
    private static final String PAYEE_ID = "payeeid";
    private static final String PAYEEACCOUNT = "payeeaccount";
    private static final String PAYEEBANK = "payeebank";
    private static final String PAYEEACCBANK = "payeeaccbank";

    //分录行收款人相关字段
    private static final String MUTIL_PAYEETYPE = "mutilpayeetype";
    private static final String MUTIL_PAYEE = "mutilpayee";
    private static final String MUTIL_PAYEE_ID = "mutilpayeeid";
    private static final String MUTIL_PAYEEACCOUNT = "mutilpayeeaccount";
    private static final String MUTIL_PAYEEBANK = "mutilpayeebank";
    private static final String MUTIL_PAYEEACCBANK = "mutilpayeeaccbank";

    /**
     * 清空无用值
     */
    public static void clearOldPayer(IFormView view, Integer rowIndex, String payerTyte){
        // Each optional reference field is cleared only when the model has that property, so the
        // same method works on forms that lack supplier, customer or casorg; a rowIndex of -1
        // targets the header.
        IDataModel iDataModel = view.getModel();
        iDataModel.beginInit();
        IDataEntityProperty iDataEntityProperty = iDataModel.getProperty("supplier");
        if(iDataEntityProperty != null){
            setValueDIY(iDataModel, "supplier", null, rowIndex);
        }
        iDataEntityProperty = iDataModel.getProperty("customer");
        if(iDataEntityProperty != null){
            setValueDIY(iDataModel, "customer", null, rowIndex);
        }
        iDataEntityProperty = iDataModel.getProperty("casorg");
        if(iDataEntityProperty != null){
            setValueDIY(iDataModel, "casorg", null, rowIndex);
        }
        // payer and payeraccountid are cleared for every type; only the typed name, account and
        // bank survive, and only when the type is "other".
        setValueDIY(iDataModel, "payer", null, rowIndex);
        setValueDIY(iDataModel, "payeraccountid",null, rowIndex);
        if(!"other".equals(payerTyte)) { //不是其他情况，清空其余信息
            setValueDIY(iDataModel, "payername",null, rowIndex);
            setValueDIY(iDataModel, "payeraccount",null, rowIndex);
            setValueDIY(iDataModel, "payerbank",null, rowIndex);
        }
        // Here the view is refreshed before endInit, whereas the fill methods refresh after it.
        view.updateView();
        iDataModel.endInit();
    }

    /**
     * Header counterpart of the entry-row clear, used when the payee type changes.
     */
    public static void clearOldPayee(IFormView view, String payeeType){
        IDataModel iDataModel = view.getModel();
        iDataModel.beginInit();
        IDataEntityProperty iDataEntityProperty = iDataModel.getProperty("payee_supplier");
        if(iDataEntityProperty != null){
            iDataModel.setValue("payee_supplier", null);
        }
        iDataEntityProperty = iDataModel.getProperty("payee_customer");
        if(iDataEntityProperty != null){
            iDataModel.setValue("payee_customer", null);
        }
        iDataEntityProperty = iDataModel.getProperty("payee_org");
        if(iDataEntityProperty != null){
            iDataModel.setValue("payee_org", null);
        }
        iDataEntityProperty = iDataModel.getProperty("payee_user");
        if(iDataEntityProperty != null){
            iDataModel.setValue("payee_user", null);
        }
        if(!"other".equals(payeeType)) { //不是其他情况，清空其余信息
            iDataModel.setValue("payee",null);
            iDataModel.setValue("payeeid",null);
            iDataModel.setValue("payeeaccount",null);
            iDataModel.setValue("payeebank",null);
            iDataModel.setValue("payeeaccbank",null);
        }else {
            // For "other" the typed name, account and bank are kept, but payeeaccbank, which
            // fillBankInfoV1 fills with a looked-up account id, is still cleared.
            iDataModel.setValue("payeeaccbank",null);
        }
        view.updateView();
        iDataModel.endInit();
    }


    /**
     * Same clearing as the header version, applied to the mutil fields of one entry row.
     */
    public static void clearOldPayee(IFormView view, String payeeType,int rowIndex){
        IDataModel iDataModel = view.getModel();
        iDataModel.beginInit();
        IDataEntityProperty iDataEntityProperty = iDataModel.getProperty("mutilpayee_supplier");
        if(iDataEntityProperty != null){
            iDataModel.setValue("mutilpayee_supplier", null,rowIndex);
        }
        iDataEntityProperty = iDataModel.getProperty("mutilpayee_customer");
        if(iDataEntityProperty != null){
            iDataModel.setValue("mutilpayee_customer", null,rowIndex);
        }
        iDataEntityProperty = iDataModel.getProperty("mutilpayee_org");
        if(iDataEntityProperty != null){
            iDataModel.setValue("mutilpayee_org", null,rowIndex);
        }
        iDataEntityProperty = iDataModel.getProperty("mutilpayee_user");
        if(iDataEntityProperty != null){
            iDataModel.setValue("mutilpayee_user", null,rowIndex);
        }
        if(!"other".equals(payeeType)) { //不是其他情况，清空其余信息
            iDataModel.setValue("mutilpayee",null,rowIndex);
            iDataModel.setValue("mutilpayeeid",null,rowIndex);
            iDataModel.setValue("mutilpayeeaccount",null,rowIndex);
            iDataModel.setValue("mutilpayeebank",null,rowIndex);
            iDataModel.setValue("mutilpayeeaccbank",null,rowIndex);
        }else {
            iDataModel.setValue("mutilpayeeaccbank",null,rowIndex);
        }
        view.updateView();
        iDataModel.endInit();
    }

    /**
     * 设值，区分明细和表头（rowIndex 为 -1 时为表头）
     */
    public static void setValueDIY(IDataModel iDataModel, String field, Object value, int rowIndex) {
        // -1 means the header: setValueDIY(m, "payer", null, -1) writes the header field, while a
        // rowIndex of 2 writes that field in entry row 2.
        if (rowIndex == -1) {
            iDataModel.setValue(field, value);
        } else {
            iDataModel.setValue(field, value, rowIndex);
        }
    }

    /**
     * 获取值，区分明细和表头（rowIndex 为 -1 时为表头）
     */
    public static Object getValueDIY(IDataModel iDataModel, String field, int rowIndex) {
        if (rowIndex == -1) {
            return iDataModel.getValue(field);
        } else {
            return iDataModel.getValue(field, rowIndex);
        }
    }

    /**
     * Refreshes either the whole header control or just one row's cell, using the same -1
     * convention.
     */
    public static void updateViewDIY(IFormView view, String field, int rowIndex) {
        if (rowIndex == -1) {
            view.updateView(field);
        } else {
            view.updateView(field, rowIndex);
        }
    }

    /**
     * 赋值付款方账户信息
     */
    public static void fillBankInfo(IDataModel iDataModel, IFormView iFormView, AccountInfo accountInfo, String payerType, Integer rowIndex) {
        // A null accountInfo clears all three payer account fields, so callers can pass a failed
        // lookup straight through.
        iDataModel.beginInit();
        if (accountInfo == null) {
            setValueDIY(iDataModel, "payeraccount", null, rowIndex);
            setValueDIY(iDataModel, "payerbank", null, rowIndex);
            setValueDIY(iDataModel, "payeraccountid",null, rowIndex);
        } else {
            setValueDIY(iDataModel, "payeraccount", accountInfo.getAccount(), rowIndex);
            setValueDIY(iDataModel, "payerbank", accountInfo.getBeBank(), rowIndex);
            // The account id is stored only for the CASORG type; for other types the id belongs to
            // an er_payeer row or an entry row, so the link is cleared instead.
            if(PayerTypeEnum.CASORG.getType().equals(payerType)) {
                setValueDIY(iDataModel, "payeraccountid", accountInfo.getId(), rowIndex);
            } else {
                setValueDIY(iDataModel, "payeraccountid", null, rowIndex);
            }
        }
        iDataModel.endInit();
        // Controls are refreshed after endInit so they show the values just written.
        updateViewDIY(iFormView, "payeraccount", rowIndex);
        updateViewDIY(iFormView, "payerbank", rowIndex);
        updateViewDIY(iFormView, "payeraccountid", rowIndex);
    }

    /**
     * Header payee version of fillBankInfo, with the same null and CASORG rules applied to
     * payeeaccount, payeebank and payeeaccbank.
     */
    public static void fillBankInfoV1(IDataModel iDataModel, IFormView iFormView, AccountInfo accountInfo, String payerType) {
        iDataModel.beginInit();
        if (accountInfo == null) {
            setValueDIY(iDataModel, PAYEEACCOUNT, null, -1);
            setValueDIY(iDataModel, PAYEEBANK, null, -1);
            setValueDIY(iDataModel, PAYEEACCBANK,null, -1);
        } else {
            setValueDIY(iDataModel, PAYEEACCOUNT, accountInfo.getAccount(), -1);
            setValueDIY(iDataModel, PAYEEBANK, accountInfo.getBeBank(), -1);
            if(PayerTypeEnum.CASORG.getType().equals(payerType)) {
                setValueDIY(iDataModel, PAYEEACCBANK, accountInfo.getId(), -1);
            } else {
                setValueDIY(iDataModel, PAYEEACCBANK, null, -1);
            }
        }
        iDataModel.endInit();
        iFormView.updateView(PAYEEACCOUNT);
        iFormView.updateView(PAYEEBANK);
        iFormView.updateView(PAYEEACCBANK);
    }

    /**
     * 分录行设置收款账户信息
     */
    public static void fillBankInfoV1(IDataModel iDataModel, IFormView iFormView, AccountInfo accountInfo, String payerType, int rowIndex) {
        // Writes the values into the mutil payee fields of one row and then refreshes only that
        // row's cells.
        iDataModel.beginInit();
        if (accountInfo == null) {
            setValueDIY(iDataModel, MUTIL_PAYEEACCOUNT, null, rowIndex);
            setValueDIY(iDataModel, MUTIL_PAYEEBANK, null, rowIndex);
            setValueDIY(iDataModel, MUTIL_PAYEEACCBANK,null, rowIndex);
        } else {
            setValueDIY(iDataModel, MUTIL_PAYEEACCOUNT, accountInfo.getAccount(), rowIndex);
            setValueDIY(iDataModel, MUTIL_PAYEEBANK, accountInfo.getBeBank(), rowIndex);
            if(PayerTypeEnum.CASORG.getType().equals(payerType)) {
                setValueDIY(iDataModel, MUTIL_PAYEEACCBANK, accountInfo.getId(), rowIndex);
            } else {
                setValueDIY(iDataModel, MUTIL_PAYEEACCBANK, null, rowIndex);
            }
        }
        iDataModel.endInit();
        iFormView.updateView(MUTIL_PAYEEACCOUNT, rowIndex);
        iFormView.updateView(MUTIL_PAYEEBANK, rowIndex);
        iFormView.updateView(MUTIL_PAYEEACCBANK, rowIndex);
    }

    /**
     * No type is passed here, so receipteraccountid takes the AccountInfo id whatever source it
     * came from.
     */
    public static void fillReceipterBankInfo(IDataModel iDataModel, IFormView iFormView, AccountInfo accountInfo) {
        iDataModel.beginInit();
        if (accountInfo == null) {
            iDataModel.setValue("receipteraccount",null);
            iDataModel.setValue("receipterbank",null);
            iDataModel.setValue("receipteraccountid",null);
        } else {
            iDataModel.setValue("receipteraccount",accountInfo.getAccount());
            iDataModel.setValue("receipterbank",accountInfo.getBeBank());
            iDataModel.setValue("receipteraccountid", accountInfo.getId());
        }
        iDataModel.endInit();
        iFormView.updateView("receipteraccount");
        iFormView.updateView("receipterbank");
        iFormView.updateView("receipteraccountid");
    }

    /**
     * Same as fillReceipterBankInfo except that the bank goes into receipterfinbank.
     */
    public static void fillReceipterFinBankInfo(IDataModel iDataModel, IFormView iFormView, AccountInfo accountInfo) {
        iDataModel.beginInit();
        if (accountInfo == null) {
            iDataModel.setValue("receipteraccount",null);
            iDataModel.setValue("receipterfinbank",null);
            iDataModel.setValue("receipteraccountid",null);
        } else {
            iDataModel.setValue("receipteraccount",accountInfo.getAccount());
            iDataModel.setValue("receipterfinbank",accountInfo.getBeBank());
            iDataModel.setValue("receipteraccountid", accountInfo.getId());
        }
        iDataModel.endInit();
        iFormView.updateView("receipteraccount");
        iFormView.updateView("receipterfinbank");
        iFormView.updateView("receipteraccountid");
    }

    /**
     * Header only, with no beginInit/endInit and no view refresh, so the caller is left to handle
     * display.
     */
    public static void fillPayerBankInfo(IDataModel iDataModel, AccountInfo accountInfo) {
        if (accountInfo == null) {
            iDataModel.setValue("payeraccount",null);
            iDataModel.setValue("payerbank",null);
        } else {
            iDataModel.setValue("payeraccount",accountInfo.getAccount());
            iDataModel.setValue("payerbank",accountInfo.getBeBank());
        }
    }

    /**
     * 得到付款方的默认账号
     */
    public static AccountInfo getPayerDefaultInfo(String payerType, Long personId) {
        DynamicObject dyBank = null;
        if(PayerTypeEnum.CASORG.getType().equals(payerType)) { // 付款人类型是组织，则走账号与组织的关系表取默认
            // For CASORG, personId is the company id, and only an account flagged isdefaultrec =
            // "1" qualifies; bank is read through bank.bebank.
            dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY, "id,bankaccountnumber as bankaccount,company.name as accountname,bank.bebank as bank,currency,isdefaultrec as isdefault_bank", new QFilter[]{new QFilter("company", QCP.equals, personId), new QFilter("isdefaultrec", QCP.equals, "1")});
        }else if(!PayerTypeEnum.PAYER.getType().equals(payerType)) { //资料
            // payerType itself is used as the entity name, and personId as that record's primary
            // key.
            DynamicObject seleAcd = BusinessDataServiceHelper.loadSingle(payerType, "id,bankaccount,accountname,bank,currency,isdefault_bank", new QFilter[] { new QFilter("id", QCP.equals, personId) });
            if (seleAcd == null) {
                return null;
            }
            DynamicObjectCollection entryBanks = seleAcd.getDynamicObjectCollection(ENTRY_BANK);
            // The first entry_bank row flagged as default wins; if no row is flagged, dyBank stays
            // null and the method returns null.
            for (DynamicObject bank : entryBanks) {
                boolean isdefault = bank.getBoolean(ISDEFAULT);
                if (isdefault) {
                    dyBank = bank;
                    break;
                }
            }
        }else{
            // For PAYER, personId is matched against the er_payeer row id itself, so the default
            // flag is read but not required.
            dyBank = QueryServiceHelper.queryOne(PARERACCOUNTENTITY, "id,payeraccount as bankaccount,payer.name as accountname,payerbank.id as bank,currency,isdefault as isdefault_bank", new QFilter[]{new QFilter("id", QCP.equals, personId)});
        }
        return setAccountInfo(payerType, dyBank);
    }

    /**
     * 得到付款方的默认账号（组织取默认付款账户）
     */
    public static AccountInfo getPayerDefaultInfoV1(String payerType, Long personId) {
        DynamicObject dyBank = null;
        if(PayerTypeEnum.CASORG.getType().equals(payerType)) { // 付款人类型是组织，则走账号与组织的关系表取默认
            // Differs from getPayerDefaultInfo only here: the company's default account is chosen
            // by isdefaultpay instead of isdefaultrec.
            dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY, "id,bankaccountnumber as bankaccount,company.name as accountname,bank.bebank as bank,currency,isdefaultpay as isdefault_bank", new QFilter[]{new QFilter("company", QCP.equals, personId), new QFilter("isdefaultpay", QCP.equals, "1")});
        }else if(!PayerTypeEnum.PAYER.getType().equals(payerType)) { //资料
            DynamicObject seleAcd = BusinessDataServiceHelper.loadSingle(payerType, "id,bankaccount,accountname,bank,currency,isdefault_bank", new QFilter[] { new QFilter("id", QCP.equals, personId) });
            if (seleAcd == null) {
                return null;
            }
            DynamicObjectCollection entryBanks = seleAcd.getDynamicObjectCollection(ENTRY_BANK);
            for (DynamicObject bank : entryBanks) {
                boolean isdefault = bank.getBoolean(ISDEFAULT);
                if (isdefault) {
                    dyBank = bank;
                    break;
                }
            }
        }else{
            dyBank = QueryServiceHelper.queryOne(PARERACCOUNTENTITY, "id,payeraccount as bankaccount,payer.name as accountname,payerbank.id as bank,currency,isdefault as isdefault_bank", new QFilter[]{new QFilter("id", QCP.equals, personId)});
        }
        return setAccountInfo(payerType, dyBank);
    }

    /**
     * 获取收款方默认账户
     */
    public static AccountInfo getPayeeDefaultInfo(String payeeType, Long personId) {
        // Only the CASORG type has a source here; any other payeeType leaves dyBank null, so the
        // result is null.
        DynamicObject dyBank = null;
        if (PayerTypeEnum.CASORG.getType().equals(payeeType)) { // 收款人类型是组织，则走账号与组织的关系表取默认
            // Unlike the payer queries, this selects bank itself, so the stored bank is the
            // account's bank reference id, not bank.bebank.
            dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY, "id,bankaccountnumber as bankaccount,company.name as accountname,bank,currency,isdefaultrec as isdefault_bank", new QFilter[]{new QFilter("company", QCP.equals, personId), new QFilter("isdefaultrec", QCP.equals, "1")});
        }
        return setAccountInfo(payeeType, dyBank);
    }

    /**
     * 根据银行信息构建账户信息
     */
    private static AccountInfo setAccountInfo(String payerType, DynamicObject dyBank) {
        // Builds the result only from aliased columns, so every caller's query must supply id,
        // bankaccount, accountname, bank, currency and isdefault_bank.
        if (dyBank == null) {
            return null;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setId(dyBank.getLong(ID));
        accountInfo.setAccount(dyBank.getString(BANKACCOUNT));
        accountInfo.setAccountName(dyBank.getString(ACCOUNTNAME));
        accountInfo.setDefault(dyBank.getBoolean(ISDEFAULT));
        Object bebank;
        Object currency;
        // CASORG and PAYER rows come from QueryServiceHelper as flat columns, so bank and currency
        // are already ids and are read with getLong; only CASORG also records the id as
        // accountBankId.
        if(PayerTypeEnum.CASORG.getType().equals(payerType)) { // 付款人类型是组织，则走账号与组织的关系表
            bebank = dyBank.getLong(BANK);
            currency = dyBank.getLong(CURRENCY);
            accountInfo.setAccountBankId(dyBank.getLong(ID));
        } else if(PayerTypeEnum.PAYER.getType().equals(payerType)) {
            bebank = dyBank.getLong(BANK);
            currency = dyBank.getLong(CURRENCY);
        } else {
            // Rows loaded by loadSingle hold reference objects, so their primary key is taken; an
            // empty reference becomes 0L, e.g. an entry with no currency yields currency 0L.
            bebank = dyBank.getDynamicObject(BANK) == null ? 0L : dyBank.getDynamicObject(BANK).getPkValue();
            currency = dyBank.getDynamicObject(CURRENCY) == null ? 0L : dyBank.getDynamicObject(CURRENCY).getPkValue();
        }
        accountInfo.setBeBank(bebank);
        accountInfo.setCurrency(currency);
        return accountInfo;
    }

    /**
     * Looks an account up by its own id rather than by its owner, and uses the same three sources
     * as getPayerDefaultInfo.
     */
    public static AccountInfo getBankInfo(String payerType, long accountBankId) {
        DynamicObject dyBank = null;
        if(PayerTypeEnum.CASORG.getType().equals(payerType)) { // 付款人类型是组织，则走账号与组织的关系表
            dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY, "id,bankaccountnumber as bankaccount,company.name as accountname,bank.bebank as bank,currency,isdefaultrec as isdefault_bank", new QFilter[] { new QFilter("id", QCP.equals, accountBankId)});
        } else if(PayerTypeEnum.PAYER.getType().equals(payerType)) {
            dyBank = QueryServiceHelper.queryOne(PARERACCOUNTENTITY, "id,payeraccount as bankaccount,payer.name as accountname,payerbank.id as bank,currency,isdefault as isdefault_bank", new QFilter[]{new QFilter("id", QCP.equals, accountBankId)});
        } else {
            // Loads the owning record whose entry_bank contains this id, then scans its entries
            // for the matching row; the loop has no break, so the last match found is kept.
            DynamicObject seleAcd = BusinessDataServiceHelper.loadSingle(payerType, "id,bankaccount,accountname,bank,currency,isdefault_bank", new QFilter[] { new QFilter("entry_bank.id", QCP.equals, accountBankId) });
            if (seleAcd == null) {
                return null;
            }
            DynamicObjectCollection entryBanks = seleAcd.getDynamicObjectCollection(ENTRY_BANK);
            if (entryBanks.size() < 0) {
                return null;
            }
            for (DynamicObject bank : entryBanks) {
                if (bank.getPkValue().equals(accountBankId)) {
                    dyBank = bank;
                }
            }
        }
        return setAccountInfo(payerType, dyBank);
    }
	//获取银行信息，组织账户取默认付款标识
	public static AccountInfo getBankInfoV1(String payerType, long accountBankId) {
		DynamicObject dyBank = null;
		if (PayerTypeEnum.CASORG.getType().equals(payerType)) { // 付款人类型是组织，则走账号与组织的关系表
			// Only difference from getBankInfo: isDefault is taken from isdefaultpay.
			dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY,
					"id,bankaccountnumber as bankaccount,company.name as accountname,bank.bebank as bank,currency,isdefaultpay as isdefault_bank",
					new QFilter[] { new QFilter("id", QCP.equals, accountBankId) });
		} else if (PayerTypeEnum.PAYER.getType().equals(payerType)) {
			dyBank = QueryServiceHelper.queryOne(PARERACCOUNTENTITY,
					"id,payeraccount as bankaccount,payer.name as accountname,payerbank.id as bank,currency,isdefault as isdefault_bank",
					new QFilter[] { new QFilter("id", QCP.equals, accountBankId) });
		} else {
			DynamicObject seleAcd = BusinessDataServiceHelper.loadSingle(payerType,
					"id,bankaccount,accountname,bank,currency,isdefault_bank",
					new QFilter[] { new QFilter("entry_bank.id", QCP.equals, accountBankId) });
			if (seleAcd == null) {
				return null;
			}
			DynamicObjectCollection entryBanks = seleAcd.getDynamicObjectCollection(ENTRY_BANK);
			if (entryBanks.size() < 0) {
				return null;
			}
			for (DynamicObject bank : entryBanks) {
				if (bank.getPkValue().equals(accountBankId)) {
					dyBank = bank;
				}
			}
		}
		return setAccountInfo(payerType, dyBank);
	}
	
	
   /**
    * Payee lookup by account id, CASORG only; other types return null, and bank is the raw bank
    * column as in getPayeeDefaultInfo.
    */
   public static AccountInfo getPayeeBankInfo(String payeeType, long accountBankId) {
        DynamicObject dyBank = null;
        if (PayerTypeEnum.CASORG.getType().equals(payeeType)) { // 收款人类型是组织，则走账号与组织的关系表
            dyBank = QueryServiceHelper.queryOne(CASACCOUNTENTITY, "id,bankaccountnumber as bankaccount,company.name as accountname,bank,currency,isdefaultrec as isdefault_bank", new QFilter[]{new QFilter("id", QCP.equals, accountBankId)});
        }
        return setAccountInfo(payeeType, dyBank);
   }

    /**
     * 收款人相关字段变化时的处理
     */
    public static void setPayeeProperty(IFormView rposForm, IDataModel model, String propName,String payeeType) {
        // Three cases by the changed field: the payee name toggles whether the account can be
        // edited, the payee type clears the old payee, and any other field is treated as a payee
        // reference.
        if(PAYEE.equals(propName)){
            String payeeVal = (String)model.getValue(PAYEE);
            // An empty name locks payeeaccount, so an account cannot be entered without a payee
            // name.
            if(StringUtils.isNotEmpty(payeeVal)){
                rposForm.setEnable(Boolean.TRUE,new String[]{PAYEEACCOUNT});
            }else{
                rposForm.setEnable(Boolean.FALSE,new String[]{PAYEEACCOUNT});
            }
        }else if(PAYEETYPE.equals(propName)){
            //需要清空已存值
            ReimbursePayerAcctUtils.clearOldPayee(rposForm,payeeType);
        }else {
            // The changed field is cast to DynamicObject, so this branch expects a reference field
            // such as a supplier, customer, org or user; a null value leaves the form unchanged.
            DynamicObject obj = (DynamicObject)model.getValue(propName);
            if(obj != null){
                // The name is written before beginInit, unlike the following writes, which happen
                // between beginInit and endInit.
                model.setValue(PAYEE,obj.getLocaleString("name").toString().trim());//名称
                model.beginInit();
                // The id is stored as a string, and the account fields are cleared because they
                // belonged to the previous payee.
                model.setValue(PAYEE_ID,obj.getString("id"));//ID
                model.setValue(PAYEEACCOUNT,null);//账户
                model.setValue(PAYEEBANK,null);
                model.setValue(PAYEEACCBANK,null);
                model.endInit();
                // Each changed header field is refreshed after endInit.
                rposForm.updateView(PAYEE);
                rposForm.updateView(PAYEE_ID);
                rposForm.updateView(PAYEEACCOUNT);
                rposForm.updateView(PAYEEBANK);
                rposForm.updateView(PAYEEACCBANK);
            }
        }
    }

	/**
     * 分录行收款人相关字段变化时的处理
	 */
    public static void setPayeeProperty(IFormView rposForm, IDataModel model, String propName,String payeeType,int rowIndex) {
	    // Entry-row version: the same three cases, using the mutil fields and one row index
	    // throughout.
	    if(MUTIL_PAYEE.equals(propName)){
            String payeeVal = (String)model.getValue(MUTIL_PAYEE,rowIndex);
            if(StringUtils.isNotEmpty(payeeVal)){
                // Enabling is set per row, so other rows keep their own editable state.
                rposForm.setEnable(Boolean.TRUE,rowIndex,new String[]{MUTIL_PAYEEACCOUNT});
            }else{
                rposForm.setEnable(Boolean.FALSE,rowIndex,new String[]{MUTIL_PAYEEACCOUNT});
            }
        }else if(MUTIL_PAYEETYPE.equals(propName)){
            //需要清空已存值
            ReimbursePayerAcctUtils.clearOldPayee(rposForm,payeeType,rowIndex);
        }else {
            // The reference value is read from the same row, so the name, id and account fields
            // reset here affect only that row.
            DynamicObject obj = (DynamicObject)model.getValue(propName,rowIndex);
            if(obj != null){
                model.setValue(MUTIL_PAYEE,obj.getLocaleString("name").toString().trim(),rowIndex);//名称
                model.beginInit();
                model.setValue(MUTIL_PAYEE_ID,obj.getString("id"),rowIndex);//ID
                model.setValue(MUTIL_PAYEEACCOUNT,null,rowIndex);//账户
                model.setValue(MUTIL_PAYEEBANK,null,rowIndex);
                model.setValue(MUTIL_PAYEEACCBANK,null,rowIndex);
                model.endInit();
                rposForm.updateView(MUTIL_PAYEE,rowIndex);
                rposForm.updateView(MUTIL_PAYEE_ID,rowIndex);
                rposForm.updateView(MUTIL_PAYEEACCOUNT,rowIndex);
                rposForm.updateView(MUTIL_PAYEEBANK,rowIndex);
                rposForm.updateView(MUTIL_PAYEEACCBANK,rowIndex);
            }
        }
    }

}
