/*
 * One activity serves four editors. initData reads statue, shows only the matching section and
 * title, and has MeansPresenter load saved data, which comes back through the show callbacks into
 * fill. The industry and relation pickers open ListViewDialog with DialogModel rows, and the city
 * row opens CompanyAddressActivity; their callbacks store the choice in fields that save checks.
 * save validates only the active section and calls one submit method; each submitted callback
 * shows a toast and finishes the screen.
 */
package com.dalvario.modules.dagongloan.Means;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.modules.dagongloan.Means.feature.DgdInfoView;
import com.dalvario.modules.dagongloan.Means.model.DGDInfoModel;
import com.dalvario.modules.dagongloan.Means.presenter.MeansPresenter;
import com.dalvario.modules.dagongloan.loanmain.view.ListViewDialog;
import com.dalvario.modules.dagongloan.loanuserinfo.CompanyAddressActivity;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of one part of the loan data, chosen by the extra "statue": 1 personal (name, ID card),
 * 2 company (name, industry, province and city, address), 3 two contacts, 4 mobile with its SMS
 * code.
 */
public class DGDInfoActivity extends CustomBaseActivity<CustomBaseBiz> implements DgdInfoView, View.OnClickListener {

    /**
     * The index in this array is the relation id passed to the presenter and read back in fill, so
     * reordering changes what stored ids mean.
     */
    private static final String[] RELATIONS = {"父母", "配偶", "子女", "兄弟姐妹", "朋友", "同事"};
    /**
     * Same index-as-id rule as RELATIONS: the position chosen here becomes industryId.
     */
    private static final String[] INDUSTRIES = {"制造业", "建筑业", "批发零售", "住宿餐饮", "物流运输", "居民服务", "其他"};

    /**
     * Expected range is 1 to 4, because initData indexes titles with statue - 1.
     */
    private int statue;
    private MeansPresenter presenter;
    private EditText nameEdit, idCardEdit, companyEdit, addressEdit, contact1NameEdit, contact1NumEdit,
            contact2NameEdit, contact2NumEdit, mobileEdit, codeEdit;
    private TextView titleText, industryText, cityText, relation1Text, relation2Text;
    private Button sendCodeButton, saveButton;
    /**
     * Starts empty and is passed as the dialogModel extra when the city picker opens; it is
     * replaced only by a result that has both ids.
     */
    private DialogModel cityModel = new DialogModel();
    /**
     * -1 means not chosen yet; save refuses to submit while a needed one is negative.
     */
    private int industryId = -1, relation1 = -1, relation2 = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_dgdinfo_activity;
    }

    @Override
    protected void initViews() {
        titleText = findViewCached(R.id.dagongloan_tv_title);
        nameEdit = findViewCached(R.id.dgdinfo_et_name);
        idCardEdit = findViewCached(R.id.dgdinfo_et_idcard);
        companyEdit = findViewCached(R.id.dgdinfo_et_company);
        industryText = findViewCached(R.id.dgdinfo_tv_industry);
        cityText = findViewCached(R.id.dgdinfo_tv_city);
        addressEdit = findViewCached(R.id.dgdinfo_et_address);
        relation1Text = findViewCached(R.id.dgdinfo_tv_relation1);
        contact1NameEdit = findViewCached(R.id.dgdinfo_et_contact1_name);
        contact1NumEdit = findViewCached(R.id.dgdinfo_et_contact1_num);
        relation2Text = findViewCached(R.id.dgdinfo_tv_relation2);
        contact2NameEdit = findViewCached(R.id.dgdinfo_et_contact2_name);
        contact2NumEdit = findViewCached(R.id.dgdinfo_et_contact2_num);
        mobileEdit = findViewCached(R.id.dgdinfo_et_mobile);
        codeEdit = findViewCached(R.id.dgdinfo_et_code);
        sendCodeButton = findViewCached(R.id.dgdinfo_btn_send_code);
        saveButton = findViewCached(R.id.dgdinfo_btn_save);
    }

    @Override
    protected void initData() {
        // Default 1 opens the personal section when no extra is given.
        statue = getIntent().getIntExtra("statue", 1);
        // Only the DgdInfoView side is given; the status-view argument is null.
        presenter = new MeansPresenter(null, this);
        int[] sections = {R.id.dgdinfo_ll_personal, R.id.dgdinfo_ll_company, R.id.dgdinfo_ll_contacts, R.id.dgdinfo_ll_phone};
        String[] titles = {"个人信息", "公司信息", "联系人信息", "手机认证"};
        // A section is visible only when its index equals statue - 1, e.g. statue 3 shows
        // dgdinfo_ll_contacts and hides the other three.
        for (int i = 0; i < sections.length; i++) {
            findViewCached(sections[i]).setVisibility(i == statue - 1 ? View.VISIBLE : View.GONE);
        }
        titleText.setText(titles[statue - 1]);
        // Company uses loadDgdBaseInfo, contacts uses loadDgdExtraInfo, and personal and phone
        // share loadDgdInfo.
        if (statue == 2) {
            presenter.loadDgdBaseInfo();
        } else if (statue == 3) {
            presenter.loadDgdExtraInfo();
        } else {
            presenter.loadDgdInfo();
        }
        setOnClickListeners(this, industryText, cityText, relation1Text, relation2Text, sendCodeButton, saveButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dgdinfo_tv_industry:
                pick(INDUSTRIES, "Industry", new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        // position is the array index set in pick, so industryId equals the
                        // INDUSTRIES index.
                        industryId = ((DialogModel) object).position;
                        industryText.setText(((DialogModel) object).description);
                    }
                });
                break;
            case R.id.dgdinfo_tv_city:
                openActivity(CompanyAddressActivity.class, cityModel, "dialogModel", new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        DialogModel model = (DialogModel) object;
                        // A result missing either province or city is ignored, and the previous
                        // choice is kept.
                        if (!TextUtils.isEmpty(model.provincesid) && !TextUtils.isEmpty(model.cityid)) {
                            cityModel = model;
                            cityText.setText(model.provincesid + "-" + model.cityid);
                        }
                    }
                });
                break;
            case R.id.dgdinfo_tv_relation1:
            case R.id.dgdinfo_tv_relation2:
                // One handler serves both relation rows; first is captured as final so the
                // callback knows which pair of fields to set.
                final boolean first = v.getId() == R.id.dgdinfo_tv_relation1;
                pick(RELATIONS, "ContactsTitle", new ObjectCallback() {
                    @Override
                    public void onObject(Object object) {
                        DialogModel model = (DialogModel) object;
                        if (first) {
                            relation1 = model.position;
                            relation1Text.setText(model.description);
                        } else {
                            relation2 = model.position;
                            relation2Text.setText(model.description);
                        }
                    }
                });
                break;
            case R.id.dgdinfo_btn_send_code:
                // Only the trimmed length is checked, not whether every character is a digit.
                if (mobileEdit.getText().toString().trim().length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    presenter.submitVerifyCode(mobileEdit.getText().toString().trim());
                }
                break;
            case R.id.dgdinfo_btn_save:
                save();
                break;
        }
    }

    /**
     * Builds one DialogModel per name, with position set to its index and modelType as the tag,
     * then opens ListViewDialog; the chosen model comes back through callback.
     */
    private void pick(String[] names, String modelType, ObjectCallback callback) {
        List<DialogModel> models = new ArrayList<DialogModel>();
        for (int i = 0; i < names.length; i++) {
            DialogModel model = new DialogModel();
            model.description = names[i];
            model.modelType = modelType;
            model.position = i;
            models.add(model);
        }
        openActivity(ListViewDialog.class, models, "list", callback);
    }

    private String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void save() {
        if (statue == 1) {
            // The ID card must be exactly 18 characters after trimming; its content is not
            // checked.
            if (text(nameEdit).length() == 0 || text(idCardEdit).length() != 18) {
                showToast("请填写姓名和18位身份证号");
                return;
            }
            presenter.submitBaseInfo(text(nameEdit), text(idCardEdit));
        } else if (statue == 2) {
            // The city is checked by cityid only; provincesid is sent as stored.
            if (text(companyEdit).length() == 0 || industryId < 0 || TextUtils.isEmpty(cityModel.cityid)
                    || text(addressEdit).length() == 0) {
                showToast("请完善公司信息");
                return;
            }
            presenter.submitCompanyInfo(text(companyEdit), text(addressEdit), industryId, cityModel.provincesid, cityModel.cityid);
        } else if (statue == 3) {
            // Both relations and all four contact fields must be set; the numbers are only checked
            // for being non-empty.
            if (relation1 < 0 || relation2 < 0 || text(contact1NameEdit).length() == 0 || text(contact1NumEdit).length() == 0
                    || text(contact2NameEdit).length() == 0 || text(contact2NumEdit).length() == 0) {
                showToast("请完善两位联系人");
                return;
            }
            presenter.submitInfoWithType(relation1, text(contact1NameEdit), text(contact1NumEdit), relation2,
                    text(contact2NameEdit), text(contact2NumEdit));
        } else {
            // The same 11-character rule as the send-code button, plus a non-empty code.
            if (text(mobileEdit).length() != 11 || text(codeEdit).length() == 0) {
                showToast("请输入手机号和验证码");
                return;
            }
            presenter.submitSmsCode(text(mobileEdit), text(codeEdit));
        }
    }

    /**
     * A null model leaves the form untouched. Text fields are copied as given, while each picker
     * is restored only when its marker field is non-empty.
     */
    private void fill(DGDInfoModel model) {
        if (model == null) {
            return;
        }
        nameEdit.setText(model.real_name);
        idCardEdit.setText(model.id_card);
        companyEdit.setText(model.company_name);
        addressEdit.setText(model.company_address);
        // Without a company name, industryId stays -1, so save still asks for a choice. The modulo
        // keeps the index inside the array, e.g. id 9 shows INDUSTRIES[2].
        if (!TextUtils.isEmpty(model.company_name)) {
            industryId = model.company_industry_id;
            industryText.setText(INDUSTRIES[industryId % INDUSTRIES.length]);
        }
        if (!TextUtils.isEmpty(model.city)) {
            cityModel.provincesid = model.province;
            cityModel.cityid = model.city;
            cityText.setText(model.province + "-" + model.city);
        }
        // Both relations are restored together, keyed on the first contact's name; e.g. type id 7
        // shows RELATIONS[1].
        if (!TextUtils.isEmpty(model.contacts1_name)) {
            relation1 = model.contacts1_type_id;
            relation2 = model.contacts2_type_id;
            relation1Text.setText(RELATIONS[relation1 % RELATIONS.length]);
            relation2Text.setText(RELATIONS[relation2 % RELATIONS.length]);
        }
        contact1NameEdit.setText(model.contacts1_name);
        contact1NumEdit.setText(model.contacts1_num);
        contact2NameEdit.setText(model.contacts2_name);
        contact2NumEdit.setText(model.contacts2_num);
        mobileEdit.setText(model.mobile);
    }

    /**
     * All three load callbacks fill the same way, since fill covers every section's fields
     * whatever statue is.
     */
    @Override
    public void showDgdInfo(DGDInfoModel model) {
        fill(model);
    }

    @Override
    public void showContactInfo(DGDInfoModel model) {
        fill(model);
    }

    @Override
    public void showPhoneInfo(DGDInfoModel model) {
        fill(model);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    /**
     * Each successful submit ends in saved, which closes the editor.
     */
    @Override
    public void onBaseSubmitted() {
        saved();
    }

    @Override
    public void onCompanySubmitted() {
        saved();
    }

    @Override
    public void onInfoTypeSubmitted() {
        saved();
    }

    /**
     * Sending a code only shows a toast; the screen finishes only after onSmsCodeSent.
     */
    @Override
    public void onVerifyCodeSent() {
        showToast("验证码已发送");
    }

    @Override
    public void onSmsCodeSent() {
        saved();
    }

    private void saved() {
        showToast("保存成功");
        finish();
    }
}
