/*
 * Lists users in a like relationship. With WhoLikeMeType.LikeMe each row shows the entry's
 * uidInfo, and with Ilike its fidInfo. getView copies the chosen user's fields into adapter-level
 * scratch fields, then draws the avatar, sex icon, rank, top mark, signature, nickname and
 * formatted add time from them. Tapping a row opens PersionalCenterActivity with the uid captured
 * when that row was bound.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.dgq.entity.UserLikeData;
import com.dalvario.dgq.entity.enums.WhoLikeMeType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WhoLikeMeAdapter extends BaseAdapter {
    private Context context;
    private List<UserLikeData> likeList;
    private AutoListView listView;
    /**
     * Picks which side of each UserLikeData is displayed: uidInfo for LikeMe, fidInfo for Ilike.
     */
    private WhoLikeMeType whoLikeType;
    /**
     * Scratch values shared by all rows; getView resets them and then fills them for the row it is
     * binding, so they hold the last bound row's data.
     */
    String avatarUrl = "";
    int sex = 0;
    int groupIndex = 0;
    int topMark = 0;
    String nickname = "";
    String signature = "";
    int uid = 0;
    int rank = 0;
    public WhoLikeMeAdapter(Context context, List<UserLikeData> likeList, AutoListView listView,
                            WhoLikeMeType whoLiketype) {
        super();
        this.context = context;
        this.likeList = likeList;
        this.listView = listView;
        this.whoLikeType = whoLiketype;
    }

    @Override
    public int getCount() {
        return likeList.size();
    }

    @Override
    public Object getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and tagged with a fresh holder; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dgq_my_friends_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lookups repeat on every bind, so the holder matches the row view returned.
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_myfriends_users_head);
        holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_myfriends_users_sex);
        holder.feelingView = (TextView) convertView.findViewById(R.id.tv_myfriends_head_user_feeling);
        holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_myfriends_users_nickname);
        holder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);
        holder.rankingView = (TextView) convertView.findViewById(R.id.tv_myfriends_ranking);
        holder.hongLayout = (LinearLayout) convertView.findViewById(R.id.ll_hong_background);
        holder.hongImage = (ImageView) convertView.findViewById(R.id.iv_hong_image);
        holder.topFirstLine = convertView.findViewById(R.id.v_top_first_line);
        holder.topLine = convertView.findViewById(R.id.v_top_line);
        holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
        holder.dateView = (TextView) convertView.findViewById(R.id.tv_dateTime);
        holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_who_like_me);
        UserLikeData userLike = likeList.get(position);
        // The reset matters when the chosen info is null or the type is neither value. The row
        // then shows empty text, sex 0, rank 0 and top mark 0 instead of the previous row's user.
        avatarUrl = "";
        sex = 0;
        nickname = "";
        signature = "";
        uid = 0;
        rank = 0;
        topMark = 0;
        // The type and the null check decide together: a LikeMe row with a null uidInfo falls
        // through to the defaults and does not use fidInfo.
        if (whoLikeType.equals(WhoLikeMeType.LikeMe) && userLike.uidInfo != null) {
            avatarUrl = userLike.uidInfo.fullAvatar;
            sex = userLike.uidInfo.sex;
            nickname = userLike.uidInfo.nickname;
            signature = userLike.uidInfo.signature;
            uid = userLike.uidInfo.uid;
            rank = userLike.uidInfo.rank;
            topMark = userLike.uidInfo.topMark;
        } else if (whoLikeType.equals(WhoLikeMeType.Ilike) && userLike.fidInfo != null) {
            avatarUrl = userLike.fidInfo.fullAvatar;
            sex = userLike.fidInfo.sex;
            nickname = userLike.fidInfo.nickname;
            signature = userLike.fidInfo.signature;
            uid = userLike.fidInfo.uid;
            rank = userLike.fidInfo.rank;
            topMark = userLike.fidInfo.topMark;
        }
        // The avatar URL is stored as the view tag before loading, even when it is the empty
        // default.
        holder.avatarView.setTag(avatarUrl);
        holder.dateView.setVisibility(View.VISIBLE);
        // DateUtil.formatTime turns the entry's addTime into the text shown; the date view is made
        // visible on every bind.
        String dateTest = DateUtil.formatTime(userLike.addTime);
        holder.dateView.setText(dateTest);
        // loadHead also sets the sex icon from a drawable. The next line runs after it and
        // replaces that image with the bitmap from AvatarDefaults.getSexBitmap.
        loadHead(holder.avatarView, avatarUrl, holder.sexIcon, sex);// 加载头像
        holder.sexIcon.setImageBitmap(AvatarDefaults.getSexBitmap(context, sex));// 性别
        holder.rankGroup.setRank(rank);// 等级
        // TopMarkHelper decides from topMark how the top-mark layout and image are shown.
        TopMarkHelper.showTopMark(context, holder.hongLayout, holder.hongImage, topMark);// 红人榜
        // A null or empty signature hides the signature view; any other value is shown whole,
        // without trimming.
        if (signature != null && !signature.equals("")) {
            holder.feelingView.setVisibility(View.VISIBLE);// 显示个人签名
            holder.feelingView.setText(signature);
        } else {
            holder.feelingView.setVisibility(View.GONE);// 隐藏个人签名
        }
        holder.nicknameView.setText(nickname);// 昵称
        // The uid is passed by value here. The listener therefore keeps this row's uid even after
        // the shared uid field is overwritten by later binds.
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener(
                likeList.get(position), holder, position, uid);
        holder.container.setOnClickListener(itemOnClickListener);
        return convertView;
    }

    /**
     * Row click handler; only the container id opens the personal center, and it passes just the
     * uid extra.
     */
    class ItemOnClickListener implements View.OnClickListener {
        UserLikeData userLike = new UserLikeData();
        ViewHolder holder;
        int uid;
        ItemOnClickListener(UserLikeData userLike, ViewHolder holder,
                            int position, int uid) {
            super();
            this.userLike = userLike;
            this.holder = holder;
            this.uid = uid;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_who_like_me:
                    Intent intent = new Intent();
                    intent.setClass(context, PersionalCenterActivity.class);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Per-row view cache kept as the row's tag; it is refilled on every getView.
     */
    static class ViewHolder {
        TextView rankingView;// 排名
        ImageView avatarView;// 头像
        LinearLayout hongLayout;// 红人榜
        ImageView hongImage;
        ImageView sexIcon;// 性别
        TextView feelingView;// 个性签名
        TextView nicknameView;// 昵称
        public RankGroup rankGroup;// 等级
        View topFirstLine;
        View topLine;
        View bottomLine;
        TextView dateView;// 时间路径
        RelativeLayout container;
    }

    /***
     * 加载头像方法
     *
     * @param avatarView
     *            头像View
     * @param url
     *            头像地址
     * @param sexView
     *            性别
     * @param sex
     *            性别值
     */
    private void loadHead(ImageView avatarView, String url, ImageView sexView,
                          int sex) {
        // The image options and listener are both taken from the resource config for the given
        // sex.
        if (avatarView != null) {
            ImageLoader.getInstance().displayImage(url, avatarView,
                    ImageLoaderHelper.getResourceConfig(sex).getOptions(), ImageLoaderHelper.getResourceConfig(sex).getListener());
        }
        // Looks up the sex drawable by the resource id from AvatarDefaults.getSexIcon and sets it
        // on the sex view.
        Drawable sexDrawable = context.getResources().getDrawable(
                AvatarDefaults.getSexIcon(sex));
        sexView.setImageDrawable(sexDrawable);
    }
}
