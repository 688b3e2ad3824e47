/*
 * String keys for two operations and for one requestbilltype field.
 */
package kd.fi.fr.constant;

public class SalarySubstituteOpConstant {
    public static final String SALARYSUBSTITUTE_OP = "salarysubstitute";
    public static final String FUNDSUBSTITUTE_OP = "fundsubstitute";
    public static final String REQUESTBILLTYPE = "requestbilltype";
}
