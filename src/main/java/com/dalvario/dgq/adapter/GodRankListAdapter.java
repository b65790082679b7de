/*
 * Renders a ranked list of photo entries in an AutoListView. Each row shows a rank badge, the
 * poster's avatar, name, age, city, photo, score and rater count, plus a rate button. Row 0 can
 * also carry a header about the signed-in user, which the owning screen fills in through the
 * setters before the list draws. Images are taken from BitmapCache when present, otherwise from
 * ImageLoader. loadVisibleImages, driven by the ScrollLoadAdapter scroll callbacks, reloads images
 * for rows it finds by tag. Clicks are routed by view id to viewer, rating, profile, share, upload
 * or login screens, and listenForScore registers a Handler on BaseApp that updates the rated item
 * when a result message arrives.
 */
package com.dalvario.dgq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.GodGiveMarkActivity;
import com.dalvario.dgq.GodUploadPhotoActivity;
import com.dalvario.dgq.ShareActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.image.BitmapCache;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.widget.ScaleImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * AutoListView的适配器,实现滑动屏幕时图片的动态加载
 */

@SuppressLint("CutPasteId")
public class GodRankListAdapter extends ScrollLoadAdapter {
    /**
     * Used to inflate rows, build default avatars and start every activity launched from a click.
     */
    Context context;
    ArrayList<NumyphOrMangodInfo> items;
    AutoListView listView;
    BaseApp app;
    /**
     * Sex of this list. Compared with the session user's sex to decide whether row 0 gets the
     * header, used to pick avatar defaults and the age-badge shape, and forwarded to the viewer
     * and upload screens.
     */
    int sex;
    /**
     * Only forwarded to GodGiveMarkActivity as the "post" extra.
     */
    private int post;
    /**
     * Forwarded unchanged as extras to the big-image viewer, share and upload screens.
     */
    private int fsid, qi;
    //分享的内容信息

    Boolean isImage = false;//判断是否有图片
    /**
     * Printed in the header's nickname slot by string concatenation when isImage is true, e.g. 8.5
     * shows "8.5".
     */
    double distance;
    int rank;//自己的排名
    int voteCount;//投票数
    String imageUrl;//图片的url地址
    /**
     * Thread id sent by the header share button. It is independent of each item's own thid.
     */
    int thid;

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThid(int thid) {
        this.thid = thid;
    }

    /**
     * Stores the list by reference, so callers that change it and call notifyDataSetChanged see
     * the new rows. It registers itself as the AutoListView scroll listener so the base class
     * scroll callbacks reach loadVisibleImages.
     */
    public GodRankListAdapter(Context context, AutoListView listView, ArrayList<NumyphOrMangodInfo> items, int sex, int post, int fsid, int qi) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.sex = sex;
        app = BaseApp.getInstance();
        this.listView.set_OnScrollListener(this);
        this.post = post;
        this.fsid = fsid;
        this.qi = qi;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * Binds one row. It inflates and caches view lookups once per recycled view, sets up the
     * optional self header, then fills the entry block and attaches one click listener shared by
     * the row's clickable views.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout params are not applied
            // against the list.
            view = LayoutInflater.from(context).inflate(
                    R.layout.dgq_include_god_nymph_ranklist, null);
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.rl_include_numphy_info);
            // Header and bottom block include the same sub-layout with identical ids. Each lookup
            // therefore goes through its container first, because findViewById on the whole row
            // would return the first match only.
            holder.rankText = (TextView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.iv_include_god_user_rank_image);
            holder.headImage = (RoundImageView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.iv_include_god_user_head_image);
            holder.nicknameText = (TextView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.tv_include_god_head_user_nickname);
            holder.ageLayout = (LinearLayout) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.ll_god_head_user_age);
            holder.sexImage = (ImageView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.iv_god_head_user_sex);
            holder.ageText = (TextView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.tv_god_head_user_age);
            holder.locationButton = (Button) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.btn_include_god_head_bottom_location);
            holder.locationText = (TextView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.tv_include_god_head_bottom_location);
            holder.numberText = (TextView) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.tv_include_god_head_bottom_number);
            holder.signButton = (Button) view.findViewById(R.id.rl_include_numphy_info).findViewById(R.id.btn_include_god_head_bottom_sign);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_include_bottom_numphy_info);
            // Same ids as the header lookups, resolved inside the bottom container so they reach
            // the second copy.
            holder.bottomRankText = (TextView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.iv_include_god_user_rank_image);
            holder.bottomHeadImage = (RoundImageView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.iv_include_god_user_head_image);
            holder.bottomNicknameText = (TextView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.tv_include_god_head_user_nickname);
            holder.bottomAgeLayout = (LinearLayout) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.ll_god_head_user_age);
            holder.bottomSexImage = (ImageView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.iv_god_head_user_sex);
            holder.bottomAgeText = (TextView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.tv_god_head_user_age);
            holder.bottomLocationButton = (Button) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.btn_include_god_head_bottom_location);
            holder.bottomLocationText = (TextView) view.findViewById(R.id.ll_include_bottom_numphy_info).findViewById(R.id.tv_include_god_head_bottom_location);
            holder.itemImage = (ScaleImageView) view.findViewById(R.id.iv_god_item_image);
            holder.scoreText = (TextView) view.findViewById(R.id.tv_include_item_sigen_number);
            holder.voterText = (TextView) view.findViewById(R.id.tv_include_item_pepole_number);
            holder.rateButton = (Button) view.findViewById(R.id.btn_include_item_bottom_sign_to);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Out-of-range positions return the view without rebinding, so it keeps whatever the
        // recycled view last showed.
        if (items.size() > 0 && position < items.size()) {
            NumyphOrMangodInfo item = items.get(position);
            // The header appears only on row 0, and only when the signed-in user's sex equals the
            // list's sex. Every other row, including a recycled former row 0, hides it in the else
            // branch.
            if (position == 0 && BaseApp.userSession.sex == sex) {
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.locationButton.setVisibility(View.GONE);//隐藏图标
                loadAvatar(holder.headImage, BaseApp.userSession.fullAvatar);
                holder.nicknameText.setTextColor(Color.parseColor("#fa7daf"));
                holder.sexImage.setVisibility(View.GONE);//隐藏图标
                holder.locationText.setVisibility(View.VISIBLE);//排名位置
                holder.signButton.setVisibility(View.VISIBLE);//分享或上传照片按钮


                // With a photo, the header shows score, rank, rater count and a share label.
                // Without one, it shows an upload prompt and hides the age and count views.
                if (isImage) {
                    holder.nicknameText.setText(distance + "");//用户的平均分
                    holder.ageText.setTextColor(Color.parseColor("#888888"));
                    holder.ageText.setVisibility(View.VISIBLE);
                    holder.ageText.setText("分");
                    holder.ageLayout.setBackgroundColor(Color.WHITE);
                    holder.numberText.setVisibility(View.VISIBLE);//打分人数可见
                    holder.locationText.setText("排名：" + rank);//排名位置
                    holder.numberText.setVisibility(View.VISIBLE);
                    holder.numberText.setText(voteCount + "人打分");
                    holder.signButton.setText("邀请朋友打分");
                } else {
                    holder.nicknameText.setText("我还没上传照片");
                    holder.ageText.setVisibility(View.GONE);
                    holder.locationText.setText("暂无排名");
                    holder.numberText.setVisibility(View.GONE);//打分人数不可见
                    holder.signButton.setText("上传照片");
                }

            } else {
                holder.infoLayout.setVisibility(View.GONE);
            }
            // Tags join the URL and thid without a separator, e.g. "p.jpg" and 42 give "p.jpg42".
            // loadVisibleImages builds the same strings to find these views again.
            String url = item.minPicFull;
            String headurl = item.users.fullAvatar;
            holder.itemImage.setTag(url + item.thid);
            holder.bottomHeadImage.setTag(headurl + item.thid);
            loadPhoto(holder.itemImage, url, item.minWidth, item.minHeight);
            loadAvatar(holder.bottomHeadImage, headurl);
            holder.bottomNicknameText.setText(item.users.nickname);
            holder.bottomRankText.setVisibility(View.VISIBLE);
            // The header's own rank text is always hidden, so the rank badge appears only in the
            // bottom block.
            holder.rankText.setVisibility(View.GONE);
            // Positions 0 to 2 use medal drawables with empty text. Later rows show position + 1
            // on white, e.g. position 3 shows "4".
            if (position == 0) {
                holder.bottomRankText.setText("");
                holder.bottomRankText.setBackgroundResource(R.drawable.ranking_top1);
            } else if (position == 1) {
                holder.bottomRankText.setText("");
                holder.bottomRankText.setBackgroundResource(R.drawable.ranking_top2);
            } else if (position == 2) {
                holder.bottomRankText.setText("");
                holder.bottomRankText.setBackgroundResource(R.drawable.ranking_top3);
            } else {
                holder.bottomRankText.setText((position + 1) + "");
                holder.bottomRankText.setBackgroundResource(R.color.dgq_white);
            }
            // Only isGrade == 1 gets the rated style. Any other value shows the active rate
            // button.
            if (item.isGrade == 1) {
                holder.rateButton.setBackgroundResource(R.drawable.dgq_bg_btn_cancel);
                holder.rateButton.setText("已打分");
            } else {
                holder.rateButton.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
                holder.rateButton.setText("打分");
            }

            holder.bottomSexImage.setImageResource(AvatarDefaults.getSexIcon(item.users.sex));
            // The age-badge background follows the list's sex, while the sex icon above follows
            // the poster's own sex.
            if (sex == 0) {
                holder.bottomAgeLayout.setBackgroundResource(R.drawable.dgq_editorail_women_shape);
            } else {
                holder.bottomAgeLayout.setBackgroundResource(R.drawable.dgq_editorail_man_shape);
            }
            holder.bottomAgeText.setText("" + item.users.age);
            holder.bottomLocationButton.setVisibility(View.GONE);
            holder.bottomLocationText.setText("来自" + item.city);
            holder.scoreText.setText("" + item.currScore + "分");
            holder.voterText.setText("" + item.member + "人打分");

            // A fresh listener per bind captures this position and item, so a recycled view never
            // acts on its previous row. Clicks from a view whose id matches no case in onClick
            // fall through without action.
            ItemClickListener listener = new ItemClickListener(position, item, holder);
            holder.signButton.setOnClickListener(listener);
            holder.rateButton.setOnClickListener(listener);
            holder.bottomHeadImage.setOnClickListener(listener);
            holder.itemImage.setOnClickListener(listener);
            holder.nicknameText.setOnClickListener(listener);

        }
        return view;
    }


    /**
     * A null or empty URL goes straight to the sex-specific default avatar. Otherwise a
     * BitmapCache hit is shown at once, else ImageLoader loads it with the sex-based config.
     * Exceptions or OutOfMemoryError during the request fall back to the default avatar.
     */
    private void loadAvatar(RoundImageView imageView, String url) {
        if (url != null && !url.equals("")) {
            Bitmap bm = BitmapCache.getBitmap(url);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                try {
                    ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getResourceConfig(sex).getOptions(),
                            ImageLoaderHelper.getResourceConfig(sex).getListener());
                } catch (Exception e) {
                    imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
                } catch (OutOfMemoryError e) {
                    imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
                }
            }
        } else {
            imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
        }
    }

    /**
     * The item's width and height, converted by DeviceUtil.px2dp, are set on the ScaleImageView
     * before any bitmap arrives. The URL then goes to the cache and ImageLoader, with the default
     * photo on exception or OutOfMemoryError.
     */
    private void loadPhoto(ScaleImageView imageView, String url, int minWidth, int minHeight) {
        int minWidthPx = DeviceUtil.px2dp(minWidth);
        int minHeightPx = DeviceUtil.px2dp(minHeight);
        imageView.setImageWidth(minWidthPx);
        imageView.setImageHeight(minHeightPx);
        Bitmap bm = BitmapCache.getBitmap(url);

        if (bm != null) {
            imageView.setImageBitmap(bm);
        } else {
            try {
                ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                        ImageLoaderHelper.getPostPhotoConfig().getListener());
            } catch (Exception e) {
                imageView.setImageBitmap(AvatarDefaults.getDefaultPhoto(context));
            } catch (OutOfMemoryError e) {
                imageView.setImageBitmap(AvatarDefaults.getDefaultPhoto(context));
            }
        }
    }


    /**
     * Handles clicks for one bound row, using the position and item captured at bind time.
     */
    class ItemClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private NumyphOrMangodInfo item;
        private int position;

        public ItemClickListener(int position, NumyphOrMangodInfo item, ViewHolder holder) {
            this.holder = holder;
            this.position = position;
            this.item = item;
        }

        @SuppressWarnings("unused")
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            // Dispatches on the clicked view's id, so one listener serves the photo, rate button,
            // avatar and header button.
            int id = v.getId();
            switch (id) {
                // The bounds check guards against the list having shrunk since binding. A shallow
                // clone of the list is stored in the app cache under "godDatas", so the viewer
                // pages through a snapshot whose items are still the same objects.
                case R.id.iv_god_item_image://查看大图
                    if (position < items.size()) {
                        ArrayList<NumyphOrMangodInfo> numyphInfos = (ArrayList<NumyphOrMangodInfo>) items.clone();
                        app.putCache("godDatas", numyphInfos);
                        Intent intent1 = new Intent(context, ExamineBigImgActivity.class);
                        intent1.putExtra("position", position);
                        intent1.putExtra("isImage", isImage);
                        intent1.putExtra("fromrank", false);
                        intent1.putExtra("fsid", fsid);
                        intent1.putExtra("sex", sex);
                        intent1.putExtra("qi", qi);
                        intent1.putExtra("thid", item.thid);
                        context.startActivity(intent1);
                    }
                    break;
                // Not logged in opens the login screen with type 0. Logged in and not yet rated, a
                // user may rate others directly, but may rate their own photo only when isShare ==
                // 1. When isGrade is not 0, nothing happens.
                case R.id.btn_include_item_bottom_sign_to://神女帮底部的打分按钮
                    if (BaseApp.isLogin()) {
                        if (item.isGrade == 0) {
                            if (item.uid == BaseApp.userSession.uid) {
                                if (item.isShare == 1) {
                                    // Registered before the rating screen starts, so a result
                                    // message updates this item.
                                    listenForScore(item);
                                    Intent intentm = new Intent(context, GodGiveMarkActivity.class);
                                    intentm.putExtra("pic", item.picFull);
                                    intentm.putExtra("thid", item.thid);
                                    intentm.putExtra("fsid", item.fsid);
                                    intentm.putExtra("post", post);
                                    context.startActivity(intentm);
                                } else {
                                    Toast.makeText(context, "分享后才能给自己打分哦", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                listenForScore(item);
                                Intent intentm = new Intent(context, GodGiveMarkActivity.class);
                                intentm.putExtra("pic", item.picFull);
                                intentm.putExtra("thid", item.thid);
                                intentm.putExtra("fsid", item.fsid);
                                intentm.putExtra("post", post);
                                context.startActivity(intentm);
                            }
                        }
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }

                    break;
                // Opens the poster's profile with their nickname, uid, avatar and sex.
                case R.id.iv_include_god_user_head_image://点击头像-个人详情
                    intent.setClass(context, PersionalCenterActivity.class);
                    intent.putExtra("author", item.users.nickname);
                    intent.putExtra("uid", item.uid);
                    intent.putExtra("avatar", item.users.fullAvatar);
                    intent.putExtra("sex", item.users.sex);//神女帮请求数据时：sex=1代表男神 ； sex=0 是女神
                    intent.putExtra("isPost", true);
                    context.startActivity(intent);
                    break;
                case R.id.btn_include_god_head_bottom_sign: //神女帮头部的分享按钮
                    // Needs both the app login and ChatLoginChecker. Failing either opens the login
                    // screen.
                    if (BaseApp.isLogin() && ChatLoginChecker.isLoggedIn()) {
                        // With a photo, it opens ShareActivity using the adapter-level thid and
                        // imageUrl plus session details. The message extra is set only for sex 0
                        // or 1.
                        if (isImage) {
                            listenForScore(item);
                            //分享
                            intent.setClass(context, ShareActivity.class);
                            intent.putExtra("from_where", "BigViewAdapater");
                            intent.putExtra("thid", thid);
                            intent.putExtra("fsid", fsid);
                            intent.putExtra("uid", BaseApp.userSession.uid);
                            intent.putExtra("shareType", 5);//分享图片
                            intent.putExtra("image", imageUrl);

                            intent.putExtra("author", BaseApp.userSession.nickname);
                            intent.putExtra("headImage_url", BaseApp.userSession.fullAvatar);
                            if (sex == 0) {//女神
                                intent.putExtra("message", "女神爱拍拍");
                            } else if (sex == 1) {//男神
                                intent.putExtra("message", "男神爱拍拍");
                            }
                            context.startActivity(intent);
                        } else {
                            //上传照片
                            intent = new Intent(context, GodUploadPhotoActivity.class);
                            intent.putExtra("fsid", fsid);
                            intent.putExtra("sex", sex);
                            intent.putExtra("qi", qi);
                            context.startActivity(intent);
                        }
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Caches the row's views in three groups: the self-header block, the entry's user block, and
     * the photo with its score, rater count and rate button.
     */
    class ViewHolder {
        RelativeLayout infoLayout;

        TextView rankText;
        RoundImageView headImage;
        TextView nicknameText;
        LinearLayout ageLayout;
        ImageView sexImage;
        TextView ageText;
        Button locationButton;
        TextView locationText;
        TextView numberText;
        Button signButton;

        LinearLayout bottomLayout;
        TextView bottomRankText;
        RoundImageView bottomHeadImage;
        TextView bottomNicknameText;
        LinearLayout bottomAgeLayout;
        ImageView bottomSexImage;
        TextView bottomAgeText;
        Button bottomLocationButton;
        TextView bottomLocationText;

        ScaleImageView itemImage;
        TextView scoreText;
        TextView voterText;
        Button rateButton;
    }

    /**
     * Walks rows from takeFirstVisible(), one row above the first visible row, up to
     * getTotalCount() (first plus visible count), capped by the list size. It reloads any photo or
     * avatar view still found by its tag. Example: first visible 5 with 4 visible gives rows 4 to
     * 8. Any exception is printed and stops the loop.
     */
    @Override
    public void loadVisibleImages() {
        try {
            for (int i = takeFirstVisible(); i < getTotalCount() && i < items.size(); i++) {
                String url = items.get(i).minPicFull;
                ImageView imageView = (ImageView) listView.findViewWithTag(url + items.get(i).thid);
                if (imageView != null) {
                    ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                            ImageLoaderHelper.getPostPhotoConfig().getListener());
                }
                String headurl = items.get(i).users.fullAvatar;
                RoundImageView imageViewhead = (RoundImageView) listView.findViewWithTag(headurl + items.get(i).thid);
                if (imageViewhead != null) {
                    ImageLoader.getInstance().displayImage(headurl, imageViewhead, ImageLoaderHelper.getResourceConfig(sex).getOptions(),
                            ImageLoaderHelper.getResourceConfig(sex).getListener());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册打分结果的回调
    private Handler scoreHandler;

    /**
     * The Handler is created with no looper argument, so it binds to the looper of the calling
     * thread (here the click callback). On a message with what == 0, it adds one to member (12
     * becomes 13), sets isGrade from the "is_grade" bundle entry and redraws the list. Other
     * message codes are ignored.
     */
    private void listenForScore(final NumyphOrMangodInfo item) {
        scoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle data = msg.getData();
                        int is_grade = data.getInt("is_grade");
                        item.member += 1;
                        item.isGrade = is_grade;
                        notifyDataSetChanged();
                        break;
                }
            }
        };
        // Hands the handler to BaseApp, so it receives only messages sent through what BaseApp
        // holds.
        BaseApp.getInstance().setHandler(scoreHandler);
    }
}
