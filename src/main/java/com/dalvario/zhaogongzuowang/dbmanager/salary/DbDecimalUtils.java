package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Decimal rounding, formatting and digit checking helpers.
 */
public class DbDecimalUtils {

    /**
     * NaN and ±Infinity both return 0. Otherwise the value is rounded half-up to two places, e.g.
     * 3.14159f gives 3.14 and 0.125f gives 0.13.
     */
    public static float round(float value) {
        if (Float.isNaN(value)) {
            return 0f;
        }
        // 1. Use Double for high precision
        double data = Double.parseDouble(String.valueOf(value));
        // 2. Check for Infinity (Though NaN is already handled above,
        //    if original was Infinity (!= NaN), data will be Infinity, so double check is good)

        if (Double.isInfinite(data) || Double.isNaN(data)) {
            return 0f;
        }

        // 3. Rounding using BigDecimal
        float setScale = BigDecimal.valueOf(data)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();

        // 4. Return 0f if NaN
        return Float.isNaN(setScale) ? 0f : setScale;
    }

    /**
     * Whole values lose the ".0", e.g. 3.0 gives "3" while 2.5 stays "2.5".
     */
    public static String format(double num) {
        double result = Math.round(num) - num;
        if (result == 0) {
            return String.valueOf((long) num);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * True only for a non-empty string of ASCII digits 0-9. Null and "" give false, "0123" gives
     * true, and "-1" or "1.5" give false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern != null && !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }
}
