/*
 * Rounding and formatting helpers for floats, doubles and numeric strings. They use BigDecimal
 * with HALF_UP rounding, except formatDecimal, which uses DecimalFormat. The float rounders return
 * 0 for NaN or infinite input. randomBetween picks a random integer between two bounds and shows a
 * toast when they are too close.
 */
package com.dalvario.zhaogongzuowang.time;

import android.text.TextUtils;

import com.dalvario.base.BaseApp;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

public class NumberUtil {
    /**
     * 保留原始数据的两位小数
     *
     * @param val
     */
    public static float roundToTwoDecimals(float val) {
        float value = 0;
        if (Float.isNaN(val)) {
            return value;

        } else {
            // Going through String.valueOf keeps the float's shortest decimal form, so 0.1f
            // becomes 0.1 rather than 0.10000000149...
            double d = Double.parseDouble(String.valueOf(val));
            // Infinite input returns 0 instead of reaching BigDecimal, which cannot represent it.
            if (Double.isInfinite(d)) {
                return value;
            }
            if (Double.isNaN(d)) {
                return value;
            }
            // valueOf goes through Double.toString, so 1.005 stays 1.005 and rounds to 1.01.
            BigDecimal b = BigDecimal.valueOf(d);

            // HALF_UP on the decimal form: 2.345f becomes "2.345" and then 2.35, stored as the
            // nearest float.
            value = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            if (Float.isNaN(value)) {
                return 0;
            }
            return value;
        }
    }

    /**
     * 保留一位小数
     *
     * @param val
     */
    public static float roundToOneDecimal(float val) {
        float value = 0;
        if (Float.isNaN(val)) {
            return value;

        } else {
            double d = Double.parseDouble(String.valueOf(val));
            if (Double.isInfinite(d)) {
                return value;
            }
            if (Double.isNaN(d)) {
                return value;
            }
            BigDecimal b = BigDecimal.valueOf(d);

            // For example, 1.25 becomes 1.3 and 1.24 becomes 1.2.
            value = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (Float.isNaN(value)) {
                return 0;
            }
            return value;
        }
    }

    /**
     * 保留String类型的小数的两位小数
     *
     * @param val
     */
    public static String formatTwoDecimals(String val) {
        // Null or empty input yields "".
        if (TextUtils.isEmpty(val)) {
            val = "";
        } else {

            // Non-numeric text throws NumberFormatException. The result goes through float and
            // string, so "3.456" gives "3.46" but "2" gives "2.0", not "2.00".
            BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(val));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            val = (float) bd.doubleValue() + "";
        }
        return val;
    }

    /**
     * 保留Double类型的小数的两位小数
     *
     * @param val
     */
    public static double roundDoubleToTwoDecimals(Double val) {
        // A null val throws NullPointerException on unboxing.
        BigDecimal bd = BigDecimal.valueOf(val);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * @param d1
     * @param d2
     * @return 计算结果保留两位小数
     */
    public static float divideToTwoDecimals(double d1, double d2) {
        // Double.toString keeps the short decimal form, so 10 / 3 gives 3.33. A zero d2 throws
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        BigDecimal bigDecimal = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);
        return (float) bigDecimal.doubleValue();
    }

    /**
     * 重新规划数据的整数位和小数点后的位数
     *
     * @param number 原始数据
     */
    public static String formatDecimal(Double number) {
        // "#.##" drops trailing zeros and uses DecimalFormat's default HALF_EVEN rounding and
        // default-locale separator: 2.50 gives "2.5", 3.0 gives "3", and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(number);
    }

    /**
     * 在两个整数之间取随机整数，两数相差不超过1时提示并返回0
     *
     * @param start
     * @param end
     */
    public static int randomBetween(int start, int end) {
        // Both orders yield a value from the smaller bound up to the larger bound minus one. For
        // example, start 3 and end 7 give spaceNum 4 and a result in 3 to 6.
        Random random = new Random();
        int spaceNum = Math.abs(end - start);
        // Equal bounds or bounds 1 apart return 0 after the toast.
        if (spaceNum <= 1) {
            BaseApp.showToast((CharSequence) "两个数字之间没有整数了!");
            return 0;
        } else {
            int randNum = 0;
            // With start 7 and end 3, nextInt(4) + 3 gives 3 to 6. A draw of exactly 3 skips the
            // early return, but 3 is still what gets returned below, because start < end is false.
            if (start > end) {
                randNum = random.nextInt(spaceNum) + end;
                if (end < randNum) {
                    return randNum;
                }
            }
            if (start < end) {
                randNum = random.nextInt(spaceNum)
                        + start;
            }
            return randNum;
        }
    }

}
