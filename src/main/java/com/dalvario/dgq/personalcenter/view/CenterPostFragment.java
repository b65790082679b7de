/*
 * Shows a user's posts in a list that pages from the footer, with a like-animation overlay. Unlike
 * the other tabs, it inflates its layout and finds its views in onCreateView, and initViews only
 * attaches the empty view. onActivityCreated reads uid and height from the arguments, makes
 * load-more advance page and request it, then requests page 1. onPostsLoaded replaces the
 * displayed postData with the full list the presenter hands back.
 */
package com.dalvario.dgq.personalcenter.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.parser.PostDetailParser;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.personalcenter.presenter.PostDetailPresenter;
import com.dalvario.dgq.postList.adapter.CenterPostAdapter;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子
 */

public class CenterPostFragment extends BaseCenterFragment implements PostListView{
    private PostDetailParser postModel;
    private AutoListView listView;//列表
    private CenterPostAdapter postAdapter;
    private List<JjbPostDetail> postList;//帖子数据
    private List<JjbPostDetail> postData;
    private int uid;//uid
    private PostDetailPresenter postPresenter;
    private FavorLayout favorLayout;
    /**
     * Defaults to 50dp, but onActivityCreated overwrites it with the "height" argument, so the
     * animation uses the value passed to newInstance.
     */
    private int height = DeviceUtil.dp2px(50.0F);//播放动画位置偏移
    private LinearLayout emptyView;//空白页
    /**
     * Starts at 1 and only ever increases, by one for each load-more.
     */
    private int page=1;//第一页
    private View rootView;
    private int heightOffset;

    public static CenterPostFragment newInstance(int uid,int height) {
        Bundle args = new Bundle();
        args.putInt("uid",uid);
        args.putInt("height",height);
        CenterPostFragment fragment = new CenterPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout_ attributes are not applied
        // against any container.
        rootView = inflater.inflate(R.layout.center_post_fragment, null);
        listView = (AutoListView) rootView.findViewById(R.id.alv_ieditorial_new_list_one);
        favorLayout = (FavorLayout) rootView.findViewById(R.id.fl_like_bg);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_tiezi);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

        listView.setEmptyView(emptyView);
    }

    /**
     * 播放帖子动画
     * @param x
     * @param y
     */
    public void playFavorAnimation(int x, int y){
        // The animation starts height pixels above the given point. For example, y = 800 with
        // height 150 starts it at y = 650.
        favorLayout.setStartPoint(x,y-height);
        favorLayout.addFavor();
    }
    @Override
    protected void initData() {
        postPresenter = new PostDetailPresenter(this,getContext());
        postModel = new PostDetailParser();
        postList = new ArrayList<>();
        postData = new ArrayList<>();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * 加载帖子
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        uid = args.getInt("uid");//获取用户的id
        height = args.getInt("height");

        listView.setRefreshMode(ALVRefreshMode.FOOT);
        // The adapter is backed by postData, which stays the same object and is refilled on each
        // load; screenWidth comes from the base fragment.
        postAdapter = new CenterPostAdapter(context,listView,postData,screenWidth,this);
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request, and the presenter also receives
                // postList, which holds the rows loaded so far.
                page++;
                postPresenter.loadPostDetails(uid,postList,page);
            }
        });
        listView.setAdapter(postAdapter);
        // Initial request for page 1.
        postPresenter.loadPostDetails(uid,postList,page);
    }

    @Override
    public void onPostsLoaded(List<JjbPostDetail> list, Object object) {
        // The returned list is taken as the whole result, so postData is cleared and refilled from
        // it rather than appended to.
        postList = list;
        postData.clear();
        postData.addAll(postList);
        int endMark = JsonUtils.getIntField(object, "endMark");
        // Ends the footer's loading state, then applies the response's endMark.
        listView.onLoadComplete(false);
        listView.setEndMark(endMark);
        postAdapter.notifyDataSetChanged();
    }
    public void setHeightOffset(int offset) {
        heightOffset = offset;
    }


    public int getHeightOffset() {
        return heightOffset;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // postAdapter is created in onActivityCreated, so this relies on that method having run
        // before the view is destroyed.
        postAdapter.unregisterMusicReceiver();
    }

}
