/*
 * Shows the user's verified real name, ID card and phone number, fetched directly through
 * AsyncRequestClient rather than through a presenter. loadCertification parses the response into a
 * CertificationEntity. showCertification then either fills the three fields or, when the user is
 * not fully verified, opens BindCertificationActivity. Failures appear as a toast, and back clicks
 * finish the screen and are also reported to the ViewOnClickListenerAspectj click aspect.
 */
package com.dalvario.modules.licai.SecurityAndSupporting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.BindInfo.view.BindCertificationActivity;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HaveCertificationActivity extends CustomBaseActivity implements View.OnClickListener{
    @Override protected int getLayoutId() {
        return R.layout.activity_haveing_cert_layout;
    }

    private FrameLayout backLayout;
    private TextView nameText;
    private TextView idCardText;
    private TextView phoneText;
    private TextView titleText;
    @Override protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_center_txt);
        nameText = (TextView) findViewById(R.id.tv_cert_userName);
        idCardText = (TextView) findViewById(R.id.tv_cert_userIdCard);
        phoneText = (TextView) findViewById(R.id.tv_cert_usermobil);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
    }

    @Override protected void initData() {
        // Starts the request first; the title text does not depend on its result.
        loadCertification();
        titleText.setText("实名认证信息");
        bindListeners();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
    }
	/**
	 * Built once when the class loads; it describes onClick for the join point created on each
	 * click.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("HaveCertificationActivity.java", HaveCertificationActivity.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.modules.licai.SecurityAndSupporting.HaveCertificationActivity",
				"android.view.View", "v", "", "void"), 54);
	}

	@Override public void onClick(View view) {
		try {
			// The finally block reports the click to the aspect even if the switch throws, and the
			// catch passes any throwable on unchanged via rethrow.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
			try {
				switch (view.getId()) {
				case R.id.fl_left_back:
					finish();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

    public void loadCertification() {
        AsyncRequestClient.request(ApiRequests.realnameMine(), new ResultListener() {
            @Override public void onSuccess(int actionId, String msgCode, Object dataResult) {
                CertificationEntity entity = JsonUtils.parseResults(dataResult, CertificationEntity.class);
                showCertification(entity);
            }
            @Override public void onFailure(int actionId, String msgCode, Object dataResult) {
                // The toast shows the msgCode string from the failure callback; dataResult is
                // ignored.
                showToast(msgCode);
            }
        });
    }

    private void showCertification(CertificationEntity entity) {
        // Both flags must equal 1. For example, isAuthenticated 1 with isIDVerified 0 skips the
        // fields and opens the binding screen instead.
        if( entity.isAuthenticated ==1 && entity.isIDVerified == 1 ){
            nameText.setText(entity.realname);
            idCardText.setText(entity.identificationCardLocal);
            phoneText.setText(entity.telephoneLocal);
        }else{
            openActivity(BindCertificationActivity.class);
        }
    }

	/**
	 * Rethrows any Throwable unchecked. It never returns, and its RuntimeException type only lets
	 * onClick use it in a throw statement.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
