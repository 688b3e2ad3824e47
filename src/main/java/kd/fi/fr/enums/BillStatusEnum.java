/*
 * Enumerates bill statuses, each pairing a display name from the fi-fr-common resource bundle with
 * a one-letter stored code from A to K. The private static getters build the names through
 * ResManager.loadKDString while the constants are created, so each name is resolved once, when the
 * enum class is initialised, and kept in typeName. getValue maps a stored code back to its
 * constant.
 */
package kd.fi.fr.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据状态
 * 
 */
public enum BillStatusEnum {

	//暂存
	DRAFT_STATUS(getDRAFT(), "A"),
	//已提交
	COMITTED_STATUS(getCOMITTED(), "B"),
	//审核中
	INREVIEW_STATUS(getINREVIEW(), "C"),
	//审核通过
	PASS_STATUS(getPASS(), "D"),
	//审核不通过
	UNPASS_STATUS(getUNPASS(), "E"),
	//废弃
	DISCARD_STATUS(getDISCARD(), "F"),
	//等待付款
	WAITPAY_STATUS(getWAITPAY(), "G"),
	//部分付款
	PARTPAY_STATUS(getPARTPAY(), "H"),
	//已付款
	PAYED_STATUS(getPAYED(), "I"),
	//未付款
	NOPAY_STATUS(getNOPAY(), "J"),
	//关闭
	CLOSED(getCLOSED(), "K");

	/**
	 * Each getter loads one name under its own resource key, BillStatusEnum_0 through
	 * BillStatusEnum_10, in the same order as the constants.
	 */
	private static String getDRAFT() {
		return ResManager.loadKDString("暂存", "BillStatusEnum_0", "fi-fr-common");
	}

	private static String getCOMITTED() {
		return ResManager.loadKDString("已提交", "BillStatusEnum_1", "fi-fr-common");
	}

	private static String getINREVIEW() {
		return ResManager.loadKDString("审核中", "BillStatusEnum_2", "fi-fr-common");
	}

	private static String getPASS() {
		return ResManager.loadKDString("审核通过", "BillStatusEnum_3", "fi-fr-common");
	}

	private static String getUNPASS() {
		return ResManager.loadKDString("审核不通过", "BillStatusEnum_4", "fi-fr-common");
	}

	private static String getDISCARD() {
		return ResManager.loadKDString("废弃", "BillStatusEnum_5", "fi-fr-common");
	}

	private static String getWAITPAY() {
		return ResManager.loadKDString("等待付款", "BillStatusEnum_6", "fi-fr-common");
	}

	private static String getPARTPAY() {
		return ResManager.loadKDString("部分付款", "BillStatusEnum_7", "fi-fr-common");
	}

	private static String getPAYED() {
		return ResManager.loadKDString("已付款", "BillStatusEnum_8", "fi-fr-common");
	}

	private static String getNOPAY() {
		return ResManager.loadKDString("未付款", "BillStatusEnum_9", "fi-fr-common");
	}

	private static String getCLOSED() {
		return ResManager.loadKDString("关闭", "BillStatusEnum_10", "fi-fr-common");
	}

	/** 状态名称 */
	private String typeName;
	/** 状态编码 */
	private String type;

	/**
	 * 构造方法
	 */
	private BillStatusEnum(String name, String type) {
		this.typeName = name;
		this.type = type;
	}

	/**
	 * Scans the constants in declaration order; "D" gives PASS_STATUS, while an unknown code or
	 * null returns null, so callers must check before use.
	 */
	public static BillStatusEnum getValue(String key) {
		for (BillStatusEnum tv : BillStatusEnum.values()) {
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
