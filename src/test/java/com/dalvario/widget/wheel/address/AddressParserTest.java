package com.dalvario.widget.wheel.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The province and city lists of the address picker come from raw/citys_weather; a city belongs to
 * the province whose id is the first two digits of its own id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressParserTest {

    @Test
    public void citiesBelongToTheirProvince() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AddressParser parser = new AddressParser(context);
        List<Province2> provinces = parser.parseProvinces(context);
        Province2 guangdong = null;
        for (Province2 p : provinces) {
            if ("广东".equals(p.name)) {
                guangdong = p;
            }
        }
        assertTrue(provinces.size() > 30);
        List<String> names = new ArrayList<>();
        for (City2 city : parser.parseCities(context, guangdong.id)) {
            names.add(city.name);
            assertEquals(guangdong.id, city.id / 100);
        }
        assertTrue(names.contains("深圳"));
        assertTrue(names.contains("东莞"));
        assertTrue(!names.contains("杭州"));
    }
}
