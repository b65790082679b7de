/*
 * Shows an AddressView as a bottom sheet dialog. The constructor stores the title and the
 * preselected province, city, county and street before it builds the view, because initView reads
 * those fields. The close frame dismisses the dialog, and the window spans the full screen width
 * and four sevenths of the screen height. A listener given to setOnAddressSelectedListener is
 * handed straight to the hosted view.
 */
package com.dalvario.zhaogongzuowang.selectcity.data;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.selectcity.model.City;
import com.dalvario.zhaogongzuowang.selectcity.model.County;
import com.dalvario.zhaogongzuowang.selectcity.model.Province;
import com.dalvario.zhaogongzuowang.selectcity.model.Street;

public class AddressDialog extends Dialog {
    private String title;
    private AddressView view;
    private Province province;
    private City city;
    private County county;
    private Street street;

    public AddressDialog(Context context, String title, Province province, City city, County county, Street street) {
        super(context, R.style.bottom_dialog);
        this.title = title;
        this.province = province;
        this.city = city;
        this.county = county;
        this.street = street;

        initView(context);
    }

    private void initView(Context context) {
        view = new AddressView(context);
        View root = view.getView();
        setContentView(root);

        // Preselection is pushed into the view only after its root has become the dialog content,
        // using the values captured in the constructor.
        view.setAddress(province, city, county,street);

        FrameLayout fl_close = root.findViewById(R.id.addressfl_close);
        TextView tv_title = root.findViewById(R.id.address_tv_title);
        tv_title.setText(title);
        fl_close.setOnClickListener(v -> dismiss());

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps the integer result useful: a 1920-pixel-tall screen
        // gives 1920 * 4 / 7 = 1097 pixels, whereas 4 / 7 alone would be 0.
        params.height = dm.heightPixels * 4 / 7;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The constructor always creates the view, so this can be called any time after construction.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        view.setOnAddressSelectedListener(listener);
    }
}
