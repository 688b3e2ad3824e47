/*
 * Utilities for accounting dimensions, where each dimension value holds either text or a reference
 * to a base-data record. The summary methods turn dimension entry rows into one labelled string
 * capped at 512 characters. getAssgrpByRelation uses enabled relation rules to copy target
 * dimension values from a source record, and keeps a per-thread set of targets already filled so
 * later calls skip them. getAssgrpBasedataFilter turns a dimension's stored JSON filter into a
 * QFilter; for business-org dimensions it rewrites "parent" conditions into lists of subordinate
 * org ids. Other members read cached org parameters, resolve account book ids through thread and
 * distributed caches, compute default values and open modal forms.
 */
package kd.fi.fr.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.util.Tuple2;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.flex.FlexBDValueCondition;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.fi.flex.FlexFilterUtil;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.bd.util.flex.FlexDefaultValueParam;
import kd.fi.bd.util.flex.FlexDefaultValueUtil;
import kd.fi.fr.cache.CacheHelper;
import kd.fi.fr.cache.CacheKey;
import kd.fi.fr.cache.CacheKeyPrefix;
import kd.fi.fr.cache.CacheModule;
import kd.fi.fr.cache.DistributeCache;
import kd.fi.fr.cache.LocalCacheHelper;
import kd.fi.fr.cache.ThreadCacheKey;
import kd.fi.fr.dto.AccountBookInfo;

/**
 * 辅助核算帮助类
 *
 */
public class AsstactTypeUtil {
	/**
	 * Maps org-function field names used in filter rows to the view type codes passed to the
	 * subordinate-org lookup; getOrgViewType reads it.
	 */
	private static final Map<String, String> ORG_VIEW_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            put("fisadministrative","01");
            put("fispurchase","02");
            put("fissale","03");
            put("fisproduce","04");
            put("fisinventory","05");
            put("fisqc","06");
            put("fisbankroll","08");
            put("fisasset","09");
            put("fisaccounting","10");
            put("fishr","11");
            put("fisscc","12");
            put("fisbudget","13");
        }
    };
    /**
     * 管理组织
     */
    private static final String BOS_ADMINORG = "bos_adminorg";
    /**
     * 业务组织
     */
    private static final String BOS_ORG = "bos_org";
    
    private static final String STRUCTURE_ORG = "org";
    private static final String STRUCTURE_VIEW = "view";
    
    /**
     * 当前分录辅助核算集合的key
     */
    private static final String CARRIED_FLEX = "kd.fi.fr.carried_flex";

	/**
	 * 返回摘要
	 * 
	 * @param entries
	 * @return
	 */
	public static String getDesc(List<DynamicObject> entries) {
		// Builds "name：value；" pairs for each row, so rows Dept/Sales and Note/"a;b" give
		// "Dept：Sales；Note：a，b；", then "Dept：Sales；Note：a，b" once the trailing separator is
		// removed.
		StringBuilder sb = new StringBuilder();
		for (DynamicObject row : entries) {
			// The length is checked before a row is appended, so the builder can pass 512
			// characters; the substring below trims it back.
			if (sb.length() > 512) {
				// 摘要列长度为512
				break;
			}
			String name = row.getString("fieldname.name");
			sb.append(name);
			sb.append('：');
			String value = "";

			// Type "3" is text, "1" is base data from the field's value source, and "2" is
			// assistant data; any other type leaves the value empty but still writes the name and
			// separator.
			String type = row.getString("fieldname.valuetype");
			if ("3".equals(type)) {
				// 文本
				String txtVal = row.getString("txtval");
				if (txtVal != null) {
					// 不支持多选时，其实无需做该替换步骤，但兼容性考虑还是做一下
					txtVal = txtVal.replaceAll(";", "，");
					value = txtVal;
				}
			} else {
				// 基础资料或档案,手工录入暂不考虑
				String entityId = null;
				if ("1".equals(type)) {
					// 基础信息
					entityId = row.getString("fieldname.valuesource.id");
				} else if ("2".equals(type)) {
					// 辅助资料
					entityId = "bos_assistantdata_detail";
				}
				if (StringUtils.isNotBlank(entityId)) {
					List<Long> ids = new ArrayList<>(2);
					// value_id字段是bos_entityobject类型，会自动翻译成序时簿名称，获取原始id要用getLong
					ids.add(row.getLong("value_id"));
					if (!ids.isEmpty()) {
					    BasedataEntityType refMainType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityId);
					    String nameProperty = refMainType.getNameProperty();
						// Only the entity's name property is loaded, and the display value is that
						// name rather than the id; when no record matches, the value stays empty.
						Map<Object, DynamicObject> valsFormDb = BusinessDataServiceHelper.loadFromCache(entityId, nameProperty, new QFilter("id", "in", ids).toArray());
						List<String> vals = valsFormDb.values().stream().map(x -> x.getString(nameProperty)).collect(Collectors.toList());
						if (!vals.isEmpty()) {
							value = String.join("，", vals);
						}
					}
				}
			}
			sb.append(value);
			sb.append('；');
		}

		// Cuts to at most 512 characters, which can split a value in the middle; in that case the
		// result may not end with "；" and nothing is stripped.
		String substring = sb.substring(0, sb.length() > 512 ? 512 : sb.length());
		if (substring.endsWith("；")) {
			substring = substring.substring(0, substring.length() - 1);
		}
		return substring;
	}
	
	/**
	 * 返回摘要
	 * 
	 * @param entries
	 * @return
	 */
	public static String getDescMain(List<DynamicObject> entries) {
		// Same algorithm as getDesc, but it reads the main-entry fields mainfieldname, maintxtval
		// and mainvalue_id in place of the entry fields.
		StringBuilder sb = new StringBuilder();
		for (DynamicObject row : entries) {
			if (sb.length() > 512) {
				// 摘要列长度为512
				break;
			}
			String name = row.getString("mainfieldname.name");
			sb.append(name);
			sb.append('：');
			String value = "";

            String type = row.getString("mainfieldname.valuetype");
            if ("3".equals(type)) {
                // 文本
                String txtVal = row.getString("maintxtval");
                if (txtVal != null) {
                    // 不支持多选时，其实无需做该替换步骤，但兼容性考虑还是做一下
                    txtVal = txtVal.replaceAll(";", "，");
                    value = txtVal;
                }
            } else {
                // 基础资料或档案,手工录入暂不考虑
                String entityId = null;
                if ("1".equals(type)) {
                    // 基础信息
                    entityId = row.getString("mainfieldname.valuesource.id");
                } else if ("2".equals(type)) {
                    // 辅助资料
                    entityId = "bos_assistantdata_detail";
                }
                if (StringUtils.isNotBlank(entityId)) {
                    List<Long> ids = new ArrayList<>(2);
                    // value_id字段是bos_entityobject类型，会自动翻译成序时簿名称，获取原始id要用getLong
                    ids.add(row.getLong("mainvalue_id"));
                    if (!ids.isEmpty()) {
                        BasedataEntityType refMainType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityId);
                        String nameProperty = refMainType.getNameProperty();
                        Map<Object, DynamicObject> valsFormDb = BusinessDataServiceHelper.loadFromCache(entityId, nameProperty, new QFilter("id", "in", ids).toArray());
                        List<String> vals = valsFormDb.values().stream().map(x -> x.getString(nameProperty)).collect(Collectors.toList());
                        if (!vals.isEmpty()) {
                            value = String.join("，", vals);
                        }
                    }
                }
            }
			sb.append(value);
			sb.append('；');
		}

		// Same 512 cap and trailing-separator removal as getDesc.
		String substring = sb.substring(0, sb.length() > 512 ? 512 : sb.length());
		if (substring.endsWith("；")) {
			substring = substring.substring(0, substring.length() - 1);
		}
		return substring;
	}

	/**
	 * 编辑辅助核算
	 *
	 * @param view
	 * @param closeCallBack
	 * @param customParams
	 */
	public static void showFinalProcessAssgrpEdit(IFormView view, final CloseCallBack closeCallBack, Map<String, Object> customParams) {
		// Opens the dimension edit form modally; the caller's params and close callback are passed
		// through unchanged.
		FormShowParameter form = new FormShowParameter();
		form.setFormId("fr_finalprocess_assgrp");
		form.getOpenStyle().setShowType(ShowType.Modal);
		form.setCustomParams(customParams);
		form.setCloseCallBack(closeCallBack);
		view.showForm(form);
	}

	/**
	 * 获取组织级系统参数
	 *
	 * @param paramKey
	 * @param orgId
	 * @param defVal
	 * @return
	 */
	public static boolean getBooleanParam(String paramKey, long orgId, boolean defVal) {
		// defVal is part of the cache key, so the same parameter and org asked for with different
		// defaults are cached separately.
		CacheKey key = CacheKey.getCacheKey(CacheKeyPrefix.SYS_PARAM, paramKey, orgId, defVal);
		Boolean result = LocalCacheHelper.get(key, Boolean.class);
		if (result == null) {
		    AppParam param =new AppParam("83bfebc8000017ac", "10", Long.valueOf(orgId),0L);
			Object params = SystemParamServiceHelper.loadAppParameterFromCache(param,paramKey);
			// When the parameter loads as null, the default is used and then cached like a real
			// value, so the service is not asked again for this key.
			result = defVal;
			if(null != params) {
			    // The loaded value must be a Boolean, or the cast throws.
			    result = (Boolean)params;
			}
			LocalCacheHelper.put(key, result);
		}
		return result;
	}

	/**
	 * 获取核算维度对应的分录过滤条件
	 *
	 * @param orgId
	 *            核算主体ID
	 * @param accountTableId
	 *            账簿或科目表ID
	 * @param accountId
	 *            科目ID
	 * @param assistTypeId
	 *            核算维度ID
	 * @param mainEntityType
	 *            核算维度上AssistantDataED对应的基础资料实体类型，可为空
	 * @return
	 */
	public static QFilter getGLAssgrpFilter(long orgId, long accountTableId, long accountId, long assistTypeId,
			MainEntityType mainEntityType) {
		// Delegates completely; mainEntityType may be null, as the javadoc states.
		return FlexFilterUtil.getAssgrpFilter(orgId, accountTableId, accountId, assistTypeId, mainEntityType);
	}

	/**
	 * 组织结构查询过滤条件处理
	 *
	 * @param orgViewType
	 * @param filter
	 * @return
	 */
	private static QFilter getOrgParentFilter(String orgViewType, QFilter filter) {
		// Rebuilds the filter from its top condition and then adds each nested condition, each
		// rebuilt the same way, so every "parent" condition at any depth is expanded.
		QFilter topFilter = getTopFilter(orgViewType, filter);

		// With no nests, the rebuilt top condition is returned by itself.
		List<QFilter.QFilterNest> nests = filter.getNests(false);
		int size = nests.size();
		if (size > 0) {
			List<Tuple2<String, QFilter>> op2Filters = getOp2Filters(orgViewType, nests);
			handleOp2Filter(topFilter, op2Filters);
		}

		return topFilter;
	}

	/**
	 * 获取第一个Filter
	 *
	 * @param orgViewType
	 * @param filter
	 * @return
	 */
	private static QFilter getTopFilter(String orgViewType, QFilter filter) {
		QFilter topFilter;
		String property = filter.getProperty();
		// Only the top condition of this filter is looked at here; its nests are handled by
		// getOp2Filters.
		if (property.startsWith("parent")) {
			// 所有父节点下属组织
			String parentProp = property.substring(property.indexOf('.') + 1, property.length());
			QFilter parentFilter = new QFilter(parentProp, filter.getCP(), filter.getValue());
			// Finds the ids of the business orgs that match the parent condition, with no row
			// limit, then widens them to all subordinates in the given view.
			List<Object> parentOrgs = QueryServiceHelper.queryPrimaryKeys(BOS_ORG, parentFilter.toArray(), null, -1);
			List<Long> parentOrgIds = parentOrgs.stream().mapToLong(v -> Long.parseLong(v.toString())).boxed()
					.collect(Collectors.toList());
			List<Long> allSubordinateOrgs = OrgUnitServiceHelper.getAllSubordinateOrgs(orgViewType,
					parentOrgIds, true);
			topFilter = new QFilter("id", "in", allSubordinateOrgs);
		} else {
			// Conditions not on a parent property are copied with the same property, compare type
			// and value.
			topFilter = new QFilter(property, filter.getCP(), filter.getValue());
		}
		return topFilter;
	}

	/**
	 * 获取多个子条件
	 *
	 * @param orgViewType
	 * @param nests
	 * @return
	 */
	private static List<Tuple2<String, QFilter>> getOp2Filters(String orgViewType, List<QFilter.QFilterNest> nests) {
		// Walks the nests depth first and returns one operator/filter pair per nest, in the nests'
		// order.
		List<Tuple2<String, QFilter>> op2Filters = new ArrayList<>(nests.size());
		for (QFilter.QFilterNest tempNest : nests) {
			// A nest that is not AND is treated as OR.
			String op = tempNest.isAnd() ? "and" : "or";
			QFilter tempFilter = tempNest.getFilter();
			QFilter topFilter = getTopFilter(orgViewType, tempFilter);

			List<QFilter.QFilterNest> tempNests = tempFilter.getNests(false);
			// Nested conditions inside this nest are handled recursively before the pair is
			// recorded.
			if (tempNests.size() > 0) {
				List<Tuple2<String, QFilter>> tempOp2Filters = getOp2Filters(orgViewType, tempNests);
				handleOp2Filter(topFilter, tempOp2Filters);
			}
			op2Filters.add(new Tuple2<>(op, topFilter));
		}
		return op2Filters;
	}

	/**
	 * 处理多个子条件
	 *
	 * @param topFilter
	 * @param op2Filters
	 */
	private static void handleOp2Filter(QFilter topFilter, List<Tuple2<String, QFilter>> op2Filters) {
		// Each pair's operator chooses between and() and or() on the top filter; any other
		// operator is skipped.
		for (Tuple2<String, QFilter> op2filter : op2Filters) {
			String op = op2filter.t1;
			QFilter filter = op2filter.t2;
			switch (op) {
			case "and":
				topFilter = topFilter.and(filter);
				break;
			case "or":
				topFilter = topFilter.or(filter);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取视图类型
	 *
	 * @param filterCondition
	 * @return
	 */
	private static String getOrgViewType(FilterCondition filterCondition) {
		List<SimpleFilterRow> filterRows =filterCondition.getFilterRow();
		int count = 0;
		// The default code "15" is returned unless exactly one filter row is on a mapped field, so
		// rows on fisaccounting and fissale give count 2 and "15".
		String result = "15";
		for(SimpleFilterRow filterRow : filterRows){
			String key = filterRow.getFieldName();
			if(ORG_VIEW_MAP.get(key)!=null){
				result = ORG_VIEW_MAP.get(key);
				count ++;
			}
		}
		// Rows on a mapped field are counted even when they repeat a field, so two rows on one
		// field also give "15".
		return count==1 ? result : "15";
	}

	 /**
     * 获取账簿
     *
     * @param org
     * @param bookType
     * @return
     */
    public static AccountBookInfo getBookFromAccSys(long org, long bookType) {
    	// Cached per thread by org and book type; null when no book id is found.
    	return (AccountBookInfo) ThreadCache.get(ThreadCacheKey.getAccountBookKey(org, bookType), () -> {
    		Long bookId = getBookIdFromCache(org, bookType);
    		return bookId == null ? null : new AccountBookInfo(bookId);
    	});
    }
    
    /**
     * 获取账簿ID
     *
     * @param org
     * @param bookType
     * @return
     */
    private static Long getBookIdFromCache(long org, long bookType) {
    	return (Long) ThreadCache.get(ThreadCacheKey.getBookIdKey(org, bookType), () -> {
            // The distributed cache key joins the two ids, so org 100 and book type 2 give
            // "100-2", and the book id is stored as a string.
            String key = org + "-" + bookType;
            DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.book);

            String bookIdStr = cache.get(key);
            long result;
            // On a cache miss, the book is looked up by org and book type and its id is written
            // back to the distributed cache.
            if (kd.bos.util.StringUtils.isEmpty(bookIdStr)) {
                QFilter orgF = new QFilter("org", "=", org);
                QFilter bookTypeF = new QFilter("bookstype", "=", bookType);
                DynamicObject book = QueryServiceHelper.queryOne("gl_accountbook", "id", new QFilter[]{orgF, bookTypeF});
                // A missing book is not written to the distributed cache, so later misses query
                // again.
                if (book == null) {
                    return null;
                }
                result = book.getLong("id");
                cache.put(key, String.valueOf(result));
            } else {
                result = Long.parseLong(bookIdStr);
            }
            return result;
        });
    }
    
    /**
     * 根据辅助组取规则，批量从源辅助组中取目标辅助组值
     *
     * @param assgrpId
     * @param targetAssgrpIds
     * @param entity
     * @param assgrpValue
     * @param orgid
     * @return
     */
    public static Map<Long, Object> getAssgrpByRelation(Long assgrpId, Set<Long> targetAssgrpIds, String entity, Object assgrpValue, Long orgid) {
    	// Removes the targets that earlier calls on this thread have already filled, so each
    	// target dimension is carried at most once per thread.
    	Set<Long> toCarrySet = removeCarriedFlex(targetAssgrpIds);
    	
    	Map<Long , Object> result = new HashMap<>(8);
    	// An empty relation map returns at once, and the carried set is left unchanged.
    	Map<Long, String> relationMapByAssgrpId = getRelationMapByAssgrpId(assgrpId, toCarrySet, orgid);
        if (relationMapByAssgrpId.isEmpty()) {
            return result;
        }

        // assgrpValue must be a DynamicObject, whose primary key selects the source record; the
        // select list is the rule properties joined by commas.
        QFilter filter = new QFilter("id", "=", ((DynamicObject) assgrpValue).getPkValue());
        
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(AsstactTypeUtil.class.getName() + ".getAssgrpByRelation",
                entity, String.join(",", relationMapByAssgrpId.values()), filter.toArray(), null)) {
            // Only the first returned row is read; any further rows are ignored.
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                for (Map.Entry<Long, String> reM : relationMapByAssgrpId.entrySet()) {
                	Long targetAssgrpId = reM.getKey();
                	String propName = reM.getValue();
                	Object value = row.get(propName);
                	// 用户部门需在目标辅助组控制的部门范围内才携带
                	boolean isLegal = true;
                	// For users, a department value is kept only when it passes the target
                	// dimension's department range check; other entities and properties are always
                	// kept.
                	if (entity.equals("bos_user") && propName.equals("entryentity.dpt")) {
                		String flexfiled = getFlexFieldById(reM.getKey());
                		if (!isOrgValueLegal(flexfiled, value)) {
                			isLegal = false;
                		}
                	}
                	if (isLegal) {
                		result.put(targetAssgrpId, value);
                	}
                }
            }
        }
        // 记录已携带的目标辅助组
        addCarriedFlex(result.keySet());
        // Only the targets that received a value are marked carried; targets whose department
        // failed the check stay open for later calls.
        return result;
    }
    
    /**
     * 根据辅助组ID获取辅助组及其规则字段
     *
     * @param assgrpId
     * @return
     */
    public static Map<Long, String> getRelationMapByAssgrpId(Long assgrpId, Set<Long> targetAssgrpId, Long orgid) {
        // Returns target dimension id mapped to the source property path, using only enabled rules
        // for this source, these targets and the org's base-data scope.
        String selectFields = "targetassgrp.id, propvalue";
        QFilter[] filters = {
                new QFilter("assgrp.id", "=", assgrpId),
                new QFilter("targetassgrp.id", "in", targetAssgrpId),
                new QFilter("enable", "=", '1'),
                BaseDataServiceHelper.getBaseDataFilter("gl_assgrprelation", orgid)
        };
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(AsstactTypeUtil.class.getName() + ".getRelationMapByAssgrpId",
                "gl_assgrprelation", selectFields, filters, null)) {
            // If two rules name the same target, the last row read wins.
            Map<Long, String> bToProp = new HashMap<>(16);
            for (Row row : dataSet) {
                Long toflex = row.getLong("targetassgrp.id");
                String prop = row.getString("propvalue");
                bToProp.put(toflex, prop);
            }
            return bToProp;
        }
    }

    /**
     * 判断部门是否合法。
     * @param flexField
     * @param orgPkValue
     * @return
     */
    private static boolean isOrgValueLegal(String flexField, Object orgPkValue) {
    	// A function id of 0 means the dimension has no department range, so any value is
    	// accepted.
    	long orgFunc = getFuncId(flexField);
    	if (orgFunc > 0) { // 控制部门范围
    		return existsOrgInFunc(orgFunc, orgPkValue);
		} else {
			return true;
		}
	}

    /**
     * @param flexField Flex字段
     * @return 部门功能(辅助资料) 0：没有设置 或者 不是控制部门范围的辅助组
     */
    private static long getFuncId(String flexField) {
    	// No flex property gives 0, which means no range check.
    	FlexProperty flexProperty = FlexEntityMetaUtils.getFlexProperty(flexField);
    	if (null == flexProperty) {
			return 0L;
		}
    	// 按部门功能(辅助资料)控制部门范围
    	long orgFunc = flexProperty.getOrgFunc();
    	if (orgFunc > 0L) {
    		return orgFunc;
    	}

    	String valueSource = flexProperty.getValueSource();
    	if (BOS_ORG.equals(valueSource)) { // 按业务组织(15)控制部门范围
    		// Business-org sources use code "15", which parses to 15.
    		return Long.parseLong("15");
    	}

    	if (BOS_ADMINORG.equals(valueSource)) { // 按行政组织(01)控制部门范围
    		// Admin-org sources use code "01", which parses to 1 because the leading zero is
    		// dropped.
    		return Long.parseLong("01");
    	}

    	// Any other value source has no range check.
    	return 0L;
    }

    /**
     * 判断指定部门功能（辅助资料）中是否存在指定部门
     * @param orgFuncId 部门功能（辅助资料）
     * @param orgPkValue 部门
     * @return true or false
     */
    private static boolean existsOrgInFunc(long orgFuncId, Object orgPkValue) {
    	// The department is legal when an enabled org-structure row links it to the view given by
    	// the function id.
    	QFilter[] filters = {
                new QFilter("org", "=", orgPkValue),
                new QFilter("view", "=", orgFuncId),
                new QFilter("enable", "=", '1')
        };
        return QueryServiceHelper.exists("bos_org_structure", filters);
	}

    /**
     * 根据辅助组id获取辅助组Flex字段
     * @param assGrpId id
     * @return Flex字段
     */
    private static String getFlexFieldById(Long assGrpId) {
        String selectFields = "id,flexfield";
        String result = null;
        QFilter filter = new QFilter("id", "=", assGrpId);

        // Returns null when no dimension record has this id.
        DynamicObject assgrp = QueryServiceHelper.queryOne("bd_asstacttype",selectFields, new QFilter[]{filter});
        if(assgrp != null) {
            result =  assgrp.getString("flexfield");
        }
        return result;
    }
    
    /**
     * 记录已携带的目标辅助组
     */
    private static void addCarriedFlex(Collection<Long> assGrpIds) {
		// The carried set lives in the thread cache under CARRIED_FLEX and is never cleared here,
		// so it grows for as long as that cache lasts.
		Set<Long> carriedFlexSet = (Set<Long>) ThreadCache.get(CARRIED_FLEX, () -> new HashSet<>(8));
		carriedFlexSet.addAll(assGrpIds);
		// Put back after adding so the set is stored under the key.
		ThreadCache.put(CARRIED_FLEX, carriedFlexSet);
	}
    
    /**
     * 移除已携带的目标辅助组
     */
    private static Set<Long> removeCarriedFlex(Collection<Long> assGrpIds) {
    	// Does not change the thread's set; targets {1,2,3} with carried {2} give a new set {1,3}.
    	Set<Long> carriedFlexSet = (Set<Long>) ThreadCache.get(CARRIED_FLEX, () -> new HashSet<>(8));
    	return assGrpIds.stream().filter(x -> !carriedFlexSet.contains(x)).collect(Collectors.toSet());
    }
    
    /**
     * 封装参数获取辅助资料默认值
     *
     * @param curId
     * @param assGrpInfoMap
     * @return
     */
    public static Map<Long, Map<String, Object>> getDefaultValue(Long orgId, Long accTabId, Long userId, Long accMasterId,
    		Long curId, Map<String, Map<String, Object>> assGrpInfoMap) {
        // The keys of assGrpInfoMap are the flex field names sent to the default-value service.
        List<String> flexFieldList = new ArrayList<>(assGrpInfoMap.keySet());
        FlexDefaultValueParam flexDefaultValueParam = new FlexDefaultValueParam(orgId, accTabId, userId, accMasterId, 
        		curId, flexFieldList);
        
        // Returns flex field name mapped to default value, for those fields that have one.
        Map<String, Object> flexValue = FlexDefaultValueUtil.getDefaultValue(flexDefaultValueParam);
        
        Map<Long, Map<String, Object>> result = new HashMap<>(flexFieldList.size());
        Map<String, Object> itemAssValue;
        Map<String, Object> assGrpInfo;
        Long assGrpId;
        Object assGrpValue;
        // Each returned field must be in assGrpInfoMap with "assgrpid"; non-text fields also need
        // "entitynumber".
        for (Map.Entry<String, Object> entry : flexValue.entrySet()) {
        	itemAssValue = new HashMap<>(2);
        	assGrpInfo = assGrpInfoMap.get(entry.getKey());
        	// Results are keyed by dimension id, parsed from the info map's assgrpid.
        	assGrpId = Long.valueOf(assGrpInfo.get("assgrpid").toString());
        	assGrpValue = entry.getValue();
        	
        	// Text dimensions store the raw value as txtval; all other types store value_id plus
        	// the record's number, so the value must parse as a Long.
        	if("3".equals(assGrpInfo.get("valuetype"))) {
                itemAssValue.put("txtval", assGrpValue);
            }
            else {
                itemAssValue.put("value_id", assGrpValue);
                String entityNumber = assGrpInfo.get("entitynumber").toString();
                itemAssValue.put("number", getAssGrpNumberById(Long.valueOf(assGrpValue.toString()), entityNumber));
            }
            result.put(assGrpId, itemAssValue);
        }
        
        return result;
    }

    public static String getAssGrpNumberById(Long assGrpValueId, String entityNumber) {
        // Reads the entity's number property from metadata, queries only that field, and returns
        // "" when no record has the id.
        BasedataEntityType refMainType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityNumber);
        String numberProperty = refMainType.getNumberProperty();

        QFilter idFilter = new QFilter("id","=", assGrpValueId);
        DynamicObject nuDyo = QueryServiceHelper.queryOne(entityNumber,numberProperty,idFilter.toArray());
        if(nuDyo != null){
            return nuDyo.getString(numberProperty);
        }
        return "";
    }
    
    /**
     * 辅助核算默认值维护
     * @param view 视图
     * @param orgId 核算主体
     * @param bookId 账簿类型
     * @param accountBookId 会计账簿
     */
    public static void showAssgrpDefVal(IFormView view, Long orgId, Long bookId, Long accountBookId) {
        // Opens the default-value list modally at 960x600 with multi-select and rights checks, as
        // a normal list rather than a lookup.
        ListShowParameter list = new ListShowParameter();
        list.setLookUp(Boolean.FALSE);

        list.setBillFormId("gl_assgrpdefval");
        list.setFormId("gl_assgrpdefvallist");
        list.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss css = new StyleCss();
        css.setWidth("960px");
        css.setHeight("600px");
        list.getOpenStyle().setInlineStyleCss(css);
        list.setMultiSelect(Boolean.TRUE);
        list.setShowTitle(Boolean.FALSE);
        list.setHasRight(Boolean.TRUE);

        // These keys pass org, accounttable and book to the list as custom params.
        Map<String, Object> params = new HashMap<>();
        params.put("org", orgId);
        params.put("accounttable", accountBookId);
        params.put("book", bookId);
        list.setCustomParams(params);
        
        view.showForm(list);
    }
    
    /**
     * 获取辅助组对应的规则过滤条件
     * @param assgrpId
     * @param mainType
     * @return
     */
    public static QFilter getAssgrpBasedataFilter(long assgrpId, MainEntityType mainType) {
    	QFilter filter = null;
    	// Returns null when the dimension record is missing, has no stored filter, or the builder
    	// produces no filter.
    	DynamicObject assgrpDyn = BusinessDataServiceHelper.loadSingleFromCache(
                "bd_asstacttype", new QFilter("id", "=", assgrpId).toArray());
    	if (assgrpDyn != null) {
    		// The stored tag is a JSON FlexBDValueCondition, and its filter condition is built
    		// against the given entity type.
    		String filterConditionTag = assgrpDyn.getString("filtercondition_tag");
    		if (StringUtils.isNotBlank(filterConditionTag)) {
    			FlexBDValueCondition flexBDValueCondition = SerializationUtils.fromJsonString(filterConditionTag,
    					FlexBDValueCondition.class);
    			FilterCondition filterCondition = flexBDValueCondition.getFilterCondition();
    			FilterBuilder builder = new FilterBuilder(mainType, filterCondition);
    			builder.buildFilter();
    			filter = builder.getQFilter();
    			// 辅助组维度为业务组织(bos_org)，支持父节点取值后自动带下属组织过滤
    			if (BOS_ORG.equals(mainType.getName()) && (filter != null)) { 
    				// 分析过滤条件，剔除指定父节点并从指定组织视图类型下查询出所有下属组织主键作为过滤条件
    				String orgViewType = getOrgViewType(filterCondition);
    				// orgViewType is a mapped code or "15", so the rewritten parent/subordinate
    				// filter replaces the built one.
    				if (StringUtils.isNotBlank(orgViewType)) {
    					return getOrgParentFilter(orgViewType, filter);
    				}
    			}
    		}
    	}
    	// For any entity other than bos_org, the filter built from the stored condition is
    	// returned as it is.
    	return filter;
    }
}
