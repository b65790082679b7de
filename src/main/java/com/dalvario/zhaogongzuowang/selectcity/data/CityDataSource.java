/*
 * Loads a region hierarchy one level at a time: provinces, then a province's cities, a city's
 * counties and a county's streets, each chosen by its parent's int id. Results are delivered
 * through CityLoadCallback, not returned.
 */
package com.dalvario.zhaogongzuowang.selectcity.data;

import com.dalvario.zhaogongzuowang.selectcity.model.City;
import com.dalvario.zhaogongzuowang.selectcity.model.County;
import com.dalvario.zhaogongzuowang.selectcity.model.Province;
import com.dalvario.zhaogongzuowang.selectcity.model.Street;

import java.util.List;

public interface CityDataSource {
    void loadProvinces(CityLoadCallback<Province> callback);

    void loadCities(int provinceId, CityLoadCallback<City> callback);

    void loadCounties(int cityId, CityLoadCallback<County> callback);

    void loadStreets(int countyId, CityLoadCallback<Street> callback);

    interface CityLoadCallback<T> {
        void onDataLoaded(List<T> list);
    }
}
