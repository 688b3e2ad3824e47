/*
 * Narrows the F7 selection list of a basedata field before it opens, and does so only for the form
 * "fr_finalprocess_assgrp". beforeF7Select resolves the view, model and target basedata entity
 * from a single or multi basedata edit, then hands off to addFilterToFinalProcessAssgrp. That
 * method reads the form's custom params (accountId, orgId, bookstypeId, currencyId, source) and
 * the current row's assgrp, then calls the add* helpers in a fixed order. Each helper appends a
 * QFilter to the same list-show filter list through addFilter, so the filters accumulate. The bank
 * account step may clear that list, so the order of calls decides which filters survive.
 */
package kd.fi.fr.listener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Operations;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.ext.fi.gl.flexplugin.AbstractCustomFlexFilter;
import kd.bos.ext.fi.gl.flexplugin.FilterArgs;
import kd.bos.ext.fi.gl.flexplugin.FilterInfo;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.AssistantDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.fi.fr.dto.AccountBookInfo;
import kd.fi.fr.utils.AsstactTypeUtil;

/**
 * 辅助项目基础资料F7选择过滤
 */
public class FlexBasedataBeforeF7SelectListener implements BeforeF7SelectListener {
	
	/**
	 * Used only by addBankAccountFilter, to record a failure while loading or running the plugin.
	 */
	private Log log = LogFactory.getLog(this.getClass().getName());
	/**
	 * Compared with the "source" custom param; on a match a second, org-based filter pass runs
	 * even when no accountId is given.
	 */
	private static final String Source_MT_MaincfAssgrp = "maincfassgrp";

	/**
	 * The multi edit is tested first, and the property is cast to the prop type that matches the
	 * edit in order to read the target entity id. If the source is neither edit type, the model
	 * stays null and the F7 is cancelled. Only the entity id "fr_finalprocess_assgrp" gets
	 * filters; any other form opens its list unfiltered.
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		Object source = e.getSource();
		IFormView view = null;
		String entityId = "";
		IDataModel model = null;
		String basedataId = null;
		if (source instanceof MulBasedataEdit) {
			MulBasedataEdit mulBasedataEdit = (MulBasedataEdit)source;
			view = mulBasedataEdit.getView();
			model = view.getModel();
			entityId = view.getEntityId();
			MulBasedataProp mulBasedataProp = (MulBasedataProp) e.getProperty();
			basedataId = mulBasedataProp.getBaseEntityId();
		} else if (source instanceof BasedataEdit) {
			BasedataEdit basedataEdit = (BasedataEdit) source;
			view = basedataEdit.getView();
			model = view.getModel();
			entityId = view.getEntityId();
			BasedataProp basedataProp = (BasedataProp)e.getProperty();
			basedataId = basedataProp.getBaseEntityId();
		}
		if (model == null || view == null) {
			e.setCancel(true);
			return;
		}
		// Passed on unchanged; a negative row skips every filter that needs the row's assgrp id.
		int row = e.getRow();
		switch(entityId) {
		case "fr_finalprocess_assgrp":
			addFilterToFinalProcessAssgrp(e, view, model, row, basedataId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Appends to the live filter list of the list parameter, so every call adds to the filters
	 * already there. The cast assumes the F7 opens a list form.
	 */
	private void addFilter(BeforeF7SelectEvent e, QFilter filter) {
		ListShowParameter list = (ListShowParameter) e.getFormShowParameter();
		List<QFilter> qFilters = list.getListFilterParameter().getQFilters();
		qFilters.add(filter);
	}
	
	/**
	 * isLeaf is the account's detail flag for the assgrp. For bos_org the leaf rule is passed as a
	 * custom param; for bos_adminorg the leaf org ids of the default "01" view become an "in"
	 * filter. Separately, when the "currorg" param is on and the org is an admin org, bos_adminorg
	 * is limited to that org and its subordinates, so both filters can apply at once.
	 */
	private void addOrgFilter(BeforeF7SelectEvent e, long orgId, String basedataId, boolean isLeaf) {
		//1.1.---只显示子叶子组织
		if (isLeaf) {
			if ("bos_org".equals(basedataId)) {
				e.getFormShowParameter().setCustomParam("isOnlyDisplayOrgLeaves", Boolean.TRUE);
			} else if ("bos_adminorg".equals(basedataId)) {
				List<Long> ids = getLeafOrgId("01");
				addFilter(e, new QFilter("id", "in", ids));
			}
		}
		//1.2 行政组织
		if ("bos_adminorg".equals(basedataId)) {
			//按组织参数判断是否只显示当前组织，且当前组织为行政组织
			boolean param = AsstactTypeUtil.getBooleanParam("currorg", orgId, false);
			if (param && isAdminOrg(orgId)) {
				//2.---只显示当前组织及其下级组织
				List<Long> orgs = OrgServiceHelper.getOrgAllSubIds(orgId, "01", true);
				addFilter(e, new QFilter("id", "in", orgs));
			}
		}
	}
	
	/**
	 * True when the org appears in the default structure whose tree type is "01".
	 */
	private boolean isAdminOrg(long orgId) {
		QFilter filterOrgId = new QFilter("org.id", "=", orgId);
		QFilter filterTreeType = new QFilter("view.treetype", "=", "01");
		QFilter filterDefault = new QFilter("view.isdefault", "=", "1");
		QFilter[] filters = new QFilter[] { filterOrgId, filterTreeType, filterDefault };
		return QueryServiceHelper.exists("bos_org_structure", filters);
	}
	
	/**
	 * Collects the org ids of all leaf nodes in the default view of the given tree type. The
	 * try-with-resources closes the dataset even when iteration fails.
	 */
	private List<Long> getLeafOrgId(String orgViewType) {
		List<Long> ids = new ArrayList<>();
		QFilter fviewType = new QFilter("view.treetype", "=", orgViewType);
		QFilter fisleaf = new QFilter("isleaf", "=", "1");
		QFilter filterDefault = new QFilter("view.isdefault", "=", "1");
		try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName() + ".getLeafOrgId", "bos_org_structure", "org", new QFilter[] {fviewType, fisleaf, filterDefault}, null)) {
			for (Row r : ds) {
				ids.add(r.getLong("org"));
			}
		}
		return ids;
	}
	
	
	/**
	 * 除组织、行政组织、行政区划外的树形基础资料，选择器里面只带出子叶子
	 */
	private void addTreeBasedataLeafFilter(BeforeF7SelectEvent e, String baseEntityId, boolean isLeaf) {
		// Orgs and admin orgs are handled by addOrgFilter, and admin divisions get no leaf rule.
		// The isleaf filter is added only when the entity has both a parent and an isleaf field
		// and isleaf has a non-blank alias; otherwise the filter would name a field that cannot be
		// queried.
		if (isLeaf && !"bos_org".equals(baseEntityId) && !"bos_adminorg".equals(baseEntityId)
				 && !"bd_admindivision".equals(baseEntityId)) {
			//树形基础资料只带出子叶子
			MainEntityType mainType = EntityMetadataCache.getDataEntityType(baseEntityId);
			Map<String, IDataEntityProperty> fields = mainType.getFields();
			IDataEntityProperty parent = fields.get("parent");
			IDataEntityProperty isleafProp = fields.get("isleaf");
			if (parent != null && isleafProp != null &&
				StringUtils.isNotBlank(isleafProp.getAlias()) ) {
				addFilter(e, new QFilter("isleaf", "=", "1"));
			}
		}
	}
	
	/**
	 * Reads the entity's audit operation parameters "statusProp" and "value" and filters on
	 * statusField = value, so only records in that state are listed. The step is skipped when
	 * there is no audit operation, when a parameter is missing, or when the property has a blank
	 * alias. The cast assumes the status field is a BillStatusProp.
	 */
	private void addStatusFilter(BeforeF7SelectEvent e,  String baseEntityId) {
		Operations ops = EntityMetadataCache.getDataEntityOperations(baseEntityId);
		if (ops != null && StringUtils.isNotBlank(ops.getAudit())) {
			Map<String, Object> opMeta = EntityMetadataCache.getDataEntityOperate(baseEntityId, ops.getAudit());
			if (opMeta != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> opParam = (Map<String, Object>)opMeta.get("parameter");
				if (opParam != null) {
					Object statusProp = opParam.get("statusProp");
					Object value = opParam.get("value");
					if (statusProp != null && value != null) {
						String statusFieldKey = (String)statusProp;
						//对象里面存在状态属性
						if (StringUtils.isNotBlank(statusFieldKey)) {
							MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);
							BillStatusProp statusProperty = (BillStatusProp)dataEntityType.getProperty(statusFieldKey);
							if (statusProperty != null && StringUtils.isNotBlank(statusProperty.getAlias())) {
								String val = (String)value;
								QFilter filter = new QFilter(statusFieldKey, "=", val);
								addFilter(e, filter);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Any id of zero or below, such as a missing accountTableId, skips this filter completely.
	 */
	private void addAssgrpFilter(BeforeF7SelectEvent e, long orgId, long accountTableId, long accountId, long assgrpId, MainEntityType mainType) {
		//---按组织、科目表、科目和辅助项目取过滤条件
		if (orgId > 0 && accountTableId > 0 && accountId > 0 && assgrpId > 0) {
			QFilter assgrpFilter = AsstactTypeUtil.getGLAssgrpFilter(orgId, accountTableId, accountId, assgrpId, mainType);
			if (assgrpFilter != null) {
				addFilter(e, assgrpFilter);
			}
		}
	}
	
	// 银行账户、现金账户，取配置的插件过滤
	private void addBankAccountFilter(BeforeF7SelectEvent e, String basedataId, AccountBookInfo bookInfo, Long orgId, Object currencyId) {
		// Only these three account entities are affected. The plugin class name comes from the
		// gl_flexplugin record for the entity.
		if (basedataId.equals("bd_accountbanks") || basedataId.equals("am_accountbank") || basedataId.equals("cas_accountcash")) {
			DynamicObject obj = QueryServiceHelper.queryOne("gl_flexplugin", "plugin", new QFilter("entity", "=", basedataId).toArray());
			if (obj != null) {
				try {
					ListShowParameter list = (ListShowParameter) e.getFormShowParameter();
					list.setCustomParam("isclearcorefilter", "true");
					List<QFilter> qFilters = list.getListFilterParameter().getQFilters();
					AbstractCustomFlexFilter plugin = (AbstractCustomFlexFilter) Class.forName(obj.getString("plugin")).newInstance();
					// When no currency param is given, 0 is sent as the single currency id.
					Long curId = 0L;
					if (currencyId != null) {
						curId = Long.valueOf(currencyId.toString());
					}
					List<Long> curIds = new ArrayList<>(1);
					curIds.add(curId);
					Set<Long> bankOrgIds = getBankOrg(orgId, bookInfo);
					FilterArgs args = new FilterArgs();
					args.setBankOrgIds(bankOrgIds);
					args.setOrgId(orgId);
					args.setCurIds(curIds);
					FilterInfo info = plugin.getCustomFilter(args);
					// Clearing removes every filter earlier steps put in this list, including
					// status, tree-leaf and org filters; filters added after this call remain.
					if (info.isIgnoreSysFilter()) {
						qFilters.clear();
					}
					qFilters.add(info.getFilter());
				} catch (Exception ex) {
					log.error("getCustomFilter error." + ex);
				}
			}
		}
	}
	
	/**
	 * Loads the accounting system from cache and keeps the bizorg id of each entry row whose
	 * bizacctorg equals orgId. For example, rows A→X, A→Y and B→Z with orgId A give {X, Y}. A null
	 * orgId gives an empty set.
	 */
	private Set<Long> getBankOrg(Long orgId, AccountBookInfo bookInfo){
		Long accountingSysId = bookInfo.getAccountingsysId();
		DynamicObject accountingsys = BusinessDataServiceHelper.loadSingleFromCache
				(accountingSysId, "bd_accountingsys", "bizorgentry.bizacctorg,bizorgentry.bizorg");
		DynamicObjectCollection bizOrgEntry = accountingsys.getDynamicObjectCollection("bizorgentry");
		Set<Long> orgIdSet = new HashSet<>();
		for (DynamicObject bizOrgRow : bizOrgEntry) {
			if (orgId != null && orgId.equals(bizOrgRow.getLong("bizacctorg.id"))) {
				orgIdSet.add(bizOrgRow.getLong("bizorg.id"));
			}
		}
		return orgIdSet;
	}
	
	/**
	 * Adds two filters: the group equals the assistant type, plus the service's org-based
	 * assistant data filter when it returns one.
	 */
	private void addAssistdataFilter(BeforeF7SelectEvent e, String basedataId, Long assistTypeId, Long orgId) {
		if ("bos_assistantdata_detail".equals(basedataId)) {
			addFilter(e, new QFilter("group.id", "=", assistTypeId));
			QFilter assistantDataFilter = AssistantDataServiceHelper.getAssistantDataFilter(assistTypeId, orgId);
			if (assistantDataFilter != null) {
				addFilter(e, assistantDataFilter);
			}
		}
	}
	
	/**
	 * Adds the service's org-based filter for the entity; a null result adds nothing.
	 */
	private void addBaseDataFilter(BeforeF7SelectEvent e, String basedataId, long orgId) {
		QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter(basedataId, orgId);
		if (baseDataFilter != null) {
			addFilter(e, baseDataFilter);
		}
	}
	
	//辅助项目是否明细
	private boolean getAccountAsstactitemIsDetail(DynamicObject account, Long assgrpsId) {
		// Returns the isdetail flag of the first checkitementry row whose asstactitem_id equals
		// assgrpsId. It returns false for a null account or when no row matches, and a field id of
		// 0 matches only a row with id 0.
		boolean result = false;
		if (account != null) {
			DynamicObjectCollection assgrps = account.getDynamicObjectCollection("checkitementry");
			//是否明细类型
			Boolean isDetail = null; 
			for(DynamicObject assgrp : assgrps) {
				if (assgrp.getLong("asstactitem_id") == assgrpsId.longValue()) {
					isDetail = assgrp.getBoolean("isdetail");
					break;
				}
			}
			if (isDetail != null) {
				result = isDetail;
			}
			return result;
		}
		return result;
	}
	
	/**
	 * Filters are applied in this order: status, tree-leaf, org, bank plugin, assistant data,
	 * assgrp, basedata control, then assgrp basedata. The last five need accountId, orgId,
	 * bookstypeId, a book and a row, and the source-based pass runs afterwards.
	 */
	private void addFilterToFinalProcessAssgrp(BeforeF7SelectEvent e, IFormView view, IDataModel model,
			int row, String basedataId) {
		addStatusFilter(e, basedataId);
		Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
		Object accountObj = customParams.get("accountId");
		// The row's assgrp object sets the detail flag; "fieldname_id" is read again later to get
		// the id used by the filter helpers.
		DynamicObject assgrps = (DynamicObject) model.getValue("fieldname", row);
		Long assgrpsId = assgrps == null ? 0L : assgrps.getLong("id");
		if (accountObj != null) {
			Long accountId = Long.valueOf(accountObj.toString());
			DynamicObject accountDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_accountview", new QFilter("id", "=", accountId).toArray());
			boolean isDetail = getAccountAsstactitemIsDetail(accountDyn, assgrpsId);
			addTreeBasedataLeafFilter(e, basedataId, isDetail);
			Object orgObj = customParams.get("orgId");
			Object bookTypeObj = customParams.get("bookstypeId");
			Object currencyId = customParams.get("currencyId");
			// Without both org and book type, only the status and tree-leaf filters apply.
			if (orgObj != null && bookTypeObj != null) {
				Long orgId = Long.valueOf(orgObj.toString());
				addOrgFilter(e, orgId, basedataId, isDetail);
				Long bookTypeId = Long.valueOf(bookTypeObj.toString());
				// A null book skips the bank, assgrp and basedata filters, but the org filter is
				// already added.
				AccountBookInfo bookInfo = AsstactTypeUtil.getBookFromAccSys(orgId, bookTypeId);
				if (bookInfo != null) {
					addBankAccountFilter(e, basedataId, bookInfo, orgId, currencyId);
					Long accountTableId = bookInfo.getAccountTableId();
					if (row > -1) {
						Object assgrpObj = model.getValue("fieldname_id", row);
						if (assgrpObj != null) {
							// For assistant data, the assgrp's assistanttype id selects the
							// assistant data group.
							Long assgrpId = Long.valueOf(assgrpObj.toString());
							
							//辅助资料
							if ("bos_assistantdata_detail".equals(basedataId)) {
								//辅助项目对应类型
								DynamicObject assgrpDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_asstacttype", "assistanttype.id", new QFilter("id", "=", assgrpId).toArray());
								if (assgrpDyn != null) {
									addAssistdataFilter(e, basedataId, assgrpDyn.getLong("assistanttype.id"), orgId);
								}
							}
							// Metadata of the target entity lets the helper build its filter
							// against that entity's fields.
							addAssgrpFilter(e, orgId, accountTableId, accountId, assgrpId, EntityMetadataCache.getDataEntityType(basedataId));
							addBaseDataFilter(e, basedataId, orgId);
							addAssgrpBasedataFilter(e, assgrpId, EntityMetadataCache.getDataEntityType(basedataId));
						}
					}
				}
			}
		}
		//来源为maincfassgrp时，按组织过滤
		Object source = customParams.get("source");
		// String.valueOf turns a missing source into "null", which never matches. When the account
		// block also ran, the assistant data and basedata filters are added again here.
		if (Source_MT_MaincfAssgrp.equals(String.valueOf(source))) {
			Object orgObj = customParams.get("orgId");
			if (orgObj != null) {
				Long orgId = Long.valueOf(orgObj.toString());
				if (row > -1) {
					Object assgrpObj = model.getValue("fieldname_id", row);
					if (assgrpObj != null) {
						Long assgrpId = Long.valueOf(assgrpObj.toString());
						//辅助资料
						if ("bos_assistantdata_detail".equals(basedataId)) {
							//辅助项目对应类型
							DynamicObject assgrpDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_asstacttype", "assistanttype.id", new QFilter("id", "=", assgrpId).toArray());
							if (assgrpDyn != null) {
								addAssistdataFilter(e, basedataId, assgrpDyn.getLong("assistanttype.id"), orgId);
							}
						}
						addBaseDataFilter(e, basedataId, orgId);
					}
				}
			}
		}
	}

	//辅助项目选定为基础资料，附加过滤条件限制，只带出过滤的数据
	private void addAssgrpBasedataFilter(BeforeF7SelectEvent e, long assgrpId, MainEntityType mainType) {
		// Zero or a negative id adds nothing; a null filter from the helper is also skipped.
		if (assgrpId > 0) {
			QFilter assgrpBasedataFilter = AsstactTypeUtil.getAssgrpBasedataFilter(assgrpId, mainType);
			if (assgrpBasedataFilter != null) {
				addFilter(e, assgrpBasedataFilter);
			}
		}
	}

}
