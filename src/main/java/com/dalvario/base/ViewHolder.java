/*
 * Holds one list row's root view and caches the child views found in it by id, so rebinding a
 * recycled row skips repeated tree searches. Each setter finds a child through that cache, applies
 * a text, color, size, visibility, background or image, and returns the holder so calls can be
 * chained. The image methods load urls through the shared ImageLoader and show a default avatar
 * bitmap when the call throws.
 */
package com.dalvario.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {

    /**
     * Package-private id-to-view cache. A null lookup result is stored but reads back as null, so
     * that id is searched again next time.
     */
    SparseArray<View> views = new SparseArray<View>();
    private View convertView;

    public ViewHolder(View view) {
        convertView = view;
    }

    public <V extends View> V findView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: requesting the wrong view type fails with ClassCastException at the
        // caller.
        return (V) view;
    }

    public ViewHolder setEmoticonText(@IdRes int id, String s, TextView.BufferType bufferType) {
        // The view with this id must be an EmoticonsTextView, or the assignment throws
        // ClassCastException.
        EmoticonsTextView view = findView(id);
        view.setText(s, bufferType);
        return this;
    }

    public ViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = findView(id);
        // Null and empty text both end up as "", so a recycled row never keeps the previous item's
        // text.
        if (text == null) {
            view.setText("");
        } else if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }

        return this;
    }

    public String getText(@IdRes int id) {
        TextView view = findView(id);
        return view.getText().toString();
    }

    public ViewHolder setTextSize(@IdRes int id, int dp) {
        TextView view = findView(id);
        // The single-argument TextView.setTextSize takes the value in sp units.
        view.setTextSize(dp);
        return this;
    }


    public ViewHolder setTextColor(@IdRes int id, int color) {
        TextView view = findView(id);
        // Expects a packed ARGB color value such as 0xFFFF0000 for opaque red, not a color
        // resource id.
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(@IdRes int id, int color) {
        View view = findView(id);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setVisibility(@IdRes int id, int visible) {
        View view = findView(id);
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visible);
        return this;
    }

    public ViewHolder setBackgroundResource(@IdRes int id, int backgroundResource) {
        View view = findView(id);
        view.setBackgroundResource(backgroundResource);
        return this;
    }

    public ViewHolder setImageResource(@IdRes int id, int imageResource) {
        ImageView view = findView(id);
        // The drawable is resolved through the application's resources rather than the row's own
        // context.
        Resources resources = BaseApp.getInstance().getResources();
        Drawable drawable = resources.getDrawable(imageResource);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageUrl(@IdRes int id, String imageUrl) {
        ImageView view = findView(id);
        try {
            // displayImage only queues the load, so these handlers see errors thrown during the
            // call itself; later download failures go to the config's listener.
            ImageLoader.getInstance().displayImage(imageUrl, view, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
        } catch (Exception e) {
            view.setImageBitmap(AvatarDefaults.getDefaultAvatar(BaseApp.getInstance()));
        } catch (OutOfMemoryError e) {
            view.setImageBitmap(AvatarDefaults.getDefaultAvatar(BaseApp.getInstance()));
        }
        return this;
    }


    public ViewHolder setImageBitmapRes(@IdRes int id, int resId, int redId) {
        ImageView view = findView(id);
        if (redId == 0) {
            view.setImageBitmap(AvatarDefaults.getResourceBitmap(BaseApp.getInstance(), resId));
        } else {
            view.setImageBitmap(AvatarDefaults.getResourceBitmap(BaseApp.getInstance(), resId));
        }

        return this;
    }


    /**
     * @param id
     * @param imageUrl
     * @param type     图片类型
     * @return
     */
    public ViewHolder setImageUrlByType(@IdRes int id, String imageUrl, int type) {
        ImageView view = findView(id);
        try {
            // The same type picks the loading options, the listener and the fallback avatar, so
            // each image kind fails to its own default.
            ImageLoader.getInstance().displayImage(imageUrl, view, ImageLoaderHelper.getResourceConfig(type).getOptions(), ImageLoaderHelper.getResourceConfig(type).getListener());
        } catch (Exception e) {
            view.setImageBitmap(AvatarDefaults.getDefaultAvatar(BaseApp.getInstance(), type));
        } catch (OutOfMemoryError e) {
            view.setImageBitmap(AvatarDefaults.getDefaultAvatar(BaseApp.getInstance(), type));
        }
        return this;
    }
}
