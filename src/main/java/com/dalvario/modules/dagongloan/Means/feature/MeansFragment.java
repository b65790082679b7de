/*
 * Shows the four-part profile screen (identity, company, contacts, phone) and opens
 * DGDInfoActivity for the part that is tapped. initData creates a MeansPresenter with this
 * fragment as its UserStatusView and requests the status. showUserStatus stores the model, sets a
 * label, icon and text color for each part, and then replaces the loading layout with the content.
 * The justLoaded and needsRefresh flags decide when onHiddenChanged and onResume fetch the status
 * again, so coming back from a detail screen reloads it.
 */
package com.dalvario.modules.dagongloan.Means.feature;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.modules.dagongloan.Means.DGDInfoActivity;
import com.dalvario.modules.dagongloan.Means.model.UserStatusModel;
import com.dalvario.modules.dagongloan.Means.presenter.MeansPresenter;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

/**
 * 信息补全的Fragment
 */
public class MeansFragment extends BaseFragment<com.dalvario.base.CustomBaseBiz> implements View.OnClickListener, UserStatusView {


    // 个人信息 展示layout
    private LinearLayout userInfoLayout;
    // 公司信息  展示layout
    private LinearLayout companyInfoLayout;
    // 联系人信息  展示layout
    private LinearLayout contactsInfoLayout;
    // 手机认证信息  展示layout
    private LinearLayout phoneInfoLayout;

    // 内容布局
    private LinearLayout meansContentLayout;
    // 加载的布局
    private FrameLayout loadingLayout;

    // 个人信息状态展示
    private TextView userLabel;
    // 公司信息状态展示
    private TextView companyLabel;
    // 联系人信息状态展示
    private TextView contractLabel;
    // 手机信息状态展示
    private TextView mobileLabel;

    // 个人信息的图片
    private ImageView userImage;
    // 公司信息的图片
    private ImageView companyImage;
    // 联系人信息的图片
    private ImageView contractImage;
    // 手机信息的图片
    private ImageView mobileImage;

    // 请求结果封装
    private UserStatusModel userStatus;
    // 当前Presenter
    private MeansPresenter presenter;

    /**
     * True just after showUserStatus, so the next time the fragment is shown it does not fetch the
     * status again at once.
     */
    private boolean justLoaded = false;
    /**
     * Set when a detail screen is opened or in the else branch of onHiddenChanged; onResume
     * reloads the status while it is true.
     */
    private boolean needsRefresh = false;


    @Override
    protected int getLayoutId() {
        return R.layout.dgd_found_fragment;
    }

    @Override
    protected void initViews(View view) {
        // 填写列表的LinearLayout
        userInfoLayout = getViewById(R.id.ll_user_info);
        companyInfoLayout = getViewById(R.id.ll_company_info);
        contactsInfoLayout = getViewById(R.id.ll_contacts_info);
        phoneInfoLayout = getViewById(R.id.ll_phone_info);
        // 内容布局的LinearLayout
        meansContentLayout = getViewById(R.id.ll_means_content);
        // 加载的布局
        loadingLayout = getViewById(R.id.fl_means_loading);
        // 信息列表的Label
        userLabel = getViewById(R.id.tv_user_lable);
        companyLabel = getViewById(R.id.tv_company_lable);
        contractLabel = getViewById(R.id.tv_contract_lable);
        mobileLabel = getViewById(R.id.tv_mobil_lable);
        // 信息列表的状态图片
        userImage = getViewById(R.id.iv_user_img);
        companyImage = getViewById(R.id.iv_company_img);
        contractImage = getViewById(R.id.iv_contract_img);
        mobileImage = getViewById(R.id.iv_mobil_img);
    }

    @Override
    protected void initData() {
        // 获取用户信息的状态
        presenter = new MeansPresenter(this,null);
        // The fragment serves only as the UserStatusView; the DgdInfoView argument is null.
        presenter.loadUserStatus();
        // 绑定点击监听
        setOnClickListeners(this, userInfoLayout, companyInfoLayout, contactsInfoLayout, phoneInfoLayout);

    }

    @Override
    public void onClick(View v) {
        // Without login the login screen opens and the host activity is finished.
        if (BaseApp.isLogin()) {
            Intent in = new Intent(getActivity(), DGDInfoActivity.class);
            // userStatus stays null until a status request succeeds, e.g. after a failed request
            // every tap only shows a toast.
            if (userStatus != null) {
                // The flags are set before launching so that onResume, on return from
                // DGDInfoActivity, fetches the status again.
                justLoaded = false;
                needsRefresh = true;
                in.putExtra("UserStatus", userStatus);
                // The "statue" extra picks the section in DGDInfoActivity: 1 identity, 2 company,
                // 3 contacts, 4 phone.
                switch (v.getId()) {
                    case R.id.ll_user_info:
                        AnalyticsUtil.trackElementClick("资料页面-个人信息", userInfoLayout);
                        // 打开个人信息的Activity
                        in.putExtra("statue", 1);
                        startActivity(in);
                        break;
                    case R.id.ll_company_info:
                        AnalyticsUtil.trackElementClick("资料页面-公司信息", companyInfoLayout);
                        // 打开公司信息的Activity
                        in.putExtra("statue", 2);
                        startActivity(in);
                        break;
                    case R.id.ll_contacts_info:
                        AnalyticsUtil.trackElementClick("资料页面-联系人信息", contactsInfoLayout);
                        // 打开联系人信息的Activity
                        in.putExtra("statue", 3);
                        startActivity(in);
                        break;
                    // Phone verification opens only when the identity, company and contacts
                    // statuses are all nonzero; if any is 0, a toast is shown instead.
                    case R.id.ll_phone_info:
                        AnalyticsUtil.trackElementClick("资料页面-手机认证", phoneInfoLayout);
                        // 打开手机认证信息的Activity
                        if (userStatus.companyStatus == 0 || userStatus.idCardStatus == 0 || userStatus.contactsStatus == 0) {
                            showToast("请先完成其他资料");
                        } else {
                            in.putExtra("statue", 4);
                            startActivity(in);
                        }
                        break;
                }
            } else {
                showToast("获取信息失败");
            }
        } else {
            openActivity(Loging_Activity.class);
            getActivity().finish();
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 重新显示且数据未刚刚加载时刷新，否则标记为待onResume刷新
        if (!hidden && !justLoaded) {
            presenter.loadUserStatus();
            needsRefresh = false;
        } else {
            // Reached when hiding and also when showing right after a load; either way justLoaded
            // is cleared, so the next show fetches the status.
            justLoaded = false;
            needsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No reload when showUserStatus has already cleared the flag since it was last set.
        if (needsRefresh) {
            presenter.loadUserStatus();
        }
    }

    // 展示用户状态数据
    @Override
    public void showUserStatus(UserStatusModel model) {
        // Marks the data as fresh; this pairs with the hidden check in onHiddenChanged.
        justLoaded = true;
        needsRefresh = false;

        this.userStatus = model;
        // 列表标签显示
        userLabel.setText(model.idCardStatusLabel);
        companyLabel.setText(model.companyStatusLabel);
        contractLabel.setText(model.contactsStatusLabel);
        mobileLabel.setText(model.mobileStatusLabel);

        // 改变右侧ico
        if (model.idCardStatus == 0) {
            userImage.setImageResource(R.drawable.userinfo_no);
        }else {
            userImage.setImageResource(R.drawable.userinfo_ok);
        }
        if (model.companyStatus == 0) {
            companyImage.setImageResource(R.drawable.company_no);
        }else {
            companyImage.setImageResource(R.drawable.company_ok);
        }
        if (model.contactsStatus == 0) {
            contractImage.setImageResource(R.drawable.contacts_no);
        }else {
            contractImage.setImageResource(R.drawable.contacts_ok);
        }
        if (model.mobileStatus == 0) {
            mobileImage.setImageResource(R.drawable.phone_no);
        }else {
            mobileImage.setImageResource(R.drawable.phone_ok);
        }

        // 未获取向资料的灰色标签
        if (model.idCardStatus == 0) {
            // 0 uses the first color; nonzero uses the other, an ARGB value with an alpha part.
            userLabel.setTextColor(Color.parseColor("#737f90"));
        }else {
            userLabel.setTextColor(Color.parseColor("#ccbfccd5"));
        }
        if (model.companyStatus == 0) {
            companyLabel.setTextColor(Color.parseColor("#737f90"));
        }else {
            companyLabel.setTextColor(Color.parseColor("#ccbfccd5"));;
        }
        if (model.contactsStatus == 0) {
            contractLabel.setTextColor(Color.parseColor("#737f90"));
        }else {
            contractLabel.setTextColor(Color.parseColor("#ccbfccd5"));
        }
        if (model.mobileStatus == 0) {
            mobileLabel.setTextColor(Color.parseColor("#737f90"));
        }else {
            mobileLabel.setTextColor(Color.parseColor("#ccbfccd5"));
        }

        // 移除加载动画布局，显示数据
        loadingLayout.setVisibility(View.GONE);
        meansContentLayout.setVisibility(View.VISIBLE);
    }

    // 展示失败
    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
