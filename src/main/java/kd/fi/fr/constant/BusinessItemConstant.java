/*
 * Holds entity identifiers for business items, expense items and the tables for their dimensions,
 * evidence material, control parameters and expense fields, used elsewhere as plain string names.
 */
package kd.fi.fr.constant;

/**
 * RELEXPITEM ends in an underscore. Its comment calls those fields generated at run time, so it
 * serves as the start of a name, not a complete one.
 */
public class BusinessItemConstant {

    /**
     * 备查簿和预算公共-通过分录关联档案部门维度
     */
    public static final String RELDEPT = "bd_busitemreldept";

    /**
     * 备查簿和预算公共-通过分录关联档案证明材料
     */
    public static final String RELBILL = "bd_businessitembill";

    /**
     * 单据类型-主要用于查找费用申请/报销单上的单据类型唯一标识
     */
    public static final String BILLTYPE = "er_billtype";

    /**
     * 源单参数ER&EJ-控比例
     */
    public static final String RELPARAM = "bd_busitemrelparam";

    /**
     * 主要用于查找费用申请/报销单，动态生成的费用字段
     */
    public static final String RELEXPITEM = "bd_busitemrelexpitem_";

    /**
     * 费用项目维度（预算引擎）
     */
    public static final String EXPITEMRELDEPT = "bd_expitemreldept";

    /**
     * 费用项目-证明材料（预算引擎）
     */
    public static final String EXPITEMRELBILL = "er_expenseitembill";

    /**
     * 业务事项
     */
    public static final String BUSITEM = "bd_businessitem";

    /**
     * 费用项目引用表
     */
    public static final String EXPENSEITEM = "er_expenseitemedit";

}
