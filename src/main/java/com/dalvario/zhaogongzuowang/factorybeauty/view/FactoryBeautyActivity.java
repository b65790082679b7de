package com.dalvario.zhaogongzuowang.factorybeauty.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.factorybeauty.adapter.BeautyPhotoAdapter;
import com.dalvario.zhaogongzuowang.factorybeauty.model.BeautyPhoto;
import com.dalvario.zhaogongzuowang.factorybeauty.model.StarUser;
import com.dalvario.zhaogongzuowang.factorybeauty.presenter.StarPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂花/厂草报名: 载入自己已有的报名(有则编辑, 无则新报名), 填写姓名、公司、介绍后提交;
 * 提交成功后弹出联系方式对话框。
 */
public class FactoryBeautyActivity extends CustomBaseActivity<CustomBaseBiz> implements StarView {
    private EditText nameInput;
    private EditText companyInput;
    private EditText remarkInput;
    private final List<BeautyPhoto> photos = new ArrayList<>();
    private BeautyPhotoAdapter photoAdapter;
    private StarPresenter presenter;
    private boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.factory_beauty_act;
    }

    @Override
    protected void initViews() {
        nameInput = findViewCached(R.id.et_fac_name);
        companyInput = findViewCached(R.id.et_fac_company);
        remarkInput = findViewCached(R.id.et_fac_remark);
        GridView photoGrid = findViewCached(R.id.gv_fac_photos);
        photoAdapter = new BeautyPhotoAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        findViewCached(R.id.btn_fac_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new StarPresenter(this, this);
        presenter.loadStar();
    }

    private String picturePaths() {
        StringBuilder paths = new StringBuilder();
        for (BeautyPhoto photo : photos) {
            if (!TextUtils.isEmpty(photo.networkPath)) {
                paths.append(paths.length() == 0 ? "" : ",").append(photo.networkPath);
            }
        }
        return paths.toString();
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        String company = companyInput.getText().toString().trim();
        String remark = remarkInput.getText().toString().trim();
        // star_user/add|update: picture, voice, realname, companyname, hometown1, hometown1cn,
        // hometown2, hometown2cn, companyarea1, companyarea1cn, companyarea2, companyarea2cn, remark, voicelength
        if (editing) {
            presenter.updateStar(picturePaths(), "", name, company, 0, "", 0, "", 0, "", 0, "", remark, "0");
        } else {
            presenter.addStar(picturePaths(), "", name, company, 0, "", 0, "", 0, "", 0, "", remark, "0");
        }
    }

    @Override
    public void showStar(StarUser bean) {
        editing = true;
        setResult(RESULT_OK);
        new StartDialog(this, nameInput.getText().toString().trim()).show();
    }

    @Override
    public void showLoadedStar(StarUser bean) {
        if (bean == null || TextUtils.isEmpty(bean.realname)) {
            return;
        }
        editing = true;
        nameInput.setText(bean.realname);
        companyInput.setText(bean.companyname);
        remarkInput.setText(bean.remark);
        photos.clear();
        if (!TextUtils.isEmpty(bean.picture)) {
            for (String path : bean.picture.split(",")) {
                BeautyPhoto photo = new BeautyPhoto();
                photo.name = path;
                photo.networkPath = path;
                photos.add(photo);
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String text) {
        showToast(text);
    }
}
