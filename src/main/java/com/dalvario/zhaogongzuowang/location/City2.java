/*
 * Holds a city name and numeric code in package-private fields with fixed defaults.
 */
package com.dalvario.zhaogongzuowang.location;

public class City2 {
    String cityName = "北京";
    int cityCode = 131;
}
