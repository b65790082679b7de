/*
 * Shared single instance that holds like state for one post at a time. init stores the count, the
 * liker list and the count and icon views. addSelfToLikers, addLike and its variants, and
 * showLikers then act on that stored state, so init must run first each time the target changes.
 * The add-like methods bump the count, switch the icon and start a heart animation at coordinates
 * taken from the icon or supplied by the caller. Static helpers send the like request, build the
 * current user's liker entry, load avatars with sex-based fallbacks and size an icon to a text
 * line.
 */
package com.dalvario.dgq.praise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.CenterPostFragment;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.dgq.callback.Callback;
import com.dalvario.dgq.recommend.fragment.DynamicFragment;
import com.dalvario.dgq.sign.view.RegistrationActivity;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description: 点赞操作帮助类
 */
public class PraiseHelper {
    /**
     * Created on the first getInstance call. Every caller shares its fields, so state from one
     * init stays in place until the next init.
     */
    private static PraiseHelper instance = null;
    private TextView likeCountView;
    private ImageView likeIcon;
    private List<UidInfo> likers;
    private int likeCount;
    private int maxShown;

    private PraiseHelper() {
    }

    public static PraiseHelper getInstance() {
        if (instance == null) {
            instance = new PraiseHelper();
        }
        return instance;
    }

    /**
     * 点赞回调callback
     */
    public static void requestLike(int tid, final Callback callback) {
        // Success calls onDone; failure passes the response code string to onResult.
        AsyncRequestClient.request(ApiRequests.addThreadGood(tid), new ResultListener() {
            @Override
            public void onSuccess(int statusCode, String code, Object data) {
                callback.onDone();
            }

            @Override
            public void onFailure(int statusCode, String code, Object data) {
                callback.onResult(code);
            }
        });
    }

    public void requestUnlike(int tid, final Callback callback) {
        // Sends the same addThreadGood request as requestLike and reports through the callback in
        // the same way.
        AsyncRequestClient.request(ApiRequests.addThreadGood(tid), new ResultListener() {
            @Override
            public void onSuccess(int statusCode, String code, Object data) {
                callback.onDone();
            }

            @Override
            public void onFailure(int statusCode, String code, Object data) {
                callback.onResult(code);
            }
        });
    }

    /**
     * 获取关注者集合
     *
     * @param uidInfo 关注者集合
     */
    public PraiseHelper init(int goodCount, List<UidInfo> uidInfo, TextView likeCountView, ImageView likeIcon) {
        this.likeIcon = likeIcon;
        this.likeCount = goodCount;
        this.likeCountView = likeCountView;
        // The caller's list reference is stored as is, so addSelfToLikers changes the caller's own
        // list.
        likers = uidInfo;
        return instance;
    }


    /**
     * 把自己加入关注者集合
     *
     * @param maxShown 最大显示头像数
     */
    public PraiseHelper addSelfToLikers(int maxShown) {
        // The current user goes in at index 0 and at most one entry is dropped. With maxShown 3
        // and three likers, the size becomes 4 and index 3 is removed, leaving 3. With five likers
        // it becomes 6 and stays at 5.
        likers.add(0, currentUserInfo());
        if (likers.size() > maxShown) {
            likers.remove(maxShown);
        }
        return instance;
    }

    /**
     * 获取登录后的用户信息
     */
    public static UidInfo currentUserInfo() {
        // Builds a new entry from the avatar, sex, uid and nickname in BaseApp.userSession.
        UidInfo uidInfo = new UidInfo();
        uidInfo.fullAvatar = BaseApp.userSession.fullAvatar;
        uidInfo.sex = BaseApp.userSession.sex;
        uidInfo.uid = BaseApp.userSession.uid;
        uidInfo.nickname = BaseApp.userSession.nickname;
        return uidInfo;
    }

    /**
     * $params favorLayout 点赞动画所需容器
     * 增加一次点赞
     */
    public PraiseHelper addLike(FavorLayout favorLayout, int startX, int startY) {
        // The stored count is only incremented when a count view was set, so with a null view the
        // number stays as init left it.
        if (likeCountView != null) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCount++;
            likeCountView.setText(likeCount + "");
        }
        if (likeIcon != null) {
            likeIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
        }
        // The caller supplies the animation start point; it is skipped when no FavorLayout is
        // given.
        if (favorLayout != null) {
            favorLayout.setStartPoint(startX, startY);
            favorLayout.addFavor();
        }
        return instance;
    }

    public PraiseHelper addLikeWithAnim(DynamicFragment dynamicFragment, AllPostFragment postFragment, CenterPostFragment centerPostFragment, TopicActivity topicActivity) {
        if (likeCountView != null) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCount++;
            likeCountView.setText(likeCount + "");
        }
        if (likeIcon != null) {
            likeIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
        }
        int[] location = new int[2];
        // Unlike the check above, this call needs likeIcon to be non-null. Its window coordinates
        // are the base for each target's start point below.
        likeIcon.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // Each non-null target gets its own y offset. The dynamic list uses y minus dp2px(50), the
        // topic page uses y plus the status bar height, the post list uses y minus dp2px(100)
        // minus its page index, and the personal center uses y minus the status bar height and its
        // height offset.
        if (dynamicFragment != null) {
            dynamicFragment.playFavorAnimation(x, y - DeviceUtil.dp2px(50));
        }
        if (topicActivity != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(topicActivity);
            topicActivity.showLikeAnimation(x, statusBarHeight + y);
        }
        if (postFragment != null) {
            postFragment.startFavorAnimation(x, y - DeviceUtil.dp2px(100) - postFragment.getPageIndex());
        }
        if (centerPostFragment != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(BaseApp.getAppContext());
            int heightOffset = centerPostFragment.getHeightOffset();
            centerPostFragment.playFavorAnimation(x, y - statusBarHeight - heightOffset);
        }
        return instance;
    }

    public PraiseHelper addLikeForRegistration(RegistrationActivity registrationActivity) {
        if (likeCountView != null) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCount++;
            likeCountView.setText(likeCount + "");
        }
        if (likeIcon != null) {
            likeIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
        }
        int[] location = new int[2];
        // likeIcon must be non-null here. The animation starts dp2px(50) above the icon's window
        // y, and only when a registration activity is given.
        likeIcon.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int i = DeviceUtil.dp2px(50);
        if (registrationActivity != null) {
            registrationActivity.playFavorAnimation(x, y - i);
        }

        return instance;
    }

    /**
     * 显示一次点赞
     *
     * @param likeCount 点赞次数
     * @param view      视图
     * @param isCare    为 true 时最多显示 3 个头像
     */
    public PraiseHelper showLikers(int likeCount, View view, boolean isCare, int id) {
        // isCare caps the avatars shown at 3, so likeCount 5 gives 3 and likeCount 2 gives 2;
        // otherwise all likeCount avatars are shown. The loop reads likers.get(i), so the list
        // needs at least that many entries.
        if (isCare) {
            if (likeCount > 2) {
                maxShown = 3;
            } else {
                maxShown = likeCount;
            }
        } else {
            maxShown = likeCount;
        }
        for (int i = 0; i < maxShown; i++) {
            // Views are found by the tag "good_iv_" followed by the id and then the index, so id
            // 12 and index 0 give "good_iv_120". A missing view is skipped.
            ImageView imageView = (ImageView) view.findViewWithTag("good_iv_" + id + i);
            if (null != imageView) {
                imageView.setVisibility(View.VISIBLE);
                loadAvatar(imageView, likers.get(i).fullAvatar, likers.get(i).sex);
            }
        }
        return instance;
    }

    public static void loadAvatar(ImageView likeIv, String avatar, int sex) {
        // A null or empty avatar uses the default image for the given sex. An exception or
        // OutOfMemoryError thrown by the loader sets that default as the background instead of the
        // image.
        if (avatar == null || avatar.equals("")) {
            likeIv.setImageResource(AvatarDefaults.getDefaultAvatar(sex));
        } else {
            try {
                ImageLoader.getInstance().displayImage(avatar, likeIv, ImageLoaderHelper.getResourceConfig(sex).getOptions(), ImageLoaderHelper.getResourceConfig(sex).getListener());
            } catch (Exception | OutOfMemoryError e) {
                likeIv.setBackgroundResource(AvatarDefaults.getDefaultAvatar(sex));
            }
        }
    }

    @TargetApi(16)
    public static void adjustHeight(TextView detailDescText, ImageView topic_star_pic, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        float lineHeight;

        // The line spacing extra is added only when density is strictly between 2 and 3. A density
        // of 2.625 gets it, while exactly 2 or 3 does not. The layout params must be
        // RelativeLayout params for the cast below, and the height is truncated to an int.
        if (density < 3 && density > 2) {
            lineHeight = detailDescText.getLineHeight() + detailDescText.getLineSpacingExtra();
        } else {
            lineHeight = detailDescText.getLineHeight();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topic_star_pic.getLayoutParams();
        layoutParams.height = (int) lineHeight;
        topic_star_pic.setLayoutParams(layoutParams);
    }

}
