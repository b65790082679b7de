/*
 * Narrows the ProvinceWheelView selection callback to cities. setOnWheelViewListener wraps the
 * given listener in a province listener that passes each item on only when it is a City2, and null
 * otherwise.
 */
package com.dalvario.widget.wheel.address;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示城市的滚动选择控件
 */
public class CityWheelView extends ProvinceWheelView {

    public CityWheelView(Context context) {
        super(context);
    }

    public CityWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnWheelViewListener(final OnWheelViewListener onWheelViewListener) {
        super.setOnWheelViewListener(new ProvinceWheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int position, Province2 item) {
                // Items that are not City2 reach the listener as null, with the same position and
                // scroll flag, so listeners must handle null.
                onWheelViewListener.onItemSelected(isUserScroll, position,
                        item instanceof City2 ? (City2) item : null);
            }
        });
    }

    public interface OnWheelViewListener {
        void onItemSelected(boolean isUserScroll, int position, City2 city);
    }
}
