/*
 * Shows a user's profile tab: residence, hometown, signature and relationship status, plus
 * five-item previews of photos and medals, with entries to the full photo, medal and edit screens.
 * newInstance packs the uid and an EditorialEntity into the arguments. onActivityCreated reads
 * them, fills the text views, creates adapters over photoWall and displayMedals, and asks
 * PhotoPresenter for photos and medals; it uses the views and lists that initViews and initData
 * create. onPhotosLoaded and onMedalsLoaded clear and refill those two lists in place before
 * notifying their adapters. When the uid is not the session user's, editing is disabled and the
 * labels switch to third person.
 */
package com.dalvario.dgq.personalcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AllMedalActivity;
import com.dalvario.dgq.PhotoWallActivity;
import com.dalvario.dgq.SetIEditorialTwoActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.dgq.parser.MedalParser;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.IntroduceCenterInfo;
import com.dalvario.dgq.entity.MedalData;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.personalcenter.adapter.MedalAdapter;
import com.dalvario.dgq.personalcenter.adapter.PhotoAdapter;
import com.dalvario.dgq.personalcenter.model.MyPhoto;
import com.dalvario.dgq.personalcenter.presenter.PhotoPresenter;
import com.dalvario.dgq.view.HorizontalListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资料
 *
 * 照片、勋章、编辑资料页面
 *
 */

public class CenterMyDataFragment extends BaseCenterFragment implements View.OnClickListener, MyDataView{
    private int uid;
    private ScrollView scrollView;//滚动的view
    private EditorialParser centerModel;//我的页面的实体解析类
    private MedalParser medalModel;
    private EditorialEntity editorialEntity;//我的页面实体信息
    private HorizontalListView photoListView;
    private HorizontalListView medalListView;
    private List<IntroduceCenterInfo> introduceList;//简介列表
    private PhotoPresenter photoPresenter;
    private PhotoAdapter photoAdapter;
    private MedalAdapter medalAdapter;
    private List<MedalData> medalList;//勋章列表
    private List<MyPhoto> photos;//相片列表
    private List<MedalData> notGetMedals;//未获取的勋章列表
    private List<MedalData> displayMedals;//显示的勋章列表
    private TextView photoTabView;
    private TextView medalTabView;
    private TextView editTabView;
    private TextView  cityView;//现住地
    private TextView  homeView;//家乡
    private TextView  signView;//签名
    private TextView  emotionView;//情感状态
    private FrameLayout photoEntry;//相册入口
    private FrameLayout medalEntry;//勋章入口
    private FrameLayout editDataEntry;//编辑入口
    private List<MyPhoto> photoWall;//照片墙
    private LinearLayout photoLayout;//照片列表布局

    /**
     * The entity goes into the bundle as Serializable, so it and everything it holds must be
     * serializable.
     */
    public static CenterMyDataFragment newInstance(EditorialEntity entity,int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putSerializable("EditorialEntity", entity);
        CenterMyDataFragment fragment = new CenterMyDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.center_mydata_activity_layout;
    }

    @Override
    protected void initViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.sc_data);

        photoListView = (HorizontalListView) rootView.findViewById(R.id.center_data_photo);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics wm2 = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(wm2);
        // Each strip's height is (screen width − 64dp) / 5, sized for five previewed items. For
        // example, a 1080 px screen where dp2px(64) gives 192 yields (1080 − 192) / 5 = 177 px.
        int screenWidth = wm2.widthPixels; //屏幕宽，单位px

        LinearLayout.LayoutParams linearParmsGv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (screenWidth - DeviceUtil.dp2px(64.0F))/5);
        // Sets 16dp side margins and 12dp top and bottom margins. The same params object is then
        // given to both horizontal lists.
        linearParmsGv.setMargins(DeviceUtil.dp2px(16.0F), DeviceUtil.dp2px(12.0F), DeviceUtil.dp2px(16.0F), DeviceUtil.dp2px(12.0F));
        photoListView.setLayoutParams(linearParmsGv);
        medalListView = (HorizontalListView) rootView.findViewById(R.id.center_data_zhang);
        // The medal strip reuses the photo strip's params, so both strips get equal height and
        // margins.
        medalListView.setLayoutParams(linearParmsGv);

        photoTabView = (TextView) rootView.findViewById(R.id.tv_to_photo);
        medalTabView = (TextView) rootView.findViewById(R.id.tv_to_medal);
        editTabView = (TextView) rootView.findViewById(R.id.tv_to_edit_data);

        cityView=(TextView)rootView.findViewById(R.id.tv_city);
        homeView=(TextView)rootView.findViewById(R.id.tv_home);
        signView=(TextView)rootView.findViewById(R.id.tv_sign);
        emotionView=(TextView)rootView.findViewById(R.id.tv_emotion);
        photoEntry = (FrameLayout) rootView.findViewById(R.id.fl_to_photo);
        medalEntry = (FrameLayout) rootView.findViewById(R.id.fl_to_medal);
        editDataEntry = (FrameLayout) rootView.findViewById(R.id.to_edit_data);
        photoLayout = (LinearLayout)rootView.findViewById(R.id.ll_photo);

        photoEntry.setOnClickListener(this);

        //照片列表点击事件
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                intent.setClass(getContext(), PhotoWallActivity.class);
                intent.putExtra("uid",uid);
                startActivityForResult(intent, 765);

            }
        });
        medalEntry.setOnClickListener(this);
        //勋章列表点击事件
        medalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AllMedalActivity.class);
                intent.putExtra("uid",uid);
                startActivity(intent);
            }
        });

        editDataEntry.setOnClickListener(this);

        //照片列表拦截所有触摸事件
        photoListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true from onTouch consumes each event, so it never reaches the view's
                // own onTouchEvent handling.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // The parsers, presenter and empty lists are created here, and onActivityCreated and both
        // load callbacks depend on them being non-null.
        centerModel = new EditorialParser();
        medalModel = new MedalParser();
        photoPresenter = new PhotoPresenter(this,getContext());

        editorialEntity = new EditorialEntity();
        introduceList = new ArrayList<>();
        medalList = new ArrayList<>();
        notGetMedals = new ArrayList<>();
        displayMedals = new ArrayList<>();
        photos = new ArrayList<>();
        photoWall = new ArrayList<>();
    }

    //加载勋章和图片列表
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        uid = args.getInt("uid");//获取用户的id
        //非自己的页面设置为不可点击
        if(uid!=BaseApp.userSession.uid){
            editDataEntry.setClickable(false);
            photoTabView.setText("TA的相册");
            medalTabView.setText("TA的勋章");
            editTabView.setText("TA的资料");
        }
        // This can be null when no entity was passed, and the text views then keep whatever text
        // the layout gave them.
        editorialEntity = (EditorialEntity) args.getSerializable("EditorialEntity");//获取实体信息
        //初始化我的信息
        if(editorialEntity!= null){
            // Each field is written only when non-empty, so a missing value leaves the existing
            // text in place.
            if (!TextUtils.isEmpty(editorialEntity.userInfo.affectivestatus)) {
                emotionView.setText(editorialEntity.userInfo.affectivestatus);
            }
            if (!TextUtils.isEmpty(editorialEntity.userInfo.signature)) {
                signView.setText(editorialEntity.userInfo.signature);
            }
            // Hometown needs both province and city, and if either is empty the whole line is
            // skipped; the two are joined by one space.
            if (!TextUtils.isEmpty(editorialEntity.userInfo.birthprovince)&&!TextUtils.isEmpty(editorialEntity.userInfo.birthcity)){
                homeView.setText(editorialEntity.userInfo.birthprovince + " " + editorialEntity.userInfo.birthcity);
            }
            if (!TextUtils.isEmpty(editorialEntity.userInfo.resideprovince)&&!TextUtils.isEmpty(editorialEntity.userInfo.residecity)){
                // Residence follows the same both-or-nothing rule but joins with two spaces.
                cityView.setText(editorialEntity.userInfo.resideprovince + "  " + editorialEntity.userInfo.residecity);
            }
        }
        //设置简介列表
        introduceList = centerModel.buildIntroduceInfo(introduceList,editorialEntity);
        // The adapters hold photoWall and displayMedals, which the callbacks clear and refill
        // rather than replace, so each adapter keeps the current data.
        photoAdapter = new PhotoAdapter(getContext(),photoWall);
        medalAdapter = new MedalAdapter(getContext(),displayMedals);
        photoPresenter.loadPhotoList(photos,uid);//加载相册列表
        photoPresenter.resolveTypeArgument(uid);//加载勋章数据
        photoListView.setAdapter(photoAdapter);
        medalListView.setAdapter(medalAdapter);

    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    @Override
    public void onPhotosLoaded(List<MyPhoto> photos) {
        // photoWall is rebuilt from scratch on every load. For example, no photos give one type-0
        // item; 3 photos give [type-0, p1, p2, p3] on the user's own page and [p1, p2, p3] on
        // another user's page; 7 photos give the first five.
        photoWall.clear();
        if(photos!=null&&photos.size()>0){
            // Each loaded photo is marked type 1, which separates it from the type-0 items created
            // below without photo data.
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).type = 1;
            }
        }
        // A null or empty result still adds one type-0 item, and on another user's page the whole
        // photo section is hidden.
        if (photos==null||photos.size()==0) {
            MyPhoto myPhoto = new MyPhoto();
            myPhoto.type = 0;
            photoWall.add(myPhoto);
            if(uid!=BaseApp.userSession.uid){
                photoLayout.setVisibility(View.GONE);
            }
        } else {
            // With five or more photos only the first five are shown, and no type-0 item is added
            // even on the user's own page.
            if(photos.size()>=5) {
                for (int i = 0; i < 5; i++) {
                    photoWall.add(photos.get(i));
                }
            }else if(photos.size()<5){
                photoWall.addAll(photos);
                if(uid==BaseApp.userSession.uid) {
                    MyPhoto myPhoto = new MyPhoto();
                    myPhoto.type = 0;
                    photoWall.add(0,myPhoto);
                }
            }

        }
        photoAdapter.notifyDataSetChanged();
    }
    @Override
    public void onMedalsLoaded(Object object) {
        // A null response leaves the previous lists untouched and only shows the failure toast.
        if(object != null){
            // All three lists are cleared before parsing, so a reload does not duplicate medals.
            medalList.clear();
            notGetMedals.clear();
            displayMedals.clear();
            //成功获取的勋章列表
            medalList = medalModel.parseMedals(medalList,object,"get");
            //未获取的勋章列表
            notGetMedals = medalModel.parseMedals(notGetMedals,object,"notGet");
            //设置为未获取
            for (int i = 0; i < notGetMedals.size(); i++) {
                // Unearned medals are forced to isGet 0 so they stay distinguishable after
                // merging, while earned medals keep the value the parser set.
                notGetMedals.get(i).isGet = 0;
            }
            // Earned medals come first, so the preview favours them. For example, 3 earned and 4
            // unearned medals show the 3 earned ones followed by 2 unearned ones.
            medalList.addAll(notGetMedals);
            //数量不少于5个时取出前五个放在列表中
            if(medalList.size()>=5){
                for (int i = 0; i < 5; i++) {
                        displayMedals.add(medalList.get(i));
                }
            }else {
                // With fewer than five medals in total, every medal is shown.
                displayMedals.addAll(medalList);
            }
            // Only displayMedals must remain the adapter's list object, since medalList and
            // notGetMedals are reassigned from parser results.
            medalAdapter.notifyDataSetChanged();
        }else{
            showToast("勋章获取失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three entry frames registered in initViews, and the edit frame is made
        // unclickable on another user's page.
        switch (v.getId()) {
            case R.id.fl_to_photo://进入相册界面
                Intent intent1 = new Intent();
                intent1.setClass(getContext(), PhotoWallActivity.class);
                intent1.putExtra("uid",uid);
                // Uses the same destination and request code as a photo-strip tap, so returning
                // from it also reloads the photos.
                startActivityForResult(intent1, 765);
                break;
            case R.id.fl_to_medal://进入勋章界面
                Intent intent = new Intent();
                intent.setClass(getContext(), AllMedalActivity.class);
                intent.putExtra("uid",uid);
                startActivity(intent);
                break;
            case R.id.to_edit_data://编辑我的资料
                Intent intent2 = new Intent();
                // Before opening the editor, logs operation "567" as a click, sets
                // is_first_type_guide_five to false and caches the current entity under "MyInfo".
                dbManager.logOperation("567",OpType.onClick);
                sharedSettings.putBoolean("is_first_type_guide_five",false);
                intent2.setClass(getContext(), SetIEditorialTwoActivity.class);
                BaseApp.getInstance().putCache("MyInfo", editorialEntity);
                // This fragment's onActivityResult does not handle request code 201.
                startActivityForResult(intent2, 201);

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回照片列表刷新数据
        if(requestCode==765){
            photoPresenter.loadPhotoList(photos,uid);//加载相册列表
        }
    }

    /**
     * 更新该页面的数据
     * @param eEntity
     */
    public void updateEditorialInfo(EditorialEntity eEntity){
        // Can run before the views exist, so each view is null-checked. The entity is stored
        // either way, so the edit entry caches the newest one, and an empty field leaves the old
        // text on screen rather than clearing it.
        this.editorialEntity = eEntity;
        if(eEntity != null){
            if (!TextUtils.isEmpty(eEntity.userInfo.affectivestatus) && emotionView!=null) {
                emotionView.setText(eEntity.userInfo.affectivestatus);
            }
            if (!TextUtils.isEmpty(eEntity.userInfo.signature) && signView!=null) {
                signView.setText(eEntity.userInfo.signature);
            }
            if ((!TextUtils.isEmpty(eEntity.userInfo.birthprovince)&&
                    !TextUtils.isEmpty(eEntity.userInfo.birthcity))&&homeView!=null){
                homeView.setText(eEntity.userInfo.birthprovince + " " + eEntity.userInfo.birthcity);
            }
            if (!TextUtils.isEmpty(eEntity.userInfo.resideprovince)&&!TextUtils.isEmpty(eEntity.userInfo.residecity)&&cityView!=null){
                cityView.setText(eEntity.userInfo.resideprovince + "  " + eEntity.userInfo.residecity);
            }
        }

    }
}
