/*
 * Feeds a grid of 48 hour choices covering 0 to 23 and 0.5 to 23.5, laid out as rows of six cells,
 * each one sixth of the screen width tall. Labels are built once in the constructor as index and
 * value joined by a semicolon. getView shows only the value and highlights the index passed to
 * setSelected.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class HourSelectAdapter extends BaseAdapter {
    private Context context;
    private String[] hourLabels = new String[48];
    /**
     * Read only by initHours, which runs in the constructor, so changing it later leaves the
     * labels unchanged.
     */
    public float step = 1;
    private int selectedIndex = -1;
    public int rowStart;

    public HourSelectAdapter(Context ctx) {
        this.context = ctx;
        initHours();
    }

    public void setSelected(int index) {
        selectedIndex = index;
        // First index of the six-cell row holding the selection; e.g. index 14 gives a row start
        // of 12.
        rowStart = (index / 6) * 6;
    }

    @Override
    public int getCount() {
        return hourLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jjb_hour_select_item, null);
            holder.hourText = (TextView) convertView.findViewById(R.id.tv_hour);
            holder.cellLayout = (RelativeLayout) convertView.findViewById(R.id.LL_Cell);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows only the part after the semicolon, the hour value.
        String display = hourLabels[position].split("\\;")[1];

        holder.hourText.setText(display);

        holder.hourText.setTextColor(context.getResources().getColor(R.color.color_9eaabb));

        // Background and text colour are reset on every bind because cells are recycled; only the
        // selected index gets the highlight and white text.
        holder.cellLayout.setBackgroundResource(R.drawable.btn_white_background);
        if (selectedIndex == position) {
            holder.cellLayout.setBackgroundResource(R.drawable.jjb_bg_kb_num_select);
            holder.hourText.setTextColor(Color.WHITE);
        }
        setCellSize(holder.cellLayout);

        return convertView;
    }

    private void initHours() {
        float lastHour = 0.5f;
        int nowHour = 0;
        for (int i = 0; i < hourLabels.length; i++) {
            // Blocks of six alternate between whole and half hours. With step 1, indices 0-5 hold
            // 0 to 5, 6-11 hold 0.5 to 5.5, 12-17 hold 6 to 11, and so on until 42-47 hold 18.5 to
            // 23.5.
            if ((i / 6) % 2 == 0) {
                hourLabels[i] = i + ";" + nowHour;
                // nowHour is an int, so whole-hour labels print with no decimal point while
                // half-hour labels print as floats such as 0.5.
                nowHour += step;
            } else {
                hourLabels[i] = i + ";" + lastHour;
                lastHour += step;
            }
        }
    }

    /**
     * Returns the raw label, index and value joined by a semicolon, in the same form getView
     * splits.
     */
    public String getHourLabel(int i) {
        return hourLabels[i];
    }

    static class ViewHolder {
        TextView hourText;
        RelativeLayout cellLayout;
    }

    private android.view.ViewGroup.LayoutParams setCellSize(RelativeLayout layout) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        // Cell height is a sixth of the screen width; e.g. a screen 1080 px wide gives 180 px
        // rows.
        int heightPx = width / 6;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, heightPx);
        layout.setLayoutParams(params);
        return params;
    }
}
