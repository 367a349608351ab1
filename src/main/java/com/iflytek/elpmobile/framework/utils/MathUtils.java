package com.iflytek.elpmobile.framework.utils;

import com.zaltator.ets.utils.StringUtils;

import java.math.BigDecimal;

/**
 * Score sums without binary rounding errors, and score texts without trailing zeros.
 */
public class MathUtils {

    /** 0.1 + 0.2 gives 0.3 */
    public static double doubleAdd(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** 85.0 gives "85", 85.50 gives "85.5" */
    public static String removePointZero(double value) {
        return StringUtils.removeLastZero(new BigDecimal(Double.toString(value)).toPlainString());
    }
}
