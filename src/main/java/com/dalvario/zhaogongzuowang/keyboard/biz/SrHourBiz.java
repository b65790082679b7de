/*
 * Builds the duration title and the hour grid data for the hour picker. fillHourList produces the
 * 48 entries the adapter shows. selectHour marks one of them and notifies the callback given to
 * the constructor through onAction. buildDurationText formats the chosen hour and minute strings
 * as styled text, keeping prefix and displayText in fields between calls.
 */
package com.dalvario.zhaogongzuowang.keyboard.biz;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.keyboard.model.SrGridEntity;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyboardCallback;

import java.util.List;

/**
 * Class note：小时数选择页面事务
 */

public class SrHourBiz extends CustomBaseBiz<KeyboardCallback> {
    private String prefix; //工时/请假时长
    private String displayText; //工时：2小时30分钟/请假时长：2小时30分钟

    public SrHourBiz(KeyboardCallback data) {
        super(data);
    }

    //设置标题显示内容
    public SpannableStringBuilder buildDurationText(int childId, String hour, String min, int jiajianType) {
        // jiajianType 1 and 0 choose different prefixes when childId is 0, and share the same pair
        // for any other childId. Each pair has a longer form that is used only when hour and min
        // are both "0".
        if (jiajianType == 1) {
            if (childId == 0) {//工时
                if (hour.equals("0") && min.equals("0")) {
                    prefix = "\u8bf7\u9009\u62e9\u5de5\u65f6\uff1a";
                } else {
                    prefix = "\u5de5\u65f6\uff1a";
                }
            } else {//请假
                if (hour.equals("0") && min.equals("0")) {
                    prefix = "\u8bf7\u9009\u62e9\u8bf7\u5047\u65f6\u957f\uff1a";
                } else {
                    prefix = "\u8bf7\u5047\u65f6\u957f\uff1a";
                }
            }
            displayText = prefix + hour + "\u5c0f\u65f6" + min + "\u5206\u949f";
        } else if (jiajianType == 0) {
            if (childId == 0) {//加班
                if (hour.equals("0") && min.equals("0")) {
                    prefix = "\u8bf7\u9009\u62e9\u52a0\u73ed\u65f6\u957f\uff1a";
                } else {
                    prefix = "\u52a0\u73ed\u65f6\u957f\uff1a";
                }
            } else {//请假
                if (hour.equals("0") && min.equals("0")) {
                    prefix = "\u8bf7\u9009\u62e9\u8bf7\u5047\u65f6\u957f\uff1a";
                } else {
                    prefix = "\u8bf7\u5047\u65f6\u957f\uff1a";
                }
            }
            displayText = prefix + hour + "\u5c0f\u65f6" + min + "\u5206\u949f";
        }
        // The span offsets assume the unit after the hour is two characters long and the unit
        // after the minutes ends the text. Example: with hour "2", min "30" and prefix length P,
        // the hour is bold at P..P+1 and its unit is sized at P+1..P+3. The minutes are bold at
        // P+3..P+5, and the last unit is sized from P+5 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder(displayText);
        //前缀
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#adadad")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DeviceUtil.sp2px(14f)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //小时
        builder.setSpan(new AbsoluteSizeSpan(DeviceUtil.sp2px(14f)), prefix.length() + hour.length(), prefix.length() + 2 + hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //分钟
        builder.setSpan(new AbsoluteSizeSpan(DeviceUtil.sp2px(14f)), prefix.length() + 2 + hour.length() + min.length(), displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //hour
        builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), prefix.length() + hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //min
        builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length() + 2 + hour.length(), prefix.length() + 2 + hour.length() + min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * In fillHourList the compound assignment truncates hour back to an int. With step 1 the whole
     * hours therefore run from 0 to 23, and the halves from 0.5 to 23.5.
     */
    private float step = 1f;//每增加步长

    //初始化跟随半个小时填充hour list
    public List<SrGridEntity> fillHourList(List<SrGridEntity> list) {
        int hour = 0;
        float half = 0.5f;
        // Entries alternate in runs of six: i 0-5 are hours 0-5, i 6-11 are 0.5-5.5, and i 12-17
        // are hours 6-11. The pattern ends with 18.5-23.5 at i 42-47, and pos records each entry's
        // slot.
        for (int i = 0; i < 48; i++) {
            if ((i / 6) % 2 == 0) {
                SrGridEntity entity = new SrGridEntity();
                entity.num = hour + "";
                entity.pos = i;
                list.add(entity);
                hour += step;
            } else {
                SrGridEntity entityHalf = new SrGridEntity();
                entityHalf.num = half + "";
                entityHalf.pos = i;
                list.add(entityHalf);
                half += step;
            }
        }
        return list;
    }

    //选择/移动 hour
    public void selectHour(List<SrGridEntity> list, int pos) {
        // The list must hold at least 48 entries and pos must be below its size. A negative pos
        // clears every selection.
        for (int i = 0; i < 48; i++) {
            list.get(i).isSelect = false;
        }
        if (pos >= 0) {
            list.get(pos).isSelect = true;
        }
        // The callback runs after the flags change, including when pos is negative.
        data.onAction();
    }

}
