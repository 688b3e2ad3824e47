/*
 * Looks up a paying organization's default payment account, either as a bank account or as a cash
 * account, and the bank of a given bank account. Each method runs one single-row query, then
 * copies the selected fields into a DTO or returns the value directly.
 */
package kd.fi.fr.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fr.dto.BankAccountDTO;
import kd.fi.fr.dto.CasAccountDTO;

/**
 * 代垫付单
 * 
 */
public class GLReimBillHelper {
	private static final String BD_ACCOUNTBANKS = "bd_accountbanks";
	private static final String CAS_ACCOUNTCASH = "cas_accountcash";

	public static BankAccountDTO queryPayerAccount(Long payerId) {
		QFilter payOrgfilter = new QFilter("company", "=", payerId);
		QFilter defaultbankfilter = new QFilter("isdefaultpay", "=", '1');
		QFilter normalfilter = new QFilter("acctstatus", "=", "normal");
		// A bank account qualifies only if it belongs to the company, is flagged as default for
		// payment and has normal status.
		DynamicObject dynObj = QueryServiceHelper.queryOne(BD_ACCOUNTBANKS, "id,bankaccountnumber,bank",
				new QFilter[] { payOrgfilter, defaultbankfilter,normalfilter });
		if (null != dynObj) {
			BankAccountDTO bankaccount =new BankAccountDTO();
			bankaccount.setId(dynObj.getLong("id"));
			bankaccount.setBank(dynObj.getLong("bank"));
			bankaccount.setAccountNumber(dynObj.getString("bankaccountnumber"));
			return  bankaccount;
		}
		// Null means the company has no qualifying bank account, so callers must check for it.
		return null; 
	}
	
	public static CasAccountDTO queryPayerAccountByOrg(Long payerId) {
		QFilter payOrgfilter = new QFilter("org", "=", payerId);
		QFilter defaultpayerfilter = new QFilter("isdefaultpayer", "=", '1');
		
		QFilter closestatusfilter = new QFilter("closestatus", "=", "0");
		QFilter enablefilter = new QFilter("enable", "=", "1");
		// A cash account counts only when it belongs to the org, is flagged as default payer, has
		// closestatus "0" and enable "1".
		DynamicObject dynObj = QueryServiceHelper.queryOne(CAS_ACCOUNTCASH, "id,number",
				new QFilter[] {payOrgfilter, defaultpayerfilter,closestatusfilter,enablefilter });
		if (null != dynObj) {
			CasAccountDTO casaccount =new CasAccountDTO();
			casaccount.setId(dynObj.getLong("id"));
			casaccount.setCasAccountNumber(dynObj.getString("number"));
			return  casaccount; 
		}
		return null; 
	}
	
	/***
	 * 查询银行账号表的银行字段
	 * @param bankAccountId 银行账号表id
	 * @return bank 银行id
	 */
	public static Long queryBankPK(Long bankAccountId) {
		QFilter qFilter = new QFilter("id", "=", bankAccountId);
		DynamicObject dynObj = QueryServiceHelper.queryOne(BD_ACCOUNTBANKS, "id,bank", new QFilter[] { qFilter });
		if (null != dynObj) {
			return dynObj.getLong("bank");
		}
		// Unlike the other two lookups, a missing account yields 0L rather than null.
		return 0L;
	}
}
