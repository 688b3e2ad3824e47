// Stand-in for the kd.fi.bd module: a rate and how it is quoted.
package kd.fi.bd.rate;

import java.math.BigDecimal;

public class ExchangeRate {

    private final BigDecimal value;
    private final RateType rateType;

    public ExchangeRate(BigDecimal value, RateType rateType) {
        this.value = value;
        this.rateType = rateType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public RateType getRateType() {
        return rateType;
    }
}
