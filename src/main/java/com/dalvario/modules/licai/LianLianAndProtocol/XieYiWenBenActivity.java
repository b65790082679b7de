/*
 * Serves two screens from one layout, picked by the int extra "fromwhere". The value 1 shows four
 * protocol entries, each opening TextWebActivity in its "XieYi" mode with a title and an AppConfig
 * URL. Any other value, including a missing extra, which reads as 0, shows a fixed question list
 * built from two parallel string arrays. The back area closes the screen in both modes.
 */
package com.dalvario.modules.licai.LianLianAndProtocol;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.LianLianAndProtocol.adapter.XieYiInfoAdapter;
import com.dalvario.modules.licai.LianLianAndProtocol.model.PayStatusEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class XieYiWenBenActivity extends CustomBaseActivity implements View.OnClickListener {

    private FrameLayout backLayout;
    private TextView titleView;

    private LinearLayout jiufuzijinLayout;
    private LinearLayout touziZixunLayout;
    private LinearLayout woBaifuLayout;
    private LinearLayout falvLayout;
    private LinearLayout xieyiLayout;
    private AutoListView problemList;
    private XieYiInfoAdapter problemAdapter;
    private List<PayStatusEntity> problems = new ArrayList<PayStatusEntity>();


    private int fromWhere;
    /**
     * Frequently asked questions and their answers, matched by index
     */
    String[] probs = { "新人怎么购买理财产品（实名、绑卡等）？", "什么是银行预留手机号，银行卡一定要开通网银吗？","提示“手机号已占用”，怎么办？",
            "支付失败怎么办？", "理财收益如何计算？", "申请提现后，取出的钱返回到哪里，多久能到账？"};
    /**
     * Each answer sits at the same index as its question in probs. Both arrays hold six entries,
     * which matches the fixed loop bound in fillProblems.
     */
    String[] answers = { "第一步：点击进入要购买的理财产品；\n第二步：输入购买金额，点击立即投资；\n第三步：实名认证（必须是个人真实信息）；" +
            "\n第四步：绑定银行卡（银行卡对应的身份信息需和实名认证信息一致）；\n第五步：填写银行预留手机号，接受验证码（确保上一步绑定的银行卡的预留手机号本人正在使用）；" +
            "\n第六步：完成支付，购买成功。",
            "1）银行预留手机号，是您在银行柜台办理银行卡时预留的手机号码，用于接收银行的通知。" +
                    "若不知道、没有、已不再使用银行预留手机号，为了您的资金安全，建议先至银行柜台更改预留手机号。\n\n2）购买理财产品，无需开通网银，" +
                    "但必须有银行预留手机号。",
            "购买理财产品，必须绑定手机号。若提示“手机号已占用”，说明你曾经使用手机号注册过安心找工作，只要卸载重装后使用手机登陆即可成功购买。" +
                    "（若忘记密码，可在登陆页面点击“找回密码”找回）。更多问题，请加入官方QQ群：123456789。",
            "以下情况可能无法支付：\n" +
                    "1）实名认证信息和银行卡绑定的身份证信息不同；\n" +
                    "2）使用的是信用卡，不是储蓄卡/借记卡；\n" +
                    "3）预留手机号填写错误，无法接收验证码；\n" +
                    "4）预留手机号已不用，无法接受验证码；\n" +
                    "5）该银行不支持在本平台使用；\n" +
                    "6）未满18周岁。\n" +
                    "遇到无法支付问题，请加入官方QQ群：123456789。",
            "可预期收益=投资金额×预期年化收益率×理财期限（天数）÷365天",
            "理财产品到期后，平台会在1-4个工作日内进行还款操作。还款结束后，投资人可以在【我的理财-可取出金额】发起提现。" +
                    "提现后，取出的钱将返回到购买时使用的银行卡里，预计1~3个工作日到账。"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyiwenben_layout;
    }

    @Override
    protected void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        titleView  = (TextView) findViewById(R.id.tv_center_txt);

        jiufuzijinLayout = (LinearLayout) findViewById(R.id.ll_jiufuzijin);
        touziZixunLayout = (LinearLayout) findViewById(R.id.ll_touzizixun);
        woBaifuLayout = (LinearLayout) findViewById(R.id.ll_wobaifu);
        falvLayout = (LinearLayout) findViewById(R.id.ll_falv);

        xieyiLayout = (LinearLayout) findViewById(R.id.ll_proto_xieyi);
        problemList = (AutoListView) findViewById(R.id.alv_wenti);
    }

    @Override
    protected void initData() {
        fromWhere = getIntent().getIntExtra("fromwhere", 0);
        if (fromWhere == 1) {
            trackEvent("xq_xyfb");
            // Protocol mode never fills problems or creates the adapter, so problemAdapter stays
            // null on this path.
            problemList.setVisibility(View.GONE);
            xieyiLayout.setVisibility(View.VISIBLE);
            titleView.setText("协议范本");
            jiufuzijinLayout.setOnClickListener(this);
            touziZixunLayout.setOnClickListener(this);
            woBaifuLayout.setOnClickListener(this);
            falvLayout.setOnClickListener(this);
        }else{
            xieyiLayout.setVisibility(View.GONE);
            problemList.setVisibility(View.VISIBLE);
            titleView.setText("常见问题");
            fillProblems();
            // Refreshing is turned off; the list content comes only from the local arrays and is
            // never reloaded.
            problemList.setRefreshMode(ALVRefreshMode.DISABLE);
            problemAdapter = new XieYiInfoAdapter(this, problems);
            problemList.setAdapter(problemAdapter);
            problemAdapter.notifyDataSetChanged();
        }

        backLayout.setOnClickListener(this);
    }

    private void fillProblems() {
        // The bound is fixed at 6 rather than taken from probs.length, so i runs 0 through 5 and
        // builds six entities. Adding a question means changing both arrays and this number
        // together. A bound larger than either array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            PayStatusEntity entity = new PayStatusEntity();
            entity.problemTitle = probs[i];
            entity.problemValue = answers[i];
            problems.add(entity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_jiufuzijin:
            openProtocol("玖富资金风险控制计划", AppConfig.controlPlanNoticeUrl);
            break;
        case R.id.ll_touzizixun:
            // This title is one of the two that TextWebActivity shows with a white title bar; the
            // other three protocol entries open with the blue bar.
            openProtocol("投资咨询及管理服务协议", AppConfig.investManageNoticeUrl);
            break;
        case R.id.ll_wobaifu:
            openProtocol("安心找工作平台服务协议", AppConfig.serverNoticeUrl);
            break;
        case R.id.ll_falv:
            trackEvent("xq_flfx");
            openProtocol("法律与风险保障", AppConfig.guaranteeNoticeUrl);
            break;
        case R.id.fl_left_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * TextWebActivity checks the "XieYi" value of fromWhere to show the title, hide the mask and
     * reveal its bottom button on scroll. The keys loadurl, topTitle and fromWhere must match the
     * names it reads.
     */
    private void openProtocol(String topTitle, String loadUrl){
        Intent intent = new Intent();
        intent.putExtra("topTitle", topTitle);
        intent.setClass(context, TextWebActivity.class);
        intent.putExtra("loadurl", loadUrl);
        intent.putExtra("fromWhere", "XieYi");
        startActivity(intent);
        slideInAnim();
    }
}
