// Stand-in for the kd.fi.bd module: how a rate is quoted: direct (local amount = amount x rate)
// or indirect (local amount = amount / rate), with the text value stored on bills.
package kd.fi.bd.rate;

import java.math.BigDecimal;
import java.math.RoundingMode;

public enum RateType {
    DIRECT_RATE("0"), INDIRECT_RATE("1");

    private final String strValue;

    RateType(String strValue) {
        this.strValue = strValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public static RateType of(String strValue) {
        return INDIRECT_RATE.strValue.equals(strValue) ? INDIRECT_RATE : DIRECT_RATE;
    }

    public RateCalculator getRateCalculator() {
        return this::calculate;
    }

    private BigDecimal calculate(BigDecimal rate, BigDecimal amount, int precision) {
        return this == DIRECT_RATE ? amount.multiply(rate).setScale(precision, RoundingMode.HALF_UP)
            : amount.divide(rate, precision, RoundingMode.HALF_UP);
    }

    public interface RateCalculator {
        BigDecimal calLocAmount(BigDecimal rate, BigDecimal amount, int precision);
    }
}
