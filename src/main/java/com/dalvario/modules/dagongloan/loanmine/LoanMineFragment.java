/*
 * Drives the loan module's personal page. It binds the page's rows and uses saved settings and
 * server-side switches to decide which rows, badges and tips to show. Each row tap is routed to
 * analytics calls and the matching screen. initViews must run before initData, because initData
 * reads the views and the presenter that initViews creates; the presenter reports back through
 * showQuestionnaire, which reveals the questionnaire row. onResume refreshes the tutorial badge,
 * the new-question tag and the free-interest ticket total each time the page comes back, reading
 * preference keys that onClick writes.
 */
package com.dalvario.modules.dagongloan.loanmine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.main.model.SwitchMy;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.contract.view.MyContractActivity;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.modules.dagongloan.h5.RepaymentH5Activity;
import com.dalvario.modules.dagongloan.loanmine.Invitation.InvitationActivity;
import com.dalvario.modules.dagongloan.loanmine.presenter.QuestionnairePresenter;
import com.dalvario.modules.dagongloan.loanmine.questionnaire.QuestionnaireActivity;
import com.dalvario.modules.dagongloan.loanmine.questionnaire.QuestionnaireView;
import com.dalvario.modules.dagongloan.model.DgdSwitch;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.model.Questionnaire;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.dagongloan.tickets.view.MyTicketsActivity;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.List;

import org.json.JSONObject;

/**
 * Description  我的-主页
 */

public class LoanMineFragment extends BaseFragment implements View.OnClickListener, QuestionnaireView {
    private RelativeLayout mineLoanLayout;
    private RelativeLayout questionnaireLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout kefuLayout;
    private RelativeLayout strategyLayout;
    private ImageView questionnaireLine;
    private RelativeLayout repaymentLayout;
    /**
     * Tutorial-entry badge; onResume shows it whenever the version name stored under
     * "versionNameLoan" differs from the running version name.
     */
    private ImageView dotImage;
    private TextView dotText;
    /**
     * newQuestionText flags a questionnaire URL not seen before; newTipText flags a change in the
     * held ticket count.
     */
    private TextView newQuestionText, newTipText;
    private View divider;
    private ImageView questionnaireDivider;
    /**
     * Only the first element is read, and it alone decides whether the share row appears.
     */
    private List<SwitchMy> switches;
    private QuestionnairePresenter questionnairePresenter;
    /**
     * Set by showQuestionnaire and handed to the questionnaire screen as the "url" extra; it stays
     * null until a questionnaire arrives.
     */
    private String questionnaireUrl;
    private LinearLayout freeTicketsLayout;
    private LinearLayout creditBonusLayout;
    private TextView ticketsMoneyText;
    private RelativeLayout shareLayout;
    private TextView shareLeftText;
    /**
     * Tip on the share row; once a logged-in user taps share, it is hidden now and on later visits
     * through the "loanmine_tv_share_right" preference.
     */
    private TextView shareRightText;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_loanmine;
    }

    @Override
    protected void initViews(View rootView) {
        mineLoanLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_mineloan);
        questionnaireLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_questionnaire);
        questionLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_question);
        kefuLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_kefu);
        newQuestionText = (TextView) getViewById(R.id.tv_new_ques);
        divider = getViewById(R.id.line2);
        questionnaireDivider = (ImageView) getViewById(R.id.line3);
        strategyLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_web);
        dotImage = (ImageView) getViewById(R.id.loan_raiders_iv_dot);
        repaymentLayout = (RelativeLayout) getViewById(R.id.huankuan_rl_web);
        dotText = (TextView) getViewById(R.id.loan_raiders_tv_dot);
        questionnaireLine = (ImageView) getViewById(R.id.loanmine_rl_questionnaire_line);
        freeTicketsLayout = (LinearLayout) getViewById(R.id.ll_free_tickets_mine);
        creditBonusLayout = (LinearLayout) getViewById(R.id.ll_credit_bonus_mine);
        newTipText = (TextView) getViewById(R.id.tv_tip_new);
        ticketsMoneyText = (TextView) getViewById(R.id.tv_tickets_money);
        shareLayout = (RelativeLayout) getViewById(R.id.loanmine_rl_share);
        shareLeftText = (TextView) getViewById(R.id.loanmine_tv_share_left);
        shareRightText = (TextView) getViewById(R.id.loanmine_tv_share_right);
        // The presenter is given this fragment as its view, and it is created here so that
        // initData can call it.
        questionnairePresenter = new QuestionnairePresenter(this);
    }

    @Override
    protected void initData() {
        // All questionnaire rows and dividers start hidden, and only showQuestionnaire makes them
        // visible, so they stay hidden when no questionnaire is delivered.
        questionnaireLayout.setVisibility(View.GONE);
        questionnaireLine.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        questionnaireDivider.setVisibility(View.GONE);
        questionnairePresenter.loadQuestionnaire();
        // Read right after loadQuestionnaire is called, so this uses whatever list the presenter
        // holds at that moment.
        switches = questionnairePresenter.getSwitchList();
        // The default 0 means share was never tapped while logged in, so the tip shows; onClick
        // writes 1 to hide it for good.
        int intTag = sharedSettings.getInt("loanmine_tv_share_right", 0);

        if (intTag == 0) {
            shareRightText.setVisibility(View.VISIBLE);
        } else {
            shareRightText.setVisibility(View.GONE);
        }

        // The share row needs three things: a non-empty list, isShow equal to 1 on the first
        // switch, and a positive lending-behaviour count. For example, isShow 1 with count 2 shows
        // the row, while isShow 1 with count 0 hides it. An empty title or tips leaves the
        // layout's own text in place.
        if (switches != null && switches.size() > 0) {
            SwitchMy switchMy = switches.get(0);
            if (switchMy.isShow == 1) {
                int num = SwitchConfig.getLendingBehavior(context);
                if (num > 0) {
                    shareLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(switchMy.title)) {
                        shareLeftText.setText(switchMy.title);
                    }
                    if (!TextUtils.isEmpty(switchMy.tips)) {
                        shareRightText.setText(switchMy.tips);
                    }
                } else {
                    shareLayout.setVisibility(View.GONE);
                }
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        DgdSwitch dgdSwitch = SwitchConfig.getTutorialEntryTips(context);
        if (dgdSwitch != null) {
            dotText.setText(dgdSwitch.content);
            // Color.parseColor throws IllegalArgumentException unless value is a colour string it
            // accepts, such as "#RRGGBB", and nothing here catches that.
            dotText.setTextColor(Color.parseColor(dgdSwitch.value));
        }

        // Every view registered here has a matching case in onClick.
        setOnClickListeners(this, mineLoanLayout, questionnaireLayout, questionLayout, kefuLayout, strategyLayout, repaymentLayout, creditBonusLayout
                , freeTicketsLayout, shareLayout);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.ll_free_tickets_mine:
                AnalyticsUtil.trackElementClick("我的页面-免息卷", freeTicketsLayout);
                openActivity(MyTicketsActivity.class);
                break;
            case R.id.ll_credit_bonus_mine:
                AnalyticsUtil.trackElementClick("我的页面-信用奖金", creditBonusLayout);
                showToast("敬请期待");
                break;
            case R.id.loanmine_rl_mineloan:
                AnalyticsUtil.trackElementClick("我的页面-我的借款", mineLoanLayout);
                trackEvent("");
                dbManager.logOperation("411", OpType.onClick);
                openActivity(MyContractActivity.class);
                break;
            case R.id.loanmine_rl_questionnaire:
                trackEvent("shouye-youjiangwenda");
                AnalyticsUtil.trackElementClick("我的页面-有奖问卷", questionnaireLayout);
                dbManager.logOperation("412", OpType.onClick);
                // The URL passed on is the one last stored by showQuestionnaire.
                Intent intent = new Intent(getContext(), QuestionnaireActivity.class);
                intent.putExtra("url", questionnaireUrl);
                startActivity(intent);
                break;
            case R.id.loanmine_rl_share:
                AnalyticsUtil.trackElementClick("我的页面-邀请赚钱", shareLayout);
                // A logged-out user is sent to login instead, and the flag and tip are left alone,
                // so the tip keeps showing.
                if (BaseApp.isLogin()) {
                    dbManager.logOperation("707", OpType.onClick);
                    // Persisting 1 keeps the tip hidden in later initData runs, not just on this
                    // screen.
                    sharedSettings.putInt("loanmine_tv_share_right", 1);
                    shareRightText.setVisibility(View.GONE);
                    openActivity(InvitationActivity.class);
                } else {
                    openActivity(Loging_Activity.class);
                }
                break;
            case R.id.loanmine_rl_question:
                trackEventWithOrderStatus("CommonProblemEvent");
                AnalyticsUtil.trackElementClick("我的页面-常见问题", questionLayout);
                trackEvent("shouye-changjianwenti");
                dbManager.logOperation("413", OpType.onClick);
                openActivity(DgdQuestionActivity.class);
                break;
            case R.id.loanmine_rl_web:
                trackEventWithOrderStatus("lookStrategyEvent");
                AnalyticsUtil.trackElementClick("我的页面-借款攻略", strategyLayout);
                // Storing the current version name under "versionNameLoan" is what lets onResume
                // hide the tutorial badge once the tutorial has been opened on this version.
                String version = DeviceUtil.getVersionName();
                if (!version.equals(android.R.attr.versionName)) {
                    loginHelper.putString("versionNameLoan", version);
                }
                intent = new Intent();
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("stauts", 1);
                // A Wi-Fi connection loads the high tutorial page and any other network loads the
                // low one; the "stauts" extra key is used as spelled.
                if (DeviceUtil.isWifiConnected(context)) {
                    intent.putExtra("loadurl", "http://" + ApiConfig.HOST + "/web/guide/dgd/tutorial_high.html");
                } else {
                    intent.putExtra("loadurl", "http://" + ApiConfig.HOST + "/web/guide/dgd/tutorial_low.html");
                }
                intent.putExtra("webView_title", "安心找工作");
                startActivity(intent);
                break;
            case R.id.huankuan_rl_web:
                AnalyticsUtil.trackElementClick("我的页面-还款攻略", repaymentLayout);
                intent = new Intent();
                intent.setClass(context, RepaymentH5Activity.class);
                intent.putExtra("loadurl", "http://" + ApiConfig.HOST + "/web/guide/dgd/repayment_tutorial.html");
                startActivity(intent);
                break;
            case R.id.loanmine_rl_kefu:
                trackEventWithOrderStatus("ContactEvent");
                AnalyticsUtil.trackElementClick("我的页面-联系客服", kefuLayout);
                trackEvent("shouye-lianxikefu");
                dbManager.logOperation("414", OpType.onClick);
                // The chat-login broadcast is sent only when the app is logged in and the chat
                // side is not. The customer-service screen opens in every case without waiting for
                // the broadcast.
                if (BaseApp.isLogin() && !ChatLoginChecker.isLoggedIn()) {
                    intent = new Intent();
                    intent.putExtra("hx_type", 1);
                    intent.setAction("hxlogin");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                openActivity(ContactCustomerServiceActivity.class);
                break;
        }
    }

    /**
     * 自定义事件
     */
    private void trackEventWithOrderStatus(String Event) {
        // Builds a property object describing the user and their cached order, then sends it with
        // the given event name. It is used by the question, strategy and customer-service rows.
        try {
            JSONObject pro = new JSONObject();
            // isNewUser comes from FashionStatue's isInterest, and isOrderNumber is the
            // "dgdGetOderTrue" preference, which defaults to false.
            pro.put("isNewUser", FashionStatue.Builder().isInterest);
            pro.put("isOrderNumber", sharedSettings.getBoolean("dgdGetOderTrue", false));
            OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
            if (orderNumber != null) {
                int OrderNumberStatue = orderNumber.status;
                // Maps the order status to a label joined to the code with a colon, and several
                // codes share one label. For example, status 116 gives "订单拒绝:116". Status 0 and
                // any code not listed, such as 200, give "无:200".
                switch (OrderNumberStatue) {
                    case 0:
                        pro.put("OrderNumberStatue", "无" + ":" + OrderNumberStatue);
                        break;
                    case 102:
                        pro.put("OrderNumberStatue", "聚信立填写服务密码" + ":" + OrderNumberStatue);
                        break;
                    case 154:
                        pro.put("OrderNumberStatue", "聚信立填写服务密码" + ":" + OrderNumberStatue);
                        break;
                    case 108:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 111:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 109:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 112:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 114:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 118:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 124:
                        pro.put("OrderNumberStatue", "审核中" + ":" + OrderNumberStatue);
                        break;
                    case 122:
                        pro.put("OrderNumberStatue", "人脸识别" + ":" + OrderNumberStatue);
                        break;
                    case 148:
                        pro.put("OrderNumberStatue", "人脸识别" + ":" + OrderNumberStatue);
                        break;
                    case 120:
                        pro.put("OrderNumberStatue", "绑定银行卡" + ":" + OrderNumberStatue);
                        break;
                    case 147:
                        pro.put("OrderNumberStatue", "绑定银行卡" + ":" + OrderNumberStatue);
                        break;
                    case 159:
                        pro.put("OrderNumberStatue", "短信验证码校验" + ":" + OrderNumberStatue);
                        break;
                    case 126:
                        pro.put("OrderNumberStatue", "电审" + ":" + OrderNumberStatue);
                        break;
                    case 130:
                        pro.put("OrderNumberStatue", "电审" + ":" + OrderNumberStatue);
                        break;
                    case 128:
                        pro.put("OrderNumberStatue", "电审" + ":" + OrderNumberStatue);
                        break;
                    case 131:
                        pro.put("OrderNumberStatue", "等待放款" + ":" + OrderNumberStatue);
                        break;
                    case 132:
                        pro.put("OrderNumberStatue", "等待放款" + ":" + OrderNumberStatue);
                        break;
                    case 3:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 116:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 119:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 123:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 129:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 110:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 113:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 134:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    case 125:
                        pro.put("OrderNumberStatue", "订单拒绝" + ":" + OrderNumberStatue);
                        break;
                    default:
                        pro.put("OrderNumberStatue", "无" + ":" + OrderNumberStatue);
                        break;
                }
            } else {
                // With no cached order the value is a bare "无" with no code, which tells it apart
                // from status 0, sent as "无:0".
                pro.put("OrderNumberStatue", "无");
            }

            AnalyticsUtil.trackEvent(Event, pro);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtil.trackException(e.toString(), Event);
        }
    }

    @Override
    public void showError(String str) {

    }

    @Override
    public void showQuestionnaire(Questionnaire questionnaire) {
        // A null questionnaire changes nothing, so the rows stay as initData left them.
        if (questionnaire != null) {
            questionnaireUrl = questionnaire.value;
            String url = sharedSettings.getString("questionnaire", "");
            // The new tag appears when this URL differs from the one saved under "questionnaire";
            // nothing here hides it again, because onResume does that once "ok" is set.
            if (!url.equals(questionnaireUrl)) {
                newQuestionText.setVisibility(View.VISIBLE);
            }
            questionnaireLayout.setVisibility(View.VISIBLE);
            questionnaireLine.setVisibility(View.VISIBLE);
            // When the questionnaire row shows, the generic divider stays hidden and the
            // questionnaire's own divider is used instead.
            divider.setVisibility(View.GONE);
            questionnaireDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "ok" preference is written elsewhere, and once it is true the new-question tag is
        // hidden on every resume.
        boolean ok = sharedSettings.getBoolean("ok", false);
        if (ok) {
            newQuestionText.setVisibility(View.GONE);
        }

        // After an upgrade the stored name is the old one, so the badge shows until the strategy
        // row is tapped again.
        String version = loginHelper.getString("versionNameLoan", "0");
        String versionName = DeviceUtil.getVersionName();
        if (versionName.equals(version)) {
            dotImage.setVisibility(View.GONE);
            dotText.setVisibility(View.GONE);
        } else {
            dotImage.setVisibility(View.VISIBLE);
            dotText.setVisibility(View.VISIBLE);
        }

        List<Tickets> tickets = DialogDataHelper.loadHoldTickets();
        // A null ticket list leaves both the total text and the tip as they were.
        if (tickets != null) {
            int size = sharedSettings.getInt("ticketsSize", 0);
            // The count is compared with the saved "ticketsSize" before expired tickets are
            // removed, so expired ones still count here.
            if (tickets.size() != size) {
                newTipText.setVisibility(View.VISIBLE);
            } else {
                newTipText.setVisibility(View.GONE);
            }
            // The loop walks backwards so that removing element i does not shift the elements
            // still to be visited.
            for (int i = tickets.size() - 1; i >= 0; i--) {
                // ticketType must look like "<total>&<amount>" with integer parts, so "100&20"
                // gives ticketAllMoney 100 and ticketMoney 20. A missing '&' or a non-number
                // throws here, uncaught.
                tickets.get(i).ticketMoney = Integer.parseInt(tickets.get(i).ticketType.split("&")[1]);
                tickets.get(i).ticketAllMoney = Integer.parseInt(tickets.get(i).ticketType.split("&")[0]);
                if (tickets.get(i).status == -1) {//过期的优惠券应该隐藏掉
                    tickets.remove(i);
                }
            }
            int ticketsMoney = 0;
            if (tickets != null && tickets.size() > 0) {
                for (int i = 0; i < tickets.size(); i++) {
                    // A ticket adds to the total only if status is 0 and daysBetween from its
                    // invalidate date to today is zero or less. For example, two such tickets
                    // worth 20 and 10 give 30, shown as "免息券 30元".
                    long date = DateUtil.daysBetween(tickets.get(i).invalidate, com.dalvario.zhaogongzuowang.time.DateUtil.getToday());
                    if (date <= 0 && tickets.get(i).status == 0) {
                        ticketsMoney += tickets.get(i).ticketMoney;
                    }
                }
            }
            // A zero total hides the tip even if the ticket count changed.
            if (ticketsMoney == 0) {
                newTipText.setVisibility(View.GONE);
            }
            ticketsMoneyText.setText("免息券 " + ticketsMoney + "元");
        }
    }

}
