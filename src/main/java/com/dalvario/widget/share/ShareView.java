package com.dalvario.widget.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * A labelled icon tile: the constructor reads the share_title and share_logo attributes, inflates
 * share_view_layout into this layout and applies them. setImg and setText can replace them later.
 */
public class ShareView extends LinearLayout {
    private TextView titleView;
    private ImageView logoView;
    private String title;
    private int logoResId;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
        title = typedArray.getString(R.styleable.ShareView_share_title);
        // -1 marks an unset logo; inflateViews applies only positive ids.
        logoResId = typedArray.getResourceId(R.styleable.ShareView_share_logo, -1);
        // Attributes are read before inflation because inflateViews applies title and logoResId.
        typedArray.recycle();
        inflateViews(context);
    }

    public void setImg(int resId){
        logoView.setImageResource(resId);
    }

    public void setText(String str){
        if(titleView != null)titleView.setText(str);
    }


    public void inflateViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned root is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.share_view_layout,this,true);
        titleView = ((TextView) rootView.findViewById(R.id.share_text));
        logoView = ((ImageView) rootView.findViewById(R.id.share_logo));
        if (logoResId > 0) {
            logoView.setImageResource(logoResId);
        }
        // An unset or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

}
