/*
 * Holds the string keys used to read, write and filter fields of the fr_manualtally_tpl entity
 * through the platform's dynamic-object and query APIs. Every member is a public static final
 * String, so the class only gathers names in one place and holds no state. Each value must match
 * the field key defined for the entity, and changing a value here changes it for every caller that
 * reads a field through the constant.
 */
package kd.fi.fr.constant;

/**
 * 字段实体类，对应单据中的各种字段
 *
 */
public class FrManualTallyTplEntity {

	/**
	 * Primary key field, used when loading or filtering a single record by its identifier.
	 */
	public static final String PKID = "id";
	/**
	 * Entity key passed to load and query helpers for the records whose fields the other constants
	 * name.
	 */
	public static final String ENTITY_NAME = "fr_manualtally_tpl";
	public static final String FR_MANUALTALLY_TPL_CREATOR = "creator";
	public static final String FR_MANUALTALLY_TPL_STATUS = "status";
	public static final String FR_MANUALTALLY_TPL_COMPANY = "company";
	public static final String FR_MANUALTALLY_TPL_GROUP = "group";
	public static final String FR_MANUALTALLY_TPL_TALLYCOMPANY = "tallycompany";
	public static final String FR_MANUALTALLY_TPL_CUSCURRENCY = "cuscurrency";
	public static final String FR_MANUALTALLY_TPL_CURRENCY = "currency";
	/**
	 * The entity has both exchangerate and exrate as separate keys, so the two constants are not
	 * interchangeable.
	 */
	public static final String FR_MANUALTALLY_TPL_EXCHANGERATE = "exchangerate";
	public static final String FR_MANUALTALLY_TPL_ACCOUNTBOOK = "accountbook";
	public static final String FR_MANUALTALLY_TPL_EXRATE = "exrate";
	public static final String FR_MANUALTALLY_TPL_RATETYPE = "ratetype";
	public static final String FR_MANUALTALLY_TPL_RATEDATE = "ratedate";
	public static final String FR_MANUALTALLY_TPL_APPLYDATE = "applydate";
	public static final String FR_MANUALTALLY_TPL_BIZDATE = "bizdate";
	public static final String FR_MANUALTALLY_TPL_BOOKDATE = "bookdate";
	public static final String FR_MANUALTALLY_TPL_ISMULTICURRENCY = "ismulticurrency";
	public static final String FR_MANUALTALLY_TPL_ORIAMOUNT = "oriamount";
	public static final String FR_MANUALTALLY_TPL_TALLYAMOUNT = "tallyamount";
	public static final String FR_MANUALTALLY_TPL_STANDARDAMOUNT = "standardamount";
	/**
	 * The stored key is the plural quantities while the constant name is singular, so compare
	 * against this constant rather than a hand-typed literal.
	 */
	public static final String FR_MANUALTALLY_TPL_QUANTITY = "quantities";
	public static final String FR_MANUALTALLY_TPL_BASEPRICE = "baseprice";
	public static final String FR_MANUALTALLY_TPL_PRICE = "price";
	public static final String FR_MANUALTALLY_TPL_AMOUNT = "amount";
	public static final String FR_MANUALTALLY_TPL_ACCOUNT = "account";
	public static final String FR_MANUALTALLY_TPL_UNIT = "unit";
	/**
	 * Dotted path tallycompany.name, built from the base key, reaches the name property of the
	 * referenced tallycompany object and follows the base key if that value changes.
	 */
	public static final String FR_MANUALTALLY_TPL_TALLYCOMPANY_NAME = FR_MANUALTALLY_TPL_TALLYCOMPANY + ".name";
	public static final String FR_MANUALTALLY_TPL_LOANAMOUNT = "loanamount";
	public static final String FR_MANUALTALLY_TPL_LOANSTANAMOUNT = "loanstanamount";
	public static final String FR_MANUALTALLY_TPL_BIZTYPE = "biztype";
	public static final String FR_MANUALTALLY_TPL_APPLIER = "applier";
	public static final String FR_MANUALTALLY_TPL_ORG = "org";
	public static final String FR_MANUALTALLY_TPL_BIZDETAILTYPE = "bizdetailtype";
	public static final String FR_MANUALTALLY_TPL_RELATEDBILL = "relatedbill";
	public static final String FR_MANUALTALLY_TPL_RELATEBILLNO = "relatebillno";
	public static final String FR_MANUALTALLY_TPL_VOUCHERTYPE = "vouchertype";
	public static final String FR_MANUALTALLY_TPL_PERIOD = "period";
	/**
	 * The key string is expiredate while the constant is spelled EXPIREDARTE, so search for both
	 * spellings when tracing where this field is used.
	 */
	public static final String FR_MANUALTALLY_TPL_EXPIREDARTE = "expiredate";
	public static final String FR_MANUALTALLY_TPL_ASSGRPDESC = "assgrpdesc";
	public static final String FR_MANUALTALLY_TPL_MAINCFITEM = "maincfitem";
	public static final String FR_MANUALTALLY_TPL_MAINCFASSGRP = "maincfassgrp";
	public static final String FR_MANUALTALLY_TPL_MAINCFAMOUNT = "maincfamount";
	public static final String FR_MANUALTALLY_TPL_APPLIERPOSITION = "applierposition";
	public static final String FR_MANUALTALLY_TPL_ABSTRACT = "abstract";
	public static final String FR_MANUALTALLY_TPL_TALLYABSTRACT = "tallyabstract";
	/**
	 * These three keys share the backcal suffix and are kept next to each other, separate from the
	 * amount and price keys they sit beside.
	 */
	public static final String FR_MANUALTALLY_TPL_PRICEBACKCAL = "pricebackcal";
	public static final String FR_MANUALTALLY_TPL_EXRATEBACKCAL = "exratebackcal";
	public static final String FR_MANUALTALLY_TPL_ORIBACKCAL = "oribackcal";
	
	
	
}
