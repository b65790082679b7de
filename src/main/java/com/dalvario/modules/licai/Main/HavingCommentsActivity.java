/*
 * Shows the detail screen for one held finance order and lets the user change what happens to it
 * at maturity. initData reads an order entity, a status index and an order id from the launching
 * Intent. Index 1 (holding) and index 2 (finished) fill the normal layout from the passed
 * MineMoneyEntity. Index 3 switches to the gold layout and asks MineMoneyPresenter for the detail,
 * which showBBin renders. Changing the maturity choice goes from onClick to a confirm dialog, then
 * presenter.changeContinueStatus, then showContinueStatusResult, and these steps share the
 * repossesseType code and the expanded flag.
 */
package com.dalvario.modules.licai.Main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.callback.LicaiMainView;
import com.dalvario.modules.licai.Main.presenter.MineMoneyPresenter;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;
import com.dalvario.zhaogongzuowang.R;

import java.math.BigDecimal;

/**
 *  已持有理财产品详情页面
 */
public class HavingCommentsActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener,LicaiMainView{

    /**
     * Each tap on the maturity-action area flips this flag. A confirmed change resets it to false,
     * so the next tap expands the buttons again.
     */
    private boolean expanded = false;//到期处理选项是否展开
    private TextView tvTitle;
    private TextView tvExpiryHandling;//到期处理方式
    private LinearLayout layoutZqShow;//债权展示
    private LinearLayout layoutContract;//合同展示
    private Button btnExpiryRedeem;//到期赎回
    private Button btnInterestRoll;//本息续投
    private Button btnPrincipalRoll;//本金续投
    private LinearLayout layoutExpiryActions;//到期处理选择
    private TextView tvRate;//年收益率
    private TextView tvAmount;//金额
    private TextView tvOutputMoney;//收益
    private TextView tvMoney;//本金加收益
    private FrameLayout layoutBack;//返回箭头
    private LinearLayout layoutNormalComments; //普通理财详情
    private LinearLayout layoutNewComments;//理财金详情
    private TextView tvNewProName;//产品名称
    private TextView tvNewEndTime;//到期时间
    private TextView tvNewRate;//创建日期
    private TextView tvNewAmount;//投资金额
    private TextView tvNewOutputMoney;//投资期限
    private TextView tvNewMoney;//年化利率
    private TextView tvNewYuqiEarning;//预期收益
    private TextView tvStartTime;//起息日
    private TextView tvEndTime;//到期日
    private LinearLayout layoutContinues;//续投选择
    private TextView tvEarning;//已赚取收益||预期收益
    private LinearLayout layoutExpiryHandling;//到期处理方式
    private LinearLayout layoutHolding;//持有中
    private TextView tvFinished;//已结束状态
    private ImageView ivExpiryHandling;
    /**
     * Read from the "index" extra: 1 is holding, 2 is finished, 3 is the gold detail. It is 0 when
     * the extra is absent, and then neither layout is filled and only the click listeners are
     * bound.
     */
    private int statusIndex;
    private MineMoneyPresenter presenter;
    /**
     * initData replaces this with the "entity" extra, which can be null. The null checks in
     * initData only guard the view filling, not later uses in onClick.
     */
    private MineMoneyEntity entity=new MineMoneyEntity();
    /**
     * Holds the code of the current maturity choice, one of A01, B01, B02 or B03 as tested below.
     * It stays empty until statusIndex 1 or 2 reads an entity. After that it changes only when a
     * change request returns returnCode 0.
     */
    private String repossesseType="";
    /**
     * Read from the "id" extra with a default of 0, and used only for the gold-detail request.
     */
    private int orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_having_comments;
    }

    /**
     * initData and every callback read the fields set here, so they need to be filled before those
     * run.
     */
    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_center_txt);
        tvExpiryHandling = (TextView) findViewById(R.id.tv_having_daoqichuli);
        layoutZqShow= (LinearLayout) findViewById(R.id.ll_zqshow);
        layoutContract= (LinearLayout) findViewById(R.id.ll_having_hetong);
        btnExpiryRedeem= (Button) findViewById(R.id.btn_daoqishuhui);
        btnInterestRoll= (Button) findViewById(R.id.btn_benxixutou);
        btnPrincipalRoll= (Button) findViewById(R.id.btn_benjinxutou);
        layoutExpiryActions= (LinearLayout) findViewById(R.id.ll_showbtn_dqcl);
        layoutZqShow = (LinearLayout) findViewById(R.id.ll_zqshow);
        tvRate= (TextView) findViewById(R.id.tv_havcomm_rate);
        tvAmount= (TextView) findViewById(R.id.tv_havcomm_amount);
        tvOutputMoney= (TextView) findViewById(R.id.tv_havcomm_outPutMonery);
        tvMoney= (TextView) findViewById(R.id.tv_havcomm_Monery);
        layoutBack= (FrameLayout) findViewById(R.id.fl_left_back);
        layoutNormalComments= (LinearLayout) findViewById(R.id.ll_normal_comments);
        layoutNewComments= (LinearLayout) findViewById(R.id.ll_new_comments);
        tvNewProName= findViewCached(R.id.tv_havcomm_proName_new);
        tvNewEndTime= findViewCached(R.id.tv_havcomm_endTime_new);
        tvNewRate= findViewCached(R.id.tv_havcomm_rate_new);
        tvNewAmount= findViewCached(R.id.tv_havcomm_amount_new);
        tvNewOutputMoney= findViewCached(R.id.tv_havcomm_outPutMonery_new);
        tvNewMoney= findViewCached(R.id.tv_havcomm_Monery_new);
        tvNewYuqiEarning= findViewCached(R.id.tv_havcomm_yuqishouyi_new);
        tvStartTime= findViewCached(R.id.tv_having_startime);
        tvEndTime= findViewCached(R.id.tv_having_endtime);
        layoutContinues =  findViewCached(R.id.ll_having_continues);//续投选择
        tvEarning = findViewCached(R.id.tv_earning);//已赚取收益||预期收益
        layoutExpiryHandling =  findViewCached(R.id.ll_daoqichuli);//到期处理方式
        layoutHolding =  findViewCached(R.id.ll_chiyouzhong);//持有中
        tvFinished =  findViewCached(R.id.tv_yijieshu);//已结束
        ivExpiryHandling = findViewCached(R.id.iv_daoqichuli);
    }

    @Override
    protected void initData() {
        presenter = new MineMoneyPresenter(this);
        // getParcelableExtra gives null when the "entity" key is missing. The entity-based filling
        // below is then skipped and the widgets keep their layout defaults.
        entity = this.getIntent().getParcelableExtra("entity");
        statusIndex = this.getIntent().getIntExtra("index",0);
        orderId=this.getIntent().getIntExtra("id",0);
        if(statusIndex==1){
            //持有中
            layoutHolding.setVisibility(View.VISIBLE);
            tvFinished.setVisibility(View.GONE);
            layoutNormalComments.setVisibility(View.VISIBLE);
            layoutNewComments.setVisibility(View.GONE);
            tvEarning.setText("预期收益");
            layoutExpiryHandling.setVisibility(View.VISIBLE);
            if(null!=entity){
                tvStartTime.setText(entity.accrualBegDate);
                tvEndTime.setText(entity.accrualEndDate);
                tvTitle.setText(entity.productName);
                tvRate.setText(entity.annualizedYield+"%");
                tvOutputMoney.setText(entity.profits+"元");
                tvAmount.setText(entity.assets+"元");
                // The exact decimal sum is shown, so assets "1000.00" and profits "12.50" show
                // "1012.50元".
                tvMoney.setText(new BigDecimal(entity.assets).add(new BigDecimal(entity.profits))+"元");
                // Kept so the click handlers can tell which choice is already active and skip
                // confirming it again.
                repossesseType=entity.repossesseType;
                tvExpiryHandling.setText(entity.repossesseTypeLocal);

                // Highlights the button that matches the current code: the press shape and accent
                // color go on one button, the no-press shape and gray text on the other two. A01
                // and B03 both highlight the redeem button. Any other code leaves the layout's
                // default styling.
                if("A01".equals(entity.repossesseType)){
                    //到期赎回
                    btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_press);
                    btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_pre_color));
                    btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                    btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                }else if("B01".equals(entity.repossesseType)){
                    //本金续投
                    btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_press);
                    btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                    btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                    btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_pre_color));
                }else if("B02".equals(entity.repossesseType)){
                    //本息续投
                    btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_press);
                    btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                    btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_pre_color));
                    btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                }else if("B03".equals(entity.repossesseType)){
                    //到期赎回
                    btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_press);
                    btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
                    btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_pre_color));
                    btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                    btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
                }
            }
            // The action area gets a listener only in this branch, so for finished or gold orders
            // a tap on it does nothing.
            layoutExpiryActions.setOnClickListener(HavingCommentsActivity.this);//到期操作

        }else if(statusIndex==2){
            //已结束
            layoutNormalComments.setVisibility(View.VISIBLE);
            layoutNewComments.setVisibility(View.GONE);
            layoutExpiryActions.setClickable(false);
            layoutHolding.setVisibility(View.GONE);
            tvFinished.setVisibility(View.VISIBLE);
            tvEarning.setText("已赚取收益");
            // Hides the arrow. With no listener on the action area, the choice is only displayed
            // for finished orders.
            ivExpiryHandling.setVisibility(View.GONE);
            if(null!=entity){
                tvExpiryHandling.setText(entity.repossesseTypeLocal);
                tvStartTime.setText(entity.accrualBegDate);
                tvEndTime.setText(entity.accrualEndDate);
                tvTitle.setText(entity.productName);
                tvOutputMoney.setText(entity.profits+"元");
                tvAmount.setText(entity.assets+"元");
                tvRate.setText(entity.annualizedYield+"%");
                tvMoney.setText(new BigDecimal(entity.assets).add(new BigDecimal(entity.profits))+"元");
                repossesseType=entity.repossesseType;
            }

        }else if(statusIndex==3){
            //理财金详情
            trackEvent("wd_lcjxq");
            // Shows a loading dialog. showBBin and showTip each call hideProgress2.
            showLoadingDialog(true);
            tvTitle.setText("理财金详情");
            layoutNormalComments.setVisibility(View.GONE);
            layoutNewComments.setVisibility(View.VISIBLE);
            // The gold detail is requested by orderId alone; this branch does not read the entity
            // extra.
            presenter.loadGoldReceiveDetail(orderId);
        }
        // Runs for every status, so the credit, contract, choice buttons and back arrow respond
        // even in the gold view.
        bindClickListeners();
    }

    private void bindClickListeners() {
        layoutZqShow.setOnClickListener(HavingCommentsActivity.this);//债权展示
        btnExpiryRedeem.setOnClickListener(HavingCommentsActivity.this);//到期赎回
        btnInterestRoll.setOnClickListener(HavingCommentsActivity.this);//本息续投
        btnPrincipalRoll.setOnClickListener(HavingCommentsActivity.this);//本金续投
        layoutBack.setOnClickListener(HavingCommentsActivity.this);//返回箭头
        layoutContract.setOnClickListener(HavingCommentsActivity.this);//合同示例
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zqshow:
                //债权展示
                trackEvent("cy_zqzs");
                // This reads entity.orderNumber, so it needs the "entity" extra to have been
                // present.
                openActivity(ZqShowActivity.class,"orderNumber",entity.orderNumber);
				break;
			case R.id.ll_having_hetong://合同示例
				trackEvent("cy_htzz");
				Intent intent=new Intent();
				intent.putExtra("topTitle","合同展示");
				intent.setClass(context, TextWebActivity.class);
				// The contract page is always the fixed AppConfig.investManageNoticeUrl, whatever
				// the order.
				intent.putExtra("loadurl", AppConfig.investManageNoticeUrl);
				intent.putExtra("fromWhere","XieYi");
				startActivity(intent);
				break;
			case R.id.ll_showbtn_dqcl://到期操作
				// Only holding orders react here. Index 2 and 3 fall through to break.
				if(statusIndex==1){
					// An A01 order cannot switch choice: a dialog explains this and the choice row
					// is hidden instead of toggled.
					if(repossesseType.equals("A01")){
						showDialog("该产品暂不支持续投");
						layoutContinues.setVisibility(View.GONE);
						break;
					}
					layoutContinues.setVisibility(View.VISIBLE);
					// Each tap shows or hides all three choice buttons together.
					if(!expanded){
						//展开选择到期方式
						expanded = true;
						btnExpiryRedeem.setVisibility(View.VISIBLE);
						btnInterestRoll.setVisibility(View.VISIBLE);
						btnPrincipalRoll.setVisibility(View.VISIBLE);
					}else{
						expanded = false;
						btnExpiryRedeem.setVisibility(View.GONE);
						btnInterestRoll.setVisibility(View.GONE);
						btnPrincipalRoll.setVisibility(View.GONE);
					}
				}
				break;

			case R.id.btn_daoqishuhui://到期赎回
                // Tapping the choice that is already active does nothing; any other choice opens
                // the confirm dialog. Example: with repossesseType B02, tapping this button asks
                // "确认修改到期处理方式为到期赎回?", while tapping 本息续投 is ignored.
                if(!repossesseType.equals("B03")){
                    showConfirmDialog("到期赎回");
                }
                break;
			case R.id.btn_benxixutou://本息续投
                if(!repossesseType.equals("B02")){
                    showConfirmDialog("本息续投");
                }
				break;
			case R.id.btn_benjinxutou: //本金续投
                if(!repossesseType.equals("B01")){
                    showConfirmDialog("本金续投");
                }
                break;
			case R.id.fl_left_back:
				finish();
				break;
		}
	}

    /**
     * Asks the user to confirm switching to the given label. The label must be one that
     * setRepossesseTypeFromLabel knows; otherwise the code sent is the unchanged current one.
     */
    private void showConfirmDialog(final String label) {
		showConfirmDialog("确认修改到期处理方式为"+label+"?", new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
                // The chosen code is only sent here; repossesseType, the highlighted button and
                // description change in showContinueStatusResult when returnCode is 0.
                expanded = false;
				toastDialog.dismiss();
				// Must run before trackEventWithValue and changeContinueStatus, since both send the newly
				// chosen code and not the one the screen opened with.
				String previousType = repossesseType;
				setRepossesseTypeFromLabel(label);
				btnExpiryRedeem.setVisibility(View.GONE);
                btnInterestRoll.setVisibility(View.GONE);
                btnPrincipalRoll.setVisibility(View.GONE);
                // Tracks the new code as the event value, for example B01 after choosing 本金续投.
                trackEventWithValue("cy_ggshfs", "到期赎回方式", repossesseType);
                String chosenType = repossesseType;
                // If the request fails, repossesseType keeps the previous code, so that button
                // stays the one ignored on tap.
                repossesseType = previousType;
                presenter.changeContinueStatus(entity.orderNumber,chosenType,label);
			}

			@Override
			public void onCancel() {
				toastDialog.dismiss();
			}
		});
	}

    /**
     * Maps a label to its code: 到期赎回 to B03, 本金续投 to B01, 本息续投 to B02. Any other label leaves
     * repossesseType as it was, and redeem always maps to B03, never A01.
     */
    private void setRepossesseTypeFromLabel(String label) {
        if("到期赎回".equals(label)){
            repossesseType = "B03";
        }else if("本金续投".equals(label )){
            repossesseType = "B01";
        }else if("本息续投".equals(label )){
            repossesseType = "B02";
        }
    }
    /**
     * Restyles the three buttons the same way initData does. It replaces the description with
     * fixed text for the label rather than the server's repossesseTypeLocal. An unknown label
     * changes nothing.
     */
    private void updateRepossesseView(String label) {
        if("到期赎回".equals(label)){
            btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_press);
            btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_pre_color));
            btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            tvExpiryHandling.setText("到期取出本金和收益");
        }else if("本金续投".equals(label )){
            btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_press);
            btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_pre_color));
            tvExpiryHandling.setText("到期本金续投，取出收益");
        }else if("本息续投".equals(label )){
            //本息续投
            btnExpiryRedeem.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnInterestRoll.setBackgroundResource(R.drawable.lc_shape_comm_press);
            btnPrincipalRoll.setBackgroundResource(R.drawable.lc_shape_comm_nopress);
            btnExpiryRedeem.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            btnInterestRoll.setTextColor(getResources().getColor(R.color.lc_pre_color));
            btnPrincipalRoll.setTextColor(getResources().getColor(R.color.lc_text_gray_txt));
            tvExpiryHandling.setText("到期续投本金和利息");
        }
    }

    /**
     * The entity parameter shadows the field, so returnCode and returnMessage come from the change
     * response, not from the displayed order. Only returnCode 0 applies the label. Any other code
     * shows returnMessage in a dialog and keeps the previous choice.
     */
    @Override
    public void showContinueStatusResult(MineMoneyEntity entity, String label) {
        if (entity.returnCode == 0) {
            setRepossesseTypeFromLabel(label);
            updateRepossesseView(label);
            showToast("更换成功");
            // Records "lcreddot" as 1 in BaseApp.licaiSession after a successful change.
            BaseApp.licaiSession.saveInt("lcreddot", 1);
        } else {
            showDialog(entity.returnMessage);
        }
    }

    @Override
    public void showMessage(String message) {
        // Unlike showTip and showBBin, this does not call hideProgress2.
        showLongToast(message);
    }

    @Override
    public void showBBin(MyBBinEntity entity) {
        // The progress is dismissed first, so a null entity only closes it and leaves the gold
        // views unfilled.
        hideProgress2();
        if(null!=entity){
            tvNewProName.setText(entity.financeGoldLocal.productName);//产品名称
            // Shows createTime up to its first space, so "A B" shows "A". createTime needs a
            // space, because indexOf returning -1 makes substring throw.
            tvNewRate.setText(entity.createTime.substring(0,entity.createTime.indexOf(" ")));//创建日期
            tvNewAmount.setText(entity.financeGoldLocal.amount+"元");//投资金额
            tvNewOutputMoney.setText(entity.financeGoldLocal.deadline+"天");//投资期限
            tvNewMoney.setText(entity.financeGoldLocal.expectAnnual+"%");//年化率
             // The expected earning comes from LcHelper.calcInterest, given the amount, the annual
             // rate and the term in days, and is shown with 元 appended.
             String earning = LcHelper.calcInterest(entity.financeGoldLocal.amount, entity.financeGoldLocal.expectAnnual,entity.financeGoldLocal.deadline);
            tvNewYuqiEarning.setText(earning+"元");//预期收益
            // tvNewEndTime is given the description text, not an end time.
            tvNewEndTime.setText(entity.description);//说明
        }
    }

    @Override
    public void showTip(String message) {
        // Dismisses the progress as showBBin does, then shows message as a short toast.
        hideProgress2();
        showToast(message);
    }
}
