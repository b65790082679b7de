package com.dalvario.zhaogongzuowang.time;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class AlarmConfigTest {

    /** Standard monthly minutes of the comprehensive-hours book: weekdays x 8 h. */
    @Test
    public void standardMinutesCountWeekdays() {
        float[] expected2014 = new float[12];
        int[] weekdays2014 = {23, 20, 21, 22, 22, 21, 23, 21, 22, 23, 20, 23};
        for (int i = 0; i < 12; i++) {
            expected2014[i] = weekdays2014[i] * 480f;
        }
        assertArrayEquals(expected2014, AlarmConfig.standard2014, 0f);
        assertEquals(20 * 480f, AlarmConfig.standard2015[1], 0f);
        float total2016 = 0;
        for (float minutes : AlarmConfig.standard2016) {
            total2016 += minutes;
        }
        assertEquals(261 * 480f, total2016, 0f);
    }

    /**
     * AttendanceQuery seeds exactly 20 system items (it reseeds on any other count); the ids it gives
     * them (index, index + 1 for the first three, 2298 for 早班补贴, income count + index for deductions)
     * must match the ids the legacy tables and the statistics screens use: 事假 14, 病假 15.
     */
    @Test
    public void systemItemsMatchTheirIds() {
        assertEquals(20, AlarmConfig.incomeItemNames.length + AlarmConfig.expenditureItemNames.length);
        assertEquals(3, Arrays.asList(AlarmConfig.incomeItemNames).indexOf("早班补贴"));
        assertEquals(14, AlarmConfig.incomeItemNames.length + Arrays.asList(AlarmConfig.expenditureItemNames).indexOf("事假"));
        assertEquals(15, AlarmConfig.incomeItemNames.length + Arrays.asList(AlarmConfig.expenditureItemNames).indexOf("病假"));
    }
}
