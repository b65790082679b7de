/*
 * Step-by-step address picker built from an inflated layout. The list shows the current level, and
 * items holds the matching objects at the same positions, so a click maps straight back to an
 * object. select moves from province to city to county, each step asking the CityXmlLoader source
 * for the next level by the chosen id. The selection is held in the province, city and county
 * fields, and the tabs are redrawn from them after each load. Picking a county, or a city with no
 * counties, reports the address to the listener with a null street.
 */
package com.dalvario.zhaogongzuowang.selectcity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.selectcity.model.City;
import com.dalvario.zhaogongzuowang.selectcity.model.County;
import com.dalvario.zhaogongzuowang.selectcity.model.Province;
import com.dalvario.zhaogongzuowang.selectcity.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市(、区县)逐级选择: 上方显示已选的各级, 下方列表列出当前一级; 没有下一级时回调所选地址。
 * 点上方已选的一级可回到那一级重选。
 */
public class AddressView {
    private final View root;
    private final TextView provinceTab;
    private final TextView cityTab;
    private final TextView countyTab;
    private final ArrayAdapter<String> adapter;
    private final CityDataSource dataSource;
    /**
     * Model objects that run parallel to the adapter rows. show replaces both together so their
     * positions stay aligned.
     */
    private final List<Object> items = new ArrayList<>();
    private Province province;
    private City city;
    private County county;
    private OnAddressSelectedListener listener;

    public AddressView(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.address_selector, null);
        provinceTab = (TextView) root.findViewById(R.id.tv_address_province);
        cityTab = (TextView) root.findViewById(R.id.tv_address_city);
        countyTab = (TextView) root.findViewById(R.id.tv_address_county);
        ListView listView = (ListView) root.findViewById(R.id.lv_address);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        dataSource = new CityXmlLoader(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(items.get(position));
            }
        });
        provinceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every level returns to the province list.
                province = null;
                city = null;
                county = null;
                showProvinces();
            }
        });
        cityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a province is chosen, because showCities needs its id.
                if (province != null) {
                    city = null;
                    county = null;
                    showCities();
                }
            }
        });
        showProvinces();
    }

    public View getView() {
        return root;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 预先选中的地址; 列表停在最后一个已选级别的下一级
     */
    public void setAddress(Province province, City city, County county, Street street) {
        this.province = province;
        // A lower level is dropped when the level above it is null. For example, a city passed
        // with a null province is discarded.
        this.city = province == null ? null : city;
        this.county = this.city == null ? null : county;
        // The list opens one level below the deepest set field. With a province and a city set, it
        // shows counties.
        if (this.province == null) {
            showProvinces();
        } else if (this.city == null) {
            showCities();
        } else {
            showCounties();
        }
    }

    private void select(Object item) {
        // Dispatches on the item's class; objects of any other type do nothing.
        if (item instanceof Province) {
            province = (Province) item;
            showCities();
        } else if (item instanceof City) {
            city = (City) item;
            showCounties();
        } else if (item instanceof County) {
            county = (County) item;
            finish();
        }
    }

    private void showProvinces() {
        dataSource.loadProvinces(new CityDataSource.CityLoadCallback<Province>() {
            @Override
            public void onDataLoaded(List<Province> list) {
                List<String> names = new ArrayList<>();
                if (list != null) {
                    for (Province p : list) {
                        names.add(p.name);
                    }
                }
                show(list, names);
            }
        });
    }

    private void showCities() {
        // Relies on province being set, and each of its three callers sets or checks it first.
        dataSource.loadCities(province.id, new CityDataSource.CityLoadCallback<City>() {
            @Override
            public void onDataLoaded(List<City> list) {
                List<String> names = new ArrayList<>();
                if (list != null) {
                    for (City c : list) {
                        names.add(c.name);
                    }
                }
                show(list, names);
            }
        });
    }

    private void showCounties() {
        dataSource.loadCounties(city.id, new CityDataSource.CityLoadCallback<County>() {
            @Override
            public void onDataLoaded(List<County> list) {
                // A city with no county list completes the choice here instead of showing an empty
                // list.
                if (list == null || list.isEmpty()) {
                    finish();
                    return;
                }
                List<String> names = new ArrayList<>();
                for (County c : list) {
                    names.add(c.name);
                }
                show(list, names);
            }
        });
    }

    /**
     * A null list gives an empty list. The tabs are refreshed from the current selection
     * afterwards.
     */
    private void show(List<?> list, List<String> names) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.clear();
        adapter.addAll(names);
        updateTabs();
    }

    private void updateTabs() {
        provinceTab.setText(province == null ? "请选择" : province.name);
        // Each tab appears only once the level above it is chosen. For example, with only a
        // province set, the city tab shows the prompt and the county tab is hidden.
        cityTab.setVisibility(province == null ? View.GONE : View.VISIBLE);
        cityTab.setText(city == null ? "请选择" : city.name);
        countyTab.setVisibility(city == null ? View.GONE : View.VISIBLE);
        countyTab.setText(county == null ? "请选择" : county.name);
    }

    /**
     * Redraws the tabs so the final choice shows, then reports it. The list itself stays on the
     * last level shown.
     */
    private void finish() {
        updateTabs();
        if (listener != null) {
            listener.onAddressSelected(province, city, county, null);
        }
    }
}
