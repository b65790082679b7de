/*
 * Keeps a tab strip of three labels and a cursor image in step with a ViewPager. On each page
 * selection it slides the cursor from the previous tab to the new one and recolours the labels so
 * only the selected one is highlighted. It then stores the new index and notifies the optional
 * TabSelectListener.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 统计模块:viewpager页面跳转–tab切换
 *
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	int tabOffset;
	private ImageView tab_cursor;// 动画图片
	private int cursorWidth = 0;// 游标宽度
	private int currentIndex = 0;// 当前页的编号
	private int spacing;// 间距
	private TextView tabTextView1, tabTextView2, tabTextView3;
	private Context context;
	private TabSelectListener tabSelectListener;

	public TabPageChangeListener(Context context, int width, int spacing, ImageView tab_cursor, TextView tabTextView1, TextView tabTextView2, TextView tabTextView3, TabSelectListener tabSelectListener) {
		tabOffset = 2 * this.cursorWidth + this.spacing;
		this.context = context;
		this.cursorWidth = width;
		this.spacing = spacing;
		this.tab_cursor = tab_cursor;
		this.tabTextView1 = tabTextView1;
		this.tabTextView2 = tabTextView2;
		this.tabTextView3 = tabTextView3;
		this.tabSelectListener = tabSelectListener;
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Distance between tab positions in pixels. For example, width 40 and spacing 20 give 100,
		// so moving from page 0 to page 2 animates the cursor from x 0 to x 200.
		tabOffset = 2 * cursorWidth + spacing;
		Animation animation = new TranslateAnimation(tabOffset * currentIndex,
				tabOffset * position, 0, 0);
		updateTabColors(position);
		// Updated after the animation is built, so this animation starts from the previous tab and
		// the next one starts from here.
		currentIndex = position;
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(300);// 动画持续时间0.3秒
		tab_cursor.startAnimation(animation);// 是用ImageView来显示动画的
		if (tabSelectListener != null) {
			tabSelectListener.onTabSelected(position);
		}
	}

	/**
	 * 根据viewpager切换后当前索引,更新右上角栏目标签的字体颜色
	 */
	void updateTabColors(int index) {
		TextView[] textViews = {tabTextView1, tabTextView2, tabTextView3};
		// Fixed at three labels; an index outside 0 to 2 leaves all three in the unselected
		// colour.
		for (int i = 0;i < 3;i ++) {
			if (i == index) {
				textViews[i].setTextColor(context.getResources().getColor(R.color.color_046FDB));
			} else {
				textViews[i].setTextColor(context.getResources().getColor(R.color.color_7f7f7f));
			}
		}
	}

	public interface TabSelectListener {
		void onTabSelected(int index);
	}
}
