/*
 * Renders the drawer's three mode rows and highlights the row that matches the current mode.
 * convert looks up each row's child views into shared fields and calls applyStyle. applyStyle
 * reads BaseApp.dbMode and gives the row whose id equals dbMode + 1 the selected look, and ids 1
 * to 3 otherwise get the normal look. The three apply methods write only to those fields, so they
 * act on whichever row was bound last. selectItem resets the style for the stored selectedIndex,
 * restyles, and asks the list to rebind every row.
 */
package com.dalvario.dgq.jjbHome.view.drawer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class DrawerAdapter extends BaseListAdapter<DrawerModel> {

    /**
     * Hold the child views of the last row passed to convert. Each call to convert overwrites
     * them, and every apply method relies on them having been set first.
     */
    private ImageView itemImage;
    private TextView titleView;
    private TextView tipsView;
    private TextView modeText;
    private LinearLayout modeLayout;
    private LinearLayout itemBackground;

    /**
     * Mode value recorded at the last applyStyle call; selectItem compares it with position - 1.
     */
    private int selectedIndex = 0;

    public DrawerAdapter(List list, @LayoutRes int res, Context context) {
        super(list, res);
    }

    @Override
    public void convert(ViewHolder helper, DrawerModel item, int position, View convertView) {
        itemBackground = (LinearLayout) helper.findView(R.id.ll_drawer_item_bg);
        itemImage = (ImageView) helper.findView(R.id.item_img);
        titleView = (TextView) helper.findView(R.id.item_title);
        tipsView = (TextView) helper.findView(R.id.item_tips);
        modeLayout = (LinearLayout) helper.findView(R.id.ll_moshi);
        modeText = (TextView) helper.findView(R.id.tv_moshi);
        // A null item leaves the reused view with whatever style and text it already shows.
        if(item!=null){
            applyStyle(item.id);
            titleView.setText(item.title);
            tipsView.setText(item.desc);
        }
    }

    /**
     * Example: with dbMode 1, id 1 gets the normal jjb look, id 2 the selected zhgs look and id 3
     * the normal xsg look. An id other than 1, 2 or 3, or a dbMode other than 0, 1 or 2, changes
     * no view, though selectedIndex is still updated.
     */
    public void applyStyle(int id){
        if(BaseApp.dbMode == 0){
            if(id == 1){
                applyJjbStyle(true);
            }else if(id == 2){
                applyZhgsStyle(false);
            }else if(id == 3){
                applyXsgStyle(false);
            }
        }else if(BaseApp.dbMode == 1){
            if(id == 1){
                applyJjbStyle(false);
            }else if(id == 2){
                applyZhgsStyle(true);
            }else if(id == 3){
                applyXsgStyle(false);
            }
        }else if(BaseApp.dbMode == 2){
            if(id == 1){
                applyJjbStyle(false);
            }else if(id == 2){
                applyZhgsStyle(false);
            }else if(id == 3){
                applyXsgStyle(true);
            }
        }
        // Records the mode rather than the id, so the value stays in the 0-based mode range.
        selectedIndex = BaseApp.dbMode;
    }

    public void selectItem(int position){
        // Position is 1-based and the mode is 0-based: with selectedIndex 1, position 2 returns at
        // once without rebinding.
        if(selectedIndex == position-1){
            return;
        }
        // Turns off the highlight for the entry that selectedIndex names, using the views
        // currently held in the fields.
        if(selectedIndex == 0){
            applyJjbStyle(false);
        }else if(selectedIndex == 1){
            applyZhgsStyle(false);
        }else if(selectedIndex == 2){
            applyXsgStyle(false);
        }

        // The position is passed in as the row id here.
        applyStyle(position);
        // Makes the adapter rebind all rows, so convert restyles each one from dbMode.
        notifyDataSetChanged();
    }

    /**
     * When selected, sets a coloured background, the selected icon, a visible mode label and white
     * text. Otherwise it sets the shared plain background, the normal icon, a hidden mode label
     * and grey text. The mode text colour is set only in the selected case.
     */
    private void applyJjbStyle(boolean isSelected){
        if(isSelected){
            itemBackground.setBackgroundResource(R.drawable.drawer_jjb_item_bg);
            itemImage.setImageResource(R.drawable.jjb_img_select);
            modeLayout.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.WHITE);
            tipsView.setTextColor(Color.WHITE);
            modeText.setTextColor(Color.parseColor("#2ec2fc"));
        }else{
            itemBackground.setBackgroundResource(R.drawable.drawer_item_bg);
            itemImage.setImageResource(R.drawable.jjb_img_normal);
            modeLayout.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor("#7f7f7f"));
            tipsView.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    /**
     * Makes the same set of changes as applyJjbStyle, using the zhgs drawables and its own mode
     * text colour.
     */
    private void applyZhgsStyle(boolean isSelected){
        if(isSelected){
            itemBackground.setBackgroundResource(R.drawable.drawer_zhgs_item_bg);
            itemImage.setImageResource(R.drawable.zhgs_img_select);
            modeLayout.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.WHITE);
            tipsView.setTextColor(Color.WHITE);
            modeText.setTextColor(Color.parseColor("#e76bfd"));
        }else{
            itemBackground.setBackgroundResource(R.drawable.drawer_item_bg);
            itemImage.setImageResource(R.drawable.zhgs_img_normal);
            modeLayout.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor("#7f7f7f"));
            tipsView.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    /**
     * Makes the same set of changes as applyJjbStyle, using the xsg drawables and its own mode
     * text colour.
     */
    private void applyXsgStyle(boolean isSelected){
        if(isSelected){
            itemBackground.setBackgroundResource(R.drawable.drawer_xsg_item_bg);
            itemImage.setImageResource(R.drawable.xsg_img_select);
            modeLayout.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.WHITE);
            tipsView.setTextColor(Color.WHITE);
            modeText.setTextColor(Color.parseColor("#fb8a76"));
        }else{
            itemBackground.setBackgroundResource(R.drawable.drawer_item_bg);
            itemImage.setImageResource(R.drawable.xsg_img_normal);
            modeLayout.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor("#7f7f7f"));
            tipsView.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }
}
