/*
 * Narrows the business item picker on a form to enabled leaf items that are linked to the form's
 * bill type and, unless the bill type is fr_manualtallybill, are also linked to the chosen
 * administrative org (or the orgs returned for it) or linked to no department at all.
 * beforeF7Select reads the org values from the form model through the field keys passed to the
 * constructor, builds the filter with getBusItemTreeFilter, and adds it to the list show
 * parameter. getBusItemTreeFilter combines three id queries. getRelatedBusItemsByBillType may
 * rewrite the billType field, and it runs before the manual tally check reads that field.
 */
package kd.fi.fr.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class BeforeBusItemF7SelectListener implements BeforeF7SelectListener {

    /**
     * Field key of the business item; nothing in this class reads it.
     */
    private static final String businessItemKey = "businessitem";
    public static final String DAILY_REIMBURSE_SSC = "er_dailyreimbursebil_ssc";
    public static final String DAILY_REIMBURSE_SSC_ = "er_dailyreimbursebill_ssc";
    /**
     * Selects every business item id that has no row in the department relation table.
     */
    private static final String SQL_QUERY_NORELATION_ITEM = "SELECT fid FROM t_bd_businessitem A WHERE NOT EXISTS (SELECT 1 FROM t_bd_businessitemreldept B WHERE A.fid = B.fbusinesstypeid)";

    private IFormView view;
    private String billType;
    private String accountancyOrg;
    private String administrativeOrg;

    /**
     * The three string arguments are field keys read from the view's model when the picker opens,
     * not values.
     */
    public BeforeBusItemF7SelectListener(IFormView view, String billType, String accountancyOrg,
                                         String administrativeOrg) {
        this.view = view;
        this.billType = billType;
        this.accountancyOrg = accountancyOrg;
        this.administrativeOrg = administrativeOrg;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // 单据中选择的会计主体、行政组织
        Object accountancyOrgO = this.view.getModel().getValue(this.accountancyOrg);
        Object administrativeOrgO = this.view.getModel().getValue(this.administrativeOrg);
        // Without both orgs the method returns early, so the picker opens without this listener's
        // filters.
        if (accountancyOrgO == null || administrativeOrgO == null) {
            return;
        }
        // Parsing the primary key's text accepts both numeric and string keys; a non-numeric key
        // throws NumberFormatException.
        Long accountancyOrgId = Long.parseLong(((DynamicObject) accountancyOrgO).getPkValue().toString());
        Long administrativeOrgId = Long.parseLong(((DynamicObject) administrativeOrgO).getPkValue().toString());

        // 构造树过滤条件:非停用、与单据类型相关的，且与行政组织相关或不与任何部门相关的
        QFilter treeFilter = getBusItemTreeFilter(administrativeOrgId);

        // 设置F7过滤条件
        ListShowParameter cardF7Param = (ListShowParameter) e.getFormShowParameter();
        cardF7Param.getListFilterParameter().getQFilters().add(treeFilter);
        cardF7Param.getListFilterParameter().getQFilters().add(QFilter.of("isleaf=?", true));//只显示子节点
         // 设置主界面参数，用于二开根据过滤类型扩展
        cardF7Param.setCustomParam("treeFilter", treeFilter.toSerializedString());
        cardF7Param.setCustomParam("useOrgId", accountancyOrgId);
    }

    public QFilter getBusItemTreeFilter(final Long administrativeOrgId) {

        Set<Long> relatedBusItemPks = getRelatedBusItemsByBillType();

        QFilter treeFilter = new QFilter("id", "in", relatedBusItemPks);

        // 手工记账单不需要考虑与部门的业务相关
        if (!"fr_manualtallybill".equals(this.billType)) {
            // Bill type AND (dept-related OR no dept links): an item linked to the bill type and
            // only to another department is excluded, while one linked to the bill type and to no
            // department is kept.
            treeFilter.and(new QFilter("id", "in", getRelatedBusItemsByDept(administrativeOrgId))
                    .or(new QFilter("id", "in", getNoRelatedBusItemsByDept())));
        }

        treeFilter.and(new QFilter("enable", "=", Boolean.TRUE));
        return treeFilter;
    }

    // 1、与同类型单据的业务事项相关的业务事项
    public Set<Long> getRelatedBusItemsByBillType() {
        // Stays empty when no bill type matches the number.
        Set<Long> relatedBusItemPks = new HashSet<>();
        // 兼容拼写有误的单据类型编码
        if (DAILY_REIMBURSE_SSC.equals(this.billType)) {
            // Writes the corrected code back to the field, so later calls and the manual tally
            // check see the new value.
            this.billType = DAILY_REIMBURSE_SSC_;
        }
        // 获取单据类型
        QFilter filter = new QFilter("number", "=", this.billType);
        Map<Object, DynamicObject> billTypes = BusinessDataServiceHelper.loadFromCache(
                "er_billtype", "id,number", new QFilter[] { filter });
        List<Long> billTypeIds = new ArrayList(10);
        billTypes.keySet().forEach((p) -> {
            billTypeIds.add(((Long) p));
        });
        if (billTypeIds.size() > 0) {
            // If several bill types share the number, only the first key in the map's order is
            // used.
            QFilter typeFilter = new QFilter("billtype", "=", billTypeIds.get(0));
            String algoKey = this.getClass() + ".getRelatedBusItemsByBillType()";
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(algoKey,
                    "bd_businessitembill", "businessitem.id", new QFilter[] { typeFilter }, null)) {
                dataSet.forEach((p) -> {
                    relatedBusItemPks.add(p.getLong("businessitem.id"));
                });
            }
        }
        return relatedBusItemPks;
    }

    // 2、与页面选择的部门同时业务相关的业务事项
    private static List<Long> getRelatedBusItemsByDept(final Long orgId) {
        List<Long> relBusItemPks = new ArrayList<>(10);
        // The chosen org itself is appended next so its own links also match.
        List<Long> allOrgs = OrgUnitServiceHelper.getAdminOrgRelation(Collections.singletonList(orgId), true);
        // 包含本部门
        allOrgs.add(orgId);
        // 业务事项是否与部门同时业务相关
        String algoKey = "BeforeBusItemF7SelectListener.getRelatedBusItemsByBillType()";
        try(DataSet dataSet = QueryServiceHelper.queryDataSet(
                algoKey,
                "bd_busitemreldept",
                "businessitem.id, relorg",
                new QFilter[]{
                        new QFilter("relorg", "in", allOrgs)}, null)
        ) {
            dataSet.forEach((p) -> {
                relBusItemPks.add(p.getLong("businessitem.id"));
            });
        }
        return relBusItemPks;
    }

    // 3、不与任何部门同时业务相关的业务事项
    private static List<Object> getNoRelatedBusItemsByDept() {
        List<Object> ids = new ArrayList<>(16);
        // Runs raw SQL on the ssc route, reading fid from each row into the list that the method
        // returns.
        DB.query(DBRoute.of("ssc"), SQL_QUERY_NORELATION_ITEM, rs -> {
            while (rs.next()) {
                ids.add(rs.getLong("fid"));
            }
            return ids;
        });
        return ids;
    }

}
