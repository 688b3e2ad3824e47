/*
 * Static helpers for form plugins: they detect copy operations, refresh lists, set a switch
 * button's visibility from a status field, and run an applicant-switch flow. The flow starts in
 * clickSwitchButton, which opens a modal user list filtered to the bill creator and registers the
 * callback action id changeapplierclose on the supplied plugin. The plugin's close handler then
 * calls switchButtonclosedCallBack, which matches that same id, finds the chosen position's
 * department and company, and writes them into the model. The eight-argument overload wraps that
 * step and re-checks the main business type through checkMainBizType when the department changes.
 */
package kd.fi.fr.utils;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.fr.listener.BeforeBusItemF7SelectListener;

import org.jetbrains.annotations.NotNull;

public class FormOperateUtil {

    /**
     * Status code compared with the billstatus and status values. Only an exact match shows the
     * switch button, and a null status hides it because equals is called on the constant.
     */
    public static final String DRAFT_STATUS = "A";

    /**
     * 单据复制操作
     *
     * @param e
     * @return
     */
    public static boolean isListCopyOperate(EventObject e) {
        boolean result = false;
        Object source = e.getSource();
        // Only a BillView source can carry the iscopy flag, so any other source returns false. The
        // flag goes through Boolean.parseBoolean on its string form: true in any letter case
        // counts, while values such as 1 or yes do not.
        if (source instanceof BillView) {
            Map<String, Object> customParams = ((BillView) source).getFormShowParameter().getCustomParams();
            if (customParams != null && customParams.get("iscopy") != null) {
                // 是否为复制过来的单据 true：是，false：否
                Object isCopy = customParams.get("iscopy");
                if (isCopy != null && Boolean.parseBoolean(isCopy.toString())) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * 是否为单据复制操作
     *
     * @param args
     * @return boolean
     */
    public static boolean isBillCopyOperate(AfterDoOperationEventArgs args) {
        boolean result = false;
        // The source must be a FormOperate or the cast throws. The result is true only for the
        // exact operate key copy.
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("copy".equals(operateKey)) {
            result = true;
        }
        return result;
    }

    /**
     * 刷新列表并保持焦点
     *
     * @param billList
     */
    public static void refreshListAndKeepFocus(BillList billList) {
        if (billList != null) {
            // The refresh runs first, and then the entry state is told to keep page data. A null
            // list does nothing.
            billList.refresh();
            if (billList != null) {
                billList.getEntryState().setKeepPageData(true);
            }
        }
    }

    /**
     * 设置单据、列表按钮可见性
     *
     * @param model
     * @param view
     * @param changeapplier 按钮标识
     * @see kd.bos.entity.datamodel.IDataModel
     * @see kd.bos.form.IFormView
     */
    public static void setSwitchButtonVisible(IDataModel model, IFormView view, String changeapplier) {
        // 只有保存状态的单据有申请人变更按钮
        Object billstatus = model.getValue("billstatus");
        // The button is shown only when billstatus equals DRAFT_STATUS and hidden for every other
        // value, including null.
        if (DRAFT_STATUS.equals(billstatus)) {
            view.setVisible(Boolean.TRUE, changeapplier);
        } else {
            view.setVisible(Boolean.FALSE, changeapplier);
        }
    }

    /**
     * 基础资料设置按钮可见性
     *
     * @param model
     * @param view
     * @param changeapplier
     */
    public static void setBaseDataSwitchButtonVisible(IDataModel model, IFormView view, String changeapplier) {
        // 只有暂存的基础资料有申请人变更按钮
        Object status = model.getValue("status");
        // Same rule as the bill version, but it reads the status field of base data.
        if (DRAFT_STATUS.equals(status)) {
            view.setVisible(Boolean.TRUE, changeapplier);
        } else {
            view.setVisible(Boolean.FALSE, changeapplier);
        }
    }

    /**
     * 通过缓存设置岗位、部门、公司字段
     *
     * @see kd.bos.entity.datamodel.IDataModel
     * @see kd.bos.form.IFormView
     * @param position     岗位字段标识
     * @param company      公司字段标识
     * @param dept         部门字段标识
     * @param formView
     * @param model
     * @param accountFiled
     */
    public static void setCacheDataWhenSwitch(String position, String company, String dept, IFormView formView, IDataModel model, String accountFiled) {
        // Reads three page-cache keys and writes each field only when its key is present, so a
        // missing key leaves the current model value in place. The position entry holds a
        // JSON-serialized LocaleString and is deserialized before it is set; the department and
        // company ids are set as plain strings.
        String positionvalue = formView.getPageCache().get("position");
        String deptid = formView.getPageCache().get("deptId");
        String companyid = formView.getPageCache().get("companyId");
        if (positionvalue != null) {
            LocaleString positionLocale = (LocaleString) SerializationUtils.fromJsonString(positionvalue, LocaleString.class);
            model.setValue(position, positionLocale);
        }
        if (deptid != null) {
            model.setValue(dept, deptid);
        }
        if (companyid != null) {
            model.setValue(company, companyid);
        }
        // 切换申请人带出默认账户
        Object newOrgValue = model.getContextVariable("newOrgValue");
        // The account field takes the newOrgValue context variable and is likewise left alone when
        // that variable is null.
        if (newOrgValue != null) {
            model.setValue(accountFiled, newOrgValue);
        }
    }

    /**
     * 用于单据打开申请人切换
     *
     * @param evt
     * @param model
     * @param view
     * @param iFormPlugin
     */
    public static void clickSwitchButton(EventObject evt, IDataModel model, IFormView view, IFormPlugin iFormPlugin, String labelName) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Only the control whose key equals labelName opens the list; any other click has no
        // effect.
        if (labelName.equals(key)) {
            // 申请人列表显示
            ListShowParameter para = ShowFormHelper.createShowListForm("bos_user", false, 1, true);
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // 只显示单据创建人的人员信息
            Object userId = ((DynamicObject) model.getValue("creator")).getPkValue();
            QFilter qfilter = new QFilter("id", "=", userId);
            listFilterParameter.setFilter(qfilter);
            para.getOpenStyle().setShowType(ShowType.Modal);
            para.setListFilterParameter(listFilterParameter);
            //不合并行
            para.setCustomParam("ismergerows", Boolean.FALSE);
            //包含所有下级
            para.setCustomParam("isIncludeAllSub", Boolean.TRUE);
            // The action id changeapplierclose must match the check in switchButtonclosedCallBack,
            // which ignores any other id.
            para.setCloseCallBack(new CloseCallBack(iFormPlugin, "changeapplierclose"));
            view.showForm(para);
        }
    }

    public static void switchButtonclosedCallBack(ClosedCallBackEvent e, IDataModel model, IFormView view, String companyField, String deptField, String positionField,
                                                  String mainbiztypeField, String tallycompanyField) {
        // The department is read before delegating so that the check below can tell whether the
        // switch changed it.
        DynamicObject oldDept = (DynamicObject) model.getValue(deptField);
        switchButtonclosedCallBack(e, model, view, companyField, deptField, positionField, mainbiztypeField);
        // After delegating, the main business type is kept only when the new department and the
        // tally company are both set and either the department is unchanged or checkMainBizType
        // still accepts the stored id; otherwise it is cleared. For example, old department 10,
        // new department 20 and a type id that fails the check set it to null. With department 10
        // unchanged, the type is kept without any query.
        DynamicObject newDept = (DynamicObject) model.getValue(deptField);
        // 主业务类型依赖部门
        if (newDept != null && model.getValue(tallycompanyField) != null) {
            // 主业务类型为空或部门未变化时不用校验
            if (model.getValue(mainbiztypeField) != null && (oldDept == null || oldDept.getLong("id") != newDept.getLong("id"))) {
                // 是否移除主业务类型的值
                if (!checkMainBizType(view, deptField, tallycompanyField, (Long) model.getValue(mainbiztypeField + "_id"))) {
                    model.setValue(mainbiztypeField, null);
                }
            }
        } else {
            // 移除主业务类型的值
            model.setValue(mainbiztypeField, null);
        }
    }

    public static void switchButtonclosedCallBack(ClosedCallBackEvent e, IDataModel model, IFormView view, String companyField, String deptField, String positionField, String mainbiztypeField) {
        // Acts only on the changeapplierclose callback with a non-empty selection, and uses just
        // the first selected row.
        if ("changeapplierclose".equals(e.getActionId())) {
            if (null != e.getReturnData()) {
                ListSelectedRowCollection returnData = (ListSelectedRowCollection) e.getReturnData();
                if (returnData.size() > 0) {
                    ListSelectedRow selectedRow = returnData.get(0);
                    // In the returned row, the entry key identifies the chosen position entry and
                    // the primary key is the user id.
                    Long entryPkValue = (Long) selectedRow.getEntryPrimaryKeyValue();
                    Long userId = (Long) selectedRow.getPrimaryKeyValue();
                    List<Long> userIds = new ArrayList<>(1);
                    userIds.add(userId);
                    // 获取人员岗位集合
                    List<Map<String, Object>> users = UserServiceHelper.getPosition(userIds);
                    // getPosition is called for a single user, so the first map belongs to that
                    // user; its entryentity list holds one map per position.
                    Map<String, Object> user = users.get(0);
                    // 岗位集合
                    ArrayList<HashMap<String, Object>> entryentity = (ArrayList) user.get("entryentity");
                    // 判断entity实体有数据则遍历有无选中内容
                    if (entryentity != null && entryentity.size() > 0) {
                        Iterator<HashMap<String, Object>> iterator = entryentity.iterator();
                        // 按选中的分录主键查找对应岗位
                        while (iterator.hasNext()) {
                            HashMap<String, Object> next = iterator.next();
                            // Long.equals matches only when the entry id is also a Long with the
                            // same value.
                            if (entryPkValue.equals(next.get("id"))) {
                                // 选中的岗位数据
                                ILocaleString position = (ILocaleString) (next.get("position"));
                                Long deptId = next.get("dpt") == null ? null : ((DynamicObject) next.get("dpt")).getLong("id");
                                // A missing or zero department id, or an empty company lookup,
                                // returns before any field is written. Position, department and
                                // company therefore change together or not at all.
                                if (deptId == null || deptId == 0) {
                                    return;
                                }
                                Map<String, Object> companyInfo = OrgUnitServiceHelper.getCompanyfromOrg(deptId);
                                if (companyInfo == null || companyInfo.size() == 0) {
                                    return;
                                }
                                // 设置岗位、部门、公司字段
                                Object newCompany = companyInfo.get("id");
                                model.setValue(positionField, position);
                                model.setValue(deptField, deptId);
                                model.setValue(companyField, newCompany);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 校验主业务类型是否符合当前部门和核算公司的要求
     *
     * @param view
     * @param deptField
     * @param bizId
     */
    public static boolean checkMainBizType(IFormView view, String deptField, String tallycompany, @NotNull Long bizId) {
        // Returns true when a business item with id bizId passes the tree filter built for the
        // current department and the base-data filter for the tally company, and is also a leaf.
        // The department field must hold a value because its primary key is parsed to a long. A
        // null tally company falls back to id 0 in the base-data filter.
        IDataModel model = view.getModel();
        DynamicObject tallycompanyDynamicObject = (DynamicObject) model.getValue(tallycompany);
        BeforeBusItemF7SelectListener beforeBusItemF7SelectListener = new BeforeBusItemF7SelectListener(view, view.getModel().getDataEntityType().getName(), tallycompany, deptField);
        Long administrativeOrgId = Long.parseLong(((DynamicObject) model.getValue(deptField)).getPkValue().toString());
        // 获取过滤条件
        QFilter busItemTreeFilter = beforeBusItemF7SelectListener.getBusItemTreeFilter(administrativeOrgId);
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_businessitem", tallycompanyDynamicObject == null ? 0L : tallycompanyDynamicObject.getLong("id"));
        // The four conditions are joined with and, so failing any one of them makes the result
        // false.
        QFilter qFilter = busItemTreeFilter.and(baseDataFilter).and(QFilter.of("isleaf=?", Boolean.TRUE)).and(new QFilter("id", "=", bizId));
        return QueryServiceHelper.exists("bd_businessitem", new QFilter[]{qFilter});
    }

}
