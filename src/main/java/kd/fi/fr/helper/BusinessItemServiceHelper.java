/*
 * Reads business-item parameter values and maps business-item numbers to the bill types linked to
 * them. getParamValue merges the values of all matching parameter rows into one flat list of
 * semicolon-separated codes. getRelBillType runs one query per item number and keeps only items
 * that have linked bill rows.
 */
package kd.fi.fr.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

public class BusinessItemServiceHelper {
	
	/**
	 * 查询业务标识参数的值
	 * @param paramNumber	业务标识参数的编码
	 * @param businessItemPk 业务标识的ID
	 * @return 参数值按分号拆分后的列表
	 */
	public static List<String> getParamValue(Object paramNumber, Object businessItemPk) {
		QFilter[] filters = {new QFilter("businessitem.id", "=", businessItemPk), new QFilter("paramid.number", "=", paramNumber)};
		DynamicObject[] paramValues = BusinessDataServiceHelper.load("bd_busitemrelparam","value", filters);
		List<String> list = new ArrayList<String>(10);
		for(DynamicObject paramValue : paramValues) {
			String val = paramValue.getString("value");
			if(StringUtils.isNotEmpty(val)) {
				// Java's split drops trailing empty parts: "A;B;" gives [A, B], but "A;;B" gives
				// [A, "", B]; duplicates across rows are kept.
				String[] busiItemNumber = val.split(";");
				list.addAll(Arrays.asList(busiItemNumber));
			}
		}
		return list;
	}
	
	/**
	 * 过滤出存在业务标识的单据
	 * @param businessItemNumber 业务标识编码
	 * @return 业务标识编码与单据类型编码的对应关系
	 */
	public static Map<String, List<String>> getRelBillType(List<String> businessItemNumber) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> list = null;
		for(String busiItem : businessItemNumber) {
			// One query is issued per item number, so the cost grows with the input list.
			QFilter[] filters = {new QFilter("businessitem.number", "=", busiItem)};
					DynamicObject[] businessItemBills = BusinessDataServiceHelper.load("bd_businessitembill",
							"billtype.id", filters);
			// Items with no linked bill rows get no map key at all, not an empty list.
			if(businessItemBills.length > 0) {
				list = new ArrayList<String>(10);
				for(DynamicObject obj :businessItemBills) {
					DynamicObject billTypeObj = (DynamicObject)obj.get("billtype");
					// Rows without a bill type are skipped, so an item whose rows all lack one
					// maps to an empty list.
					if (billTypeObj != null) {
						list.add( billTypeObj.getString("number"));
					}

				}
				map.put(busiItem, list);
			}
		}
		return map;
	}
}
