/*
 * Shows one product's detail screen. The title and the two notices are fixed text, with the
 * bracketed document name rendered in an accent color. The product name, yield and term come from
 * the launching Intent's extras. initViews has to run before initData, because initData writes
 * into the cached views and binds their clicks. Tapping the two rows opens the agreement-text
 * screen or the ZqInfo screen, and both back and the confirm button close this screen.
 */
package com.dalvario.modules.licai.Main;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.licai.LianLianAndProtocol.XieYiWenBenActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.ZqInfoActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * 各产品详情
 *
 */

public class ProductCommActivity extends CustomBaseActivity<CustomBaseBiz>
		implements View.OnClickListener {

	private TextView titleText, touzibaozhangText, zijinTwoText;
	private TextView productNameText, profitText, timelongText, controlText;
	private LinearLayout detailLayout, fundLayout;
	private Button knowButton;
	private FrameLayout backLayout;
	/**
	 * Fixed intro sentence with no subject; initData puts the product name in front of it.
	 */
	private StringBuffer introBuffer = new StringBuffer(
			"是安心找工作从玖富互金控股集团有限责任公司引入的一款优选固定收益产品，融资主要用于优质借款人补充流动性资金。借款人主要为公司白领、企业事业单位工作人、小微企业主等高成长人群，每个借款人经过双层严格筛选，小额分散。所有标的均适用于玖富资金安全保障计划，满足用户更便捷的投资需求。历史统计的往期收益目标均能100%达成。");

	@Override
	protected int getLayoutId() {
		return R.layout.activity_productcomm;
	}

	@Override
	protected void initViews() {
		zijinTwoText = (TextView) findViewCached(R.id.tv_zijin_twoTxt);
		touzibaozhangText = (TextView) findViewCached(R.id.tv_product_touzibaozhang_three);
		titleText = (TextView) findViewCached(R.id.tv_center_txt);
		backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
		detailLayout = (LinearLayout) findViewCached(R.id.ll_product_comm_xianqin);
		fundLayout = (LinearLayout) findViewCached(R.id.ll_product_comm_zijin);
		knowButton = (Button) findViewCached(R.id.btn_product_know);
		productNameText = (TextView) findViewCached(R.id.tv_product_productname);
		profitText = (TextView) findViewCached(R.id.tv_product_profit);
		timelongText = (TextView) findViewCached(R.id.tv_product_timelong);
		controlText = (TextView) findViewCached(R.id.tv_product_control);
	}

	@Override
	protected void initData() {
		titleText.setText("产品详情");
		// Html.fromHtml turns the font tag into a colored span, so only the bracketed title
		// appears in the accent color.
		touzibaozhangText.setText(Html
				.fromHtml("具体风险提示内容参见<font color='#ff6744'>《风险提示函》</font>。"));
		zijinTwoText
				.setText(Html
						.fromHtml("\t第二还款来源：通过安心找工作发布的理财服务，理财服务项目如出现逾期，玖富承诺通过其贷后管理费专用账户资金进行垫付，确保投资人资金安全。具体规则参见<font color='#ff6744'>《玖富投资资金风险控制计划》</font>"));

		Intent intent = getIntent();
		String productName = intent.getStringExtra("productName");
		// A missing "deadline" extra falls back to 0, so the label reads "0天".
		int deadline = intent.getIntExtra("deadline", 0);
		String annualizedYield = intent.getStringExtra("annualizedYield");
		// String concatenation turns a missing "productName" extra into the text "null简介".
		productNameText.setText(productName + "简介");
		// For example, an extra of "8.5" displays as "8.5%".
		profitText.setText(annualizedYield + "%");
		timelongText.setText(deadline + "天");
		// Inserting at offset 0 makes the name the start of the intro, e.g. "X" + "是安心找工作…".
		introBuffer.insert(0, productName);
		controlText.setText(introBuffer);
		bindClickListeners();
	}

	private void bindClickListeners() {
		backLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		fundLayout.setOnClickListener(this);
		knowButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left_back:
			finish();
			break;
		case R.id.ll_product_comm_xianqin:
			// Opens the agreement-text screen with the extra "fromwhere" set to 1.
			openActivity(XieYiWenBenActivity.class, "fromwhere", 1);
			break;
		case R.id.ll_product_comm_zijin:
			// Logs the analytics event before the claim-info screen is opened.
			trackEvent("xq_jkxx");
			openActivity(ZqInfoActivity.class);
			break;
		case R.id.btn_product_know:
			finish();
			break;
		default:
			break;
		}
	}

}
