package com.dalvario.dgq.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 万能的ViewHolder
 */
public class ViewHolder {
	/**
	 * Per-item cache of child views by id. An id not found is stored as null and looked up again
	 * next time.
	 */
	private final SparseArray<View> views;// 存储ListView 的 item中的View

	private View convertView;// 存放convertView

	private int position;// 游标

	private Context context;// Context上下文

	/** covertView没有取到，重新new出来，并设置tag */
	private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
		// The layout is inflated without attaching it to the parent, and tagged with this holder
		// so get() can find it on reuse.
		this.position = position;
		this.context = context;
		// 初始化items
		views = new SparseArray<View>();
		// 初始化convertView
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// 设置tag
		convertView.setTag(this);
	}

	/** 拿到一个ViewHolder对象 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {// 如果convertView为空时：
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			// A non-null convertView must have been created here, since its tag is cast to
			// ViewHolder. The position is refreshed for the reused row.
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		return holder;
	}

	/** 返回一个View对象 */
	public View getConvertView() {
		return convertView;
	}

	/** 通过viewId 获取控件 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	// =========================================================================
	// =================================以下是辅助方法==========================
	// =========================================================================

	/** 设置text内容：把指定id的TextView找出来，然后赋值text内容 */
	public ViewHolder setText(int id, String text) {
		TextView view = findView(id);
		view.setText(text);
		return this;
	}

	/** 设置ImageView： */
	public ViewHolder setImageResource(int id, int res) {
		ImageView view = findView(id);
		view.setImageResource(res);
		return this;
	}

	/**
	 * 显示本地图片
	 */
	public ViewHolder setImagePath(int viewId, String path) {
		DisplayImageOptions options = ImageLoaderHelper.getDefaultOptions();
		// Sized before loading: 200 px wide and 180 px high.
		setImageViewSize((ImageView) findView(viewId), 200);
		ImageLoader.getInstance().displayImage("file://" + path,
				(ImageView) findView(viewId), options);
		return this;
	}

	/**
	 * 设置图片的大小
	 * 
	 * @param imageView
	 *            图片
	 * @param imageLength
	 *            宽度，高度为宽度减20
	 */
	private void setImageViewSize(ImageView imageView, int imageLength) {
		android.view.ViewGroup.LayoutParams para;
		para = imageView.getLayoutParams();
		// Layout params are in pixels. The view must already have them, as inflated rows do.
		para.height = imageLength - 20;
		para.width = imageLength;
		imageView.setLayoutParams(para);// 控制图片的大小

	}
}
