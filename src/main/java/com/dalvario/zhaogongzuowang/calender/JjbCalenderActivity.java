/*
 * Hosts a pager of month pages where each page number minus PAGE_TODAY is the month offset from
 * this month. The title, detail link and record request all use that offset. Multi-select state
 * moves over EventBus: this activity posts CalMore to turn multi-select on or off and ToSelectMore
 * to record the chosen days. It receives ActMore from the pages to reset its toggle text and show
 * or hide the record button. Turning to another page ends multi-select.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryListActivity;
import com.dalvario.zhaogongzuowang.calender.model.ActMore;
import com.dalvario.zhaogongzuowang.calender.model.CalMore;
import com.dalvario.zhaogongzuowang.calender.model.ToSelectMore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;

/**
 * 记加班/综合工时的月历：每页一个 CalendarPageFragment（第 500 页为本月），点某天记工，
 * "多选"后选几天再一起记工，"明细"打开这个周期的考勤明细。
 */
public class JjbCalenderActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    /**
     * With today in the middle, the user can page about 500 months either way: page 0 is 500
     * months back and page 999 is 499 months ahead.
     */
    private static final int PAGE_COUNT = 1000;
    private static final int PAGE_TODAY = 500;

    private ViewPager viewPager;
    private TextView monthText;
    private TextView moreText;
    private View recordButton;
    /**
     * Current multi-select state. It is replaced, not changed in place, so each posted CalMore is
     * a new object.
     */
    private CalMore calMore = new CalMore();

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_calender_activity;
    }

    @Override
    protected void initViews() {
        viewPager = findViewCached(R.id.vp_calender);
        monthText = findViewCached(R.id.tv_calender_month);
        moreText = findViewCached(R.id.tv_calender_more);
        recordButton = findViewCached(R.id.btn_calender_record);
        setOnClickListeners(this, findViewCached(R.id.tv_calender_back), findViewCached(R.id.tv_calender_pre),
                findViewCached(R.id.tv_calender_next), findViewCached(R.id.tv_calender_detail), moreText, recordButton);
    }

    @Override
    protected void initData() {
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // state for the rest, which keeps 1000 pages cheap. Each page is built from its position
        // alone.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CalendarPageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showMonth(position);
                // Leaving a page while multi-select is on switches it off, so a selection never
                // carries over to another month.
                if (calMore.isMore) {
                    setMultiSelect(false);
                }
            }
        });
        viewPager.setCurrentItem(PAGE_TODAY);
        // The starting month's title is set here as well, so it is filled even if the listener is
        // not called for the initial page.
        showMonth(PAGE_TODAY);
    }

    private void showMonth(int page) {
        // Calendar.MONTH is zero-based, so 1 is added before formatting. A field value of 6 is
        // shown as month 7.
        Calendar month = CalendarDateUtil.getMonthCalendar(page);
        monthText.setText(month.get(Calendar.YEAR) + "年"
                + CalendarDateUtil.formatTwoDigits(month.get(Calendar.MONTH) + 1) + "月");
    }

    private void setMultiSelect(boolean isMore) {
        // Starts from a fresh state object and sets only the mode. It hides the record button
        // because no day is selected yet, then posts the state to the pages.
        calMore = new CalMore();
        calMore.isMore = isMore;
        moreText.setText(isMore ? "取消" : "多选");
        recordButton.setVisibility(View.GONE);
        EventBus.getDefault().post(calMore);
    }

    /** 日历页的选择变化：2 表示多选已选中日期 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActMore(ActMore actMore) {
        // Type 0 means a page left multi-select itself. The toggle text and state are reset here
        // without posting a CalMore back.
        if (actMore.type == 0) {
            moreText.setText("多选");
            calMore = new CalMore();
        }
        // Only type 2 shows the record button. Types 0, 1 and 3 hide it.
        recordButton.setVisibility(actMore.type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calender_back:
                finish();
                break;
            case R.id.tv_calender_pre:
                // No bounds check is needed here, because ViewPager clamps the index to the range
                // 0 to 999.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.tv_calender_next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.tv_calender_detail:
                Intent intent = new Intent(this, SalaryListActivity.class);
                // Sends the month offset, not the page index, so page 498 sends -2.
                intent.putExtra("month", viewPager.getCurrentItem() - PAGE_TODAY);
                startActivity(intent);
                break;
            case R.id.tv_calender_more:
                // Toggles the mode: tapping while multi-select is on turns it off, and the
                // reverse.
                setMultiSelect(!calMore.isMore);
                break;
            case R.id.btn_calender_record:
                ToSelectMore toSelectMore = new ToSelectMore();
                // pos is the offset of the visible page, for example 0 while on this month.
                toSelectMore.pos = viewPager.getCurrentItem() - PAGE_TODAY;
                EventBus.getDefault().post(toSelectMore);
                break;
            default:
                break;
        }
    }
}
