// ConvenientBanner replacement: a banner of pages in a ViewPager with page dots; it turns to the next page
// (wrapping round) at a set interval and reports taps on a page.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private int[] indicatorIds;
    private OnItemClickListener itemClickListener;
    private long turningTime;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                // With three pages the last one, index 2, gives (2 + 1) % 3 = 0, so the pager
                // scrolls back across all pages; ConvenientBanner loops an endless pager and keeps
                // moving forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = ConvenientBanner.this.creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, ConvenientBanner.this.data.get(position));
                view.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildDots();
        return this;
    }

    /** The drawables of a page dot: [0] for other pages, [1] for the current one. */
    public ConvenientBanner setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        // The align argument is ignored and the dots always sit bottom-centre; ConvenientBanner's
        // own enum also offers parent-left and parent-right.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dots.setLayoutParams(params);
        return this;
    }

    /**
     * Touches never pause turning here; ConvenientBanner stops turning on touch down and starts it
     * again on release.
     */
    public ConvenientBanner startTurning(long turningTime) {
        this.turningTime = turningTime;
        removeCallbacks(turn);
        turning = true;
        postDelayed(turn, turningTime);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    private void buildDots() {
        dots.removeAllViews();
        if (indicatorIds == null || data == null) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            dots.addView(dot);
        }
        showDots(pager.getCurrentItem());
    }

    private void showDots(int current) {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        turning = false;
        super.onDetachedFromWindow();
    }
}
