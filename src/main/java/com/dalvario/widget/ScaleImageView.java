/*
 * ImageView that takes its width from the layout and sets its height so the view matches the
 * aspect ratio given through setImageWidth and setImageHeight.
 */
package com.dalvario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定图片宽高比例缩放高度的 ImageView(宽度随布局)
 */
public class ScaleImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // All three values must be positive, else normal ImageView measuring is used; e.g. width
        // 720 with a 1080x1920 image gives 720 * 1920 / 1080 = 1280 by integer division, and the
        // height spec is ignored.
        if (imageWidth > 0 && imageHeight > 0 && width > 0) {
            setMeasuredDimension(width, width * imageHeight / imageWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
