package com.dalvario.modules.dagongloan.loanmain.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.weight.DashedLine;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a rejection state. Type 1 counts down the remaining wait, type 2 shows the other layout,
 * and any other type changes nothing.
 */
public class RefuseCountdownFragment extends BaseFragment {

    private int minutes;
    private int hours;
    private int days;
    private String dateTime;
    private Timer timer;
    private TextView dayValueView;
    private TextView dayUnitView;
    private TextView dayCountView;
    private TextView hourCountView;
    private TextView minuteCountView;
    private LinearLayout overdueLayout;
    private LinearLayout countdownLayout;
    private DashedLine horizontalLine1;
    private DashedLine horizontalLine2;
    private DashedLine dashLine1;
    private DashedLine dashLine2;
    private String dayPart;
    private String hourPart;
    private String minutePart;
    private DgdRefuse refuse;

    /**
     * refuse may be null, and initData then loads it from the server.
     */
    public static RefuseCountdownFragment newInstance(DgdRefuse refuse) {
        Bundle args = new Bundle();
        args.putSerializable("refuse", refuse);
        RefuseCountdownFragment fragment = new RefuseCountdownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dgd_refuse;
    }

    @Override
    protected void initViews(View rootView) {
        dayValueView = (TextView) rootView.findViewById(R.id.tv_dgd_sheyuDay);
        dayUnitView = (TextView) rootView.findViewById(R.id.tv_dgd_sheyuDay_unit);
        dayCountView = (TextView) rootView.findViewById(R.id.tv_dgd_djs_day);
        hourCountView = (TextView) rootView.findViewById(R.id.tv_dgd_djs_hour);
        minuteCountView = (TextView) rootView.findViewById(R.id.tv_dgd_djs_min);
        overdueLayout = (LinearLayout) rootView.findViewById(R.id.ll_dgd_yjdj_item);
        countdownLayout = (LinearLayout) rootView.findViewById(R.id.ll_dgd_djs_item);
        dashLine1 = (DashedLine) rootView.findViewById(R.id.dash_view1);
        dashLine2 = (DashedLine) rootView.findViewById(R.id.dash_view2);
        horizontalLine1 = (DashedLine) rootView.findViewById(R.id.horizontal_line1);
        horizontalLine2 = (DashedLine) rootView.findViewById(R.id.horizontal_line2);
    }

    @Override
    protected void initData() {
        // getArguments() is only set when the fragment is built through newInstance.
        refuse = (DgdRefuse) getArguments().getSerializable("refuse");
        dashLine1.setWidth(10);
        dashLine2.setWidth(10);
        horizontalLine1.setWidth(10);
        horizontalLine1.setDash(screenWidth, 0);
        horizontalLine2.setWidth(10);
        horizontalLine2.setDash(screenWidth, 0);
        if (null != refuse) {
            bindRefuse(refuse);
        } else {
            loadRefuse();
        }
    }

    private void loadRefuse() {
        ApiRequest checkReject = LoanApi.checkUserReject();
        AsyncRequestClient.request(checkReject, new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object obj) {
                refuse = JsonUtils.parseResults(obj, DgdRefuse.class);
                if (null != refuse && isAdded()) {
                    bindRefuse(refuse);
                }
            }

            @Override
            public void onFailure(int code, String msg, Object obj) {
                showToast(msg);
            }
        });
    }

    private void bindRefuse(DgdRefuse refuse) {
        if (refuse.type == 1) {// 倒计时
            // The first tick comes a minute after scheduling, so the fields parsed below are set
            // before any tick reads them.
            startCountdown();
            countdownLayout.setVisibility(View.VISIBLE);
            overdueLayout.setVisibility(View.GONE);
            // time must look like "2天3小时15分": days before 天, hours between 天 and 小, minutes
            // between 时 and 分. That example gives day "2", hour "3", minute "15". A missing marker
            // throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            dateTime = refuse.dateArr.time;
            dayPart = dateTime.substring(0, dateTime.indexOf("天"));
            hourPart = dateTime.substring(dateTime.indexOf("天") + 1, dateTime.indexOf("小"));
            minutePart = dateTime.substring(dateTime.indexOf("时") + 1, dateTime.indexOf("分"));
            // These server values are replaced by computed ones once the timer starts changing
            // units.
            dayValueView.setText(refuse.dateArr.date);
            dayUnitView.setText(refuse.dateArr.timeType);
            dayCountView.setText(dayPart);
            hourCountView.setText(hourPart);
            minuteCountView.setText(minutePart);
            minutes = Integer.parseInt(minutePart);
            hours = Integer.parseInt(hourPart);
            days = Integer.parseInt(dayPart);
        } else if (refuse.type == 2) {
            countdownLayout.setVisibility(View.GONE);
            overdueLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so view updates are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick removes one minute. Below zero, minutes wrap to 59 and borrow an
                        // hour. When hours also run out, a day is borrowed if any are left;
                        // otherwise all three are held at 0.
                        minutes--;
                        if (minutes < 0) {
                            minutes = 59;
                            hours--;
                            if (hours < 0) {
                                if (days > 0) {
                                    hours = 23;
                                    days--;
                                    dayValueView.setText(days + "");
                                    dayUnitView.setText("天");
                                } else {
                                    hours = 0;
                                    days = 0;
                                    minutes = 0;
                                    dayValueView.setText("0");
                                    dayUnitView.setText("分钟");
                                }
                            } else {
                                // The large value switches to hours once days are used up, and to
                                // minutes once hours are too.
                                if (days <= 0) {
                                    dayValueView.setText(hours + "");
                                    dayUnitView.setText("小时");
                                }
                            }
                        } else {
                            if (days <= 0 && hours <= 0) {
                                dayValueView.setText(minutes + "");
                                dayUnitView.setText("分钟");
                            }
                        }
                        minuteCountView.setText(minutes + "");
                        hourCountView.setText(hours + "");
                        dayCountView.setText(days + "");
                    }
                });
            }
        };
        timer = new Timer();
        // Fires one minute after start, then every minute.
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks after destruction; timer stays null if type 1 was never bound.
        if (timer != null) {
            timer.cancel();
        }
    }
}
