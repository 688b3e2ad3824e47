/*
 * Narrows the expense item picker to enabled leaf items linked both to the chosen business item
 * and to the form's bill type, and, unless the bill type is fr_manualtallybill, drops items whose
 * department links all point outside the chosen administrative org and the orgs returned for it.
 * beforeF7Select needs the accounting org, administrative org and business item values from the
 * form model, all read through field keys given to the constructor. getExpItemTreeFilter resolves
 * the ids in memory from three lookups and hands the list one "id in" filter.
 * getRelatedExpItemsByBillType may rewrite the billType field before the manual tally check reads
 * it.
 */
package kd.fi.fr.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class BeforeExpItemF7SelectListener implements BeforeF7SelectListener {

    private static final String expenseItemKey = "expenseitem";
    public static final String DAILY_REIMBURSE_SSC = "er_dailyreimbursebil_ssc";
    public static final String DAILY_REIMBURSE_SSC_ = "er_dailyreimbursebill_ssc";

    private IFormView view;
    private String billType;
    private String accountancyOrg;
    private String administrativeOrg;
    private String businessItem;

    public BeforeExpItemF7SelectListener(IFormView view, String billType, String accountancyOrg,
                                         String administrativeOrg, String businessItem) {
        this.view = view;
        this.billType = billType;
        this.accountancyOrg = accountancyOrg;
        this.administrativeOrg = administrativeOrg;
        this.businessItem = businessItem;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // 当前选择的会计主体
        Object accountancyOrgO = this.view.getModel().getValue(this.accountancyOrg);
        // 当前选择的部门
        Object administrativeOrgO = this.view.getModel().getValue(this.administrativeOrg);
        // 当前选择的业务项目
        Object businessItemO = this.view.getModel().getValue(this.businessItem);
        // If any of the three values is empty, the picker opens without this listener's filters.
        if (accountancyOrgO == null || administrativeOrgO == null || businessItemO == null) {
            return;
        }
        Long accountancyOrgId = Long.parseLong(((DynamicObject) accountancyOrgO).getPkValue().toString());
        Long administrativeOrgId = Long.parseLong(((DynamicObject) administrativeOrgO).getPkValue().toString());
        // Primary keys are parsed from their text, so a non-numeric key throws
        // NumberFormatException.
        Long businessItemId = Long.parseLong(((DynamicObject) businessItemO).getPkValue().toString());

        // 构造树过滤条件:非停用、与所选业务事项相关的、与单据类型相关的，且未设置部门或与所选部门相关的
        QFilter treeFilter = getExpItemTreeFilter(administrativeOrgId, businessItemId);

        // 设置F7过滤条件
        ListShowParameter cardF7Param = (ListShowParameter) e.getFormShowParameter();
        // 设置列表过滤条件
        cardF7Param.getListFilterParameter().getQFilters().add(treeFilter);
        cardF7Param.getListFilterParameter().getQFilters().add(QFilter.of("isleaf=?", true));//只显示子节点
        // 设置主界面参数，用于二开根据过滤类型扩展
        cardF7Param.setCustomParam("treeFilter", treeFilter.toSerializedString());
        // The serialized filter and accounting org id are passed as custom parameters for the
        // opened list to read.
        cardF7Param.setCustomParam("useOrgId", accountancyOrgId);
        // Sets the picker caption from a localized resource string.
        cardF7Param.setCaption(ResManager.loadKDString("业务项目", "BeforeExpItemF7SelectListener_0", "fi-fr-common", new Object[0]));
    }

    public QFilter getExpItemTreeFilter(final Long adminOrgId, final Long busItemId) {
        Set<Long> expItemIds = new HashSet<>(16);
        // 与所选业务事项相关的费用项目
        Set<Long> expItemIds_1 = getRelatedExpItemsByBusItem(busItemId);
        // 与同类型单据相关的费用项目
        Set<Long> expItemIds_2 = getRelatedExpItemsByBillType();

        expItemIds.addAll(expItemIds_1);
        // 取两者的交集
        expItemIds.retainAll(expItemIds_2);

        if (!"fr_manualtallybill".equals(this.billType)) {
            // 去掉已设置部门但与所选部门不相关的费用项目
            Set<Long> expItemIds_3 =  getNotRelDeptExpItemIds(expItemIds, adminOrgId);
            // Items with no department rows are not in the returned set, so they stay selectable.
            expItemIds.removeAll(expItemIds_3);
        }

        QFilter treeFilter = new QFilter("id", "in", expItemIds);
        treeFilter.and(new QFilter("enable", "=", Boolean.TRUE));
        return treeFilter;
    }

    public Set<Long> getRelatedExpItemsByBillType() {
        Set<Long> relatedExpItemPks = new HashSet<>(16);

        // 兼容拼写有误的单据类型编码
        if (DAILY_REIMBURSE_SSC.equals(this.billType)) {
            // Writes the corrected code back to the field, so the manual tally check in
            // getExpItemTreeFilter sees it.
            this.billType = DAILY_REIMBURSE_SSC_;
        }

        // 获取单据类型
        Map<Object, DynamicObject> billTypes = BusinessDataServiceHelper.loadFromCache(
                "er_billtype", "id,number", new QFilter[] { new QFilter("number", "=", this.billType) });
        List<Long> billTypeIds = new ArrayList(10);
        billTypes.keySet().forEach((p) -> {
            billTypeIds.add(((Long) p));
        });

        if (billTypeIds.size() > 0) {
        	// When several bill types share the number, only the first key in the map's order is
        	// used.
        	QFilter typeFilter = new QFilter("billtype", "=", billTypeIds.get(0));
        	DynamicObjectCollection relatedExpItems = QueryServiceHelper.query("er_expenseitembill", "expenseitem.id",
        			new QFilter[] { typeFilter });
        	if (null != relatedExpItems && relatedExpItems.size() > 0) {
        		// Replaces the empty set with the collected ids.
        		relatedExpItemPks = relatedExpItems.stream().map(v -> v.getLong("expenseitem.id")).collect(Collectors.toSet());
			}
        }

        return relatedExpItemPks;
    }

    public Set<Long> getRelatedExpItemsByBusItem(final Long busItemId) {
        Set<Long> relatedExpItemPks = new HashSet<>(8);

        // Loads every relation row for the business item and keeps the linked expense item ids.
        DynamicObject[] relExpItems = BusinessDataServiceHelper.load("bd_busitemrelexpitem_",
                expenseItemKey + ".id", new QFilter[] { new QFilter("businessitem", "=", busItemId) });
        for (DynamicObject item : relExpItems) {
            relatedExpItemPks.add(item.getLong(expenseItemKey + ".id"));
        }

        return relatedExpItemPks;
    }

    /**
     * Returns the candidate items that have department rows of which none matches. Item A with
     * rows for the chosen dept and another is kept out of the result; item B with rows only for
     * another dept is returned; item C with no rows is not returned.
     */
    private Set<Long> getNotRelDeptExpItemIds(Set<Long> expItemIds, Long deptId){
        QFilter expItemIdFil = new QFilter("expenseitem.id", "in", expItemIds);
        List<Long> allOrgs = OrgUnitServiceHelper.getAdminOrgRelation(Collections.singletonList(deptId), true);
        // The chosen department itself also counts as a match.
        allOrgs.add(deptId);
        String algoKey = this.getClass() + ".getNotRelDeptExpItemIds()";
        Set<Long> allRelDeptExpItemIds = new HashSet<>(16);
        Set<Long> relDeptExpItemIds = new HashSet<>(16);

        try(DataSet dataSet = QueryServiceHelper.queryDataSet(
                algoKey,
                "bd_expitemreldept",
                "expenseitem.id, relorg",
                new QFilter[]{
                        expItemIdFil}, null)) {
            for(Row row : dataSet){
                allRelDeptExpItemIds.add(row.getLong("expenseitem.id"));
                // A row with a null relorg counts as a department link but never matches, so an
                // item with only such rows is returned.
                if(null != row.getLong("relorg") && allOrgs.contains(row.getLong("relorg"))){
                    relDeptExpItemIds.add(row.getLong("expenseitem.id"));
                }
            }
        }
        // Subtracting the matched items leaves those whose links all point elsewhere.
        allRelDeptExpItemIds.removeAll(relDeptExpItemIds);
        return allRelDeptExpItemIds;
    }

}
