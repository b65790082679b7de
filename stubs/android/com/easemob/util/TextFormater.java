// Easemob replacement: a byte count as a short size text (B, KB, MB, GB).
package com.easemob.util;

import java.util.Locale;

public final class TextFormater {
    private TextFormater() {
    }

    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
