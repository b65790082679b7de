/*
 * Shows a bottom-anchored dialog with two linked wheels for choosing a province and then one of
 * its cities. At construction the province list is parsed from a raw XML resource and loaded into
 * the province wheel. Each time that wheel reports a selection, the cities for the chosen province
 * id are parsed again and loaded into the city wheel. Both wheel listeners write into the
 * selectedProvince and selectedCity fields, which the save button hands to the OnSelectListener
 * before dismissing.
 */
package com.dalvario.widget.wheel.address;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 省市选择器
 */
public class AddressDialog extends Dialog {
    private ProvinceWheelView provinceWheelView;
    private CityWheelView cityWheelView;
    /**
     * Starts as the value passed to the constructor and is then overwritten by each wheel
     * callback; save reports whatever it holds at that moment.
     */
    private Province2 selectedProvince;
    private City2 selectedCity;
    private List<Province2> provinces=new ArrayList<Province2>();
    private List<City2> cities=new ArrayList<City2>();
    private String title;

    /**
     * Optional; when null, save just dismisses without reporting anything.
     */
    OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(Province2 province, City2 cities);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }



    /**
     * Either argument may be null; a null or nameless value leaves that wheel on its first entry.
     */
    public AddressDialog(Context context, String title, Province2 province, City2 cities) {
        super(context, R.style.bottom_dialog);
        this.title=title;
        this.selectedProvince=province;
        this.selectedCity=cities;
        initView(context);
    }


    private void initView(Context context) {
        final AddressParser parser = new AddressParser(context);
        try {
            // On a parse or read failure the error is only printed, and provinces keeps the empty
            // list from its field initializer, so the wheel gets no real rows.
            provinces = parser.parseProvinces(context);
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.address_layout, null);
        setContentView(layout);
        TextView tv_title= (TextView) layout.findViewById(R.id.address_tv_title);
        Button btn_cancel= (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_save= (Button) layout.findViewById(R.id.btn_save);

        provinceWheelView= (ProvinceWheelView) layout.findViewById(R.id.wheel_province);
        cityWheelView= (CityWheelView) layout.findViewById(R.id.wheel_city);
        provinceWheelView.setTextSize(14);
        provinceWheelView.setTextColors( context.getResources().getColor(R.color.color_BBBBBB),context.getResources().getColor(R.color.color_1A1A1A));
        provinceWheelView.setLineColor(context.getResources().getColor(R.color.dgq_top_all));
        tv_title.setText(title);
        // setItems posts the selection of index 0 as a runnable, so the first onItemSelected call
        // arrives after initView has installed the listener below.
        provinceWheelView.setItems(provinces);


        cityWheelView.setTextSize(14);
        cityWheelView.setTextColors(context.getResources().getColor(R.color.color_BBBBBB), context.getResources().getColor(R.color.color_1A1A1A));
        cityWheelView.setLineColor(context.getResources().getColor(R.color.dgq_top_all));

        // Matching is by name, not id; on a match the list is loaded again with row i selected, so
        // a second selection is posted after the one for index 0.
        if (selectedProvince!=null&&!TextUtils.isEmpty(selectedProvince.name)){
            for (int i = 0; i < provinces.size(); i++) {
                if (selectedProvince.name.equals(provinces.get(i).name)){
                    provinceWheelView.setItemsAndSelect(provinces,i);
                    break;
                }
            }
        }


        provinceWheelView.setOnWheelViewListener(new ProvinceWheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int position, Province2 province) {
                // Runs on every settled scroll as well as on programmatic selection; the city list
                // is reparsed from the XML each time, keyed by the province id.
                selectedProvince=province;
                try {
                    cities = parser.parseCities(context, province.id);
                    // Falls back to the first city when no remembered city name appears in the new
                    // list, for example after switching to another province.
                    int selectedIndex=0;
                    if (selectedCity!=null&&!TextUtils.isEmpty(selectedCity.name)){
                        for (int i = 0; i < cities.size(); i++) {
                            if (selectedCity.name.equals(cities.get(i).name)){
                                selectedIndex=i;
                                break;
                            }
                        }
                    }

                    cityWheelView.setItemsAndSelect(cities,selectedIndex);
                }catch (XmlPullParserException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }

            }
        });

        cityWheelView.setOnWheelViewListener(new CityWheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int position, City2 city) {
                // Holds the last city the wheel settled on; it is read only when save is pressed.
                selectedCity=city;
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onSelect(selectedProvince,selectedCity);
                }
                dismiss();
            }
        });

        // Stretches the dialog window to full width at content height and pins it to the bottom
        // edge.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources()
                .getDisplayMetrics();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }
}
