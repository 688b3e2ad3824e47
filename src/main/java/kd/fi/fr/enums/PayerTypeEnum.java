/*
 * Enumerates payer types, each pairing a display name loaded once from fi-fr-common when the class
 * initialises with a type string such as bd_supplier or other. getValue looks a constant up by
 * that string.
 */
package kd.fi.fr.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 付款方类型
 * 
 */
public enum PayerTypeEnum {

	//供应商
	SUPPLIER(getSUPPLIER(), "bd_supplier"),
	//客户
	CUSTOMER(getCUSTOMER(), "bd_customer"),
	//内部公司
	CASORG(getCASORG(), "bos_org"),
	//人员
	PAYER(getPAYER(), "er_payeer"),
	//其他
	OTHER(getOTHER(), "other");

	private static String getSUPPLIER() {
		return ResManager.loadKDString("供应商", "PayerTypeEnum_0", "fi-fr-common");
	}

	private static String getCUSTOMER() {
		return ResManager.loadKDString("客户", "PayerTypeEnum_1", "fi-fr-common");
	}

	private static String getCASORG() {
		return ResManager.loadKDString("内部公司", "PayerTypeEnum_2", "fi-fr-common");
	}

	private static String getPAYER() {
		return ResManager.loadKDString("人员", "PayerTypeEnum_3", "fi-fr-common");
	}

	private static String getOTHER() {
		return ResManager.loadKDString("其他", "PayerTypeEnum_4", "fi-fr-common");
	}

	private String typeName;

	private String type;

	/**
	 * 构造方法
	 */
	private PayerTypeEnum(String name, String type) {
		this.typeName = name;
		this.type = type;
	}

	/**
	 * Compares the stored type string exactly; bos_org gives CASORG, and an unknown or null key
	 * returns null.
	 */
	public static PayerTypeEnum getValue(String key) {
		for (PayerTypeEnum tv : PayerTypeEnum.values()) {
			if (tv.type.equals(key)) {
				return tv;
			}
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}
}
