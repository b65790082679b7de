package com.dalvario.zhaogongzuowang.selectcity.data;

import com.dalvario.zhaogongzuowang.selectcity.model.City;
import com.dalvario.zhaogongzuowang.selectcity.model.County;
import com.dalvario.zhaogongzuowang.selectcity.model.Province;
import com.dalvario.zhaogongzuowang.selectcity.model.Street;

/**
 * On address selected interface.
 */
public interface OnAddressSelectedListener {

    /**
     * Address selected.
     *
     * @param province the province
     * @param city     the city
     * @param county   the county or district
     * @param street   the street
     */
    void onAddressSelected(Province province, City city, County county, Street street);
}
