/*
 * Does multiplication, division and string rounding through BigDecimal values built from each
 * double's decimal string, so results avoid binary floating-point error; every method is static
 * and the private constructor blocks instances.
 */
package com.welnono.mtha_app_android.home.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点运算（用 BigDecimal 计算，避免 double 的误差）
 */
public class Arith {

    /**
     * 除法默认保留的小数位数
     */
    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        // Building from Double.toString uses the shortest decimal form, so mul(0.1, 3) gives 0.3
        // instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法，保留 DEF_DIV_SCALE 位小数，四舍五入
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 数字字符串保留两位小数（四舍五入），去掉末尾的 0，如 "87.300000001" 为 "87.3"
     */
    public static String formatStr(String str) {
        BigDecimal b = new BigDecimal(str).setScale(2, RoundingMode.HALF_UP);
        return b.stripTrailingZeros().toPlainString();
    }
}
