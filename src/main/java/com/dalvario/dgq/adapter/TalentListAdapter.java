/*
 * Renders a user ranking list (Them entries) and lets the viewer follow, unfollow or open a user's
 * personal page from a row. getView refills a per-row ViewHolder, trims nickname and signature to
 * fit the screen, marks the top three ranks, and attaches one listener to four views of the row. A
 * follow tap shows a progress bar, flips isFollow at once and sends the request through
 * AsyncRequestClient. The callbacks then set the icon, in some cases correct isFollow, and mostly
 * call notifyDataSetChanged so getView redraws from each Them's state. Taps while logged out open
 * the login screen instead.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.entity.message.Them;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.CircleImageView;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TalentListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to build toasts, and to start the login and personal-center
     * activities.
     */
    private Context context;

    /**
     * Read directly by getCount, getItem and getView, and by loadAvatar for the sex-based image
     * config; isFollow on its entries is changed in place by click handling and request callbacks.
     */
    private List<Them> themList;
    /**
     * screenWidth and screenHeight only choose how many nickname characters are kept.
     */
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    public TalentListAdapter(Context context, List<Them> themList,
                             int screenWidth, int screenHeight) {
        super();
        this.context = context;
        this.themList = themList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public int getCount() {
        return themList.size();
    }

    @Override
    public Object getItem(int position) {
        return themList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder back through the view tag; a new row gets a fresh
        // holder stored as the tag before it is filled.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.dgq_list_them_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lookups run on every bind, for recycled rows as well, so the holder always points at
        // the views of the row being returned.
        holder.avatarView = (CircleImageView) convertView
                .findViewById(R.id.iv_dgq_them_item_avatar);// 头像
        holder.nicknameView = (TextView) convertView
                .findViewById(R.id.tv_dgq_them_item_nickname);// 昵称
        holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_them_sex);// 性别

        holder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);// 等级
        holder.myInfoView = (TextView) convertView
                .findViewById(R.id.tv_My_info);
        holder.typeName = (TextView) convertView
                .findViewById(R.id.tv_dgq_them_item_type_name);// 类型名称
        holder.followLayout = (FrameLayout) convertView
                .findViewById(R.id.fl_dgq_dgq_item_attention);
        holder.followIcon = (ImageView) convertView // 关注图标
                .findViewById(R.id.iv_dgq_dgq_item_attention);
        holder.followProgress = (ProgressBar) convertView
                .findViewById(R.id.progress_follow);
        holder.rankNumView = (TextView) convertView
                .findViewById(R.id.iv_dgq_them_item_rank_num);// 排名
        holder.rankIcon = (ImageView) convertView
                .findViewById(R.id.iv_dgq_them_item_rank_icon);// 排名图标
        holder.registView = (TextView) convertView
                .findViewById(R.id.tv_rank_them_regist);// 热度
        holder.postView = (TextView) convertView
                .findViewById(R.id.tv_rank_them_post);// 发帖数
        holder.selectView = (TextView) convertView
                .findViewById(R.id.tv_rank_them_select);// 精选数
        holder.userIdIcon = (ImageView) convertView
                .findViewById(R.id.iv_user_id);
        holder.talentLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_talent);
        Them them = themList.get(position);
        // The avatar URL is stored as the view tag before the load starts.
        holder.avatarView.setTag(them.users.fullAvatar);
        loadAvatar(holder.avatarView, them.users.fullAvatar, position);// 加载头像
        // Wider screens keep up to 5 characters whole. A nickname of 6 or more is cut to 6 plus
        // "...", so "abcdef" becomes "abcdef..." because the test is below 6, not at most 6.
        if (screenWidth > 480 && screenHeight != 240) {
            if (them.users != null) {
                if (them.users.nickname.length() < 6) {
                    holder.nicknameView.setText(them.users.nickname);
                } else {
                    holder.nicknameView.setText(them.users.nickname.substring(0,
                            6) + "...");
                }
            }
        } else {
            // Smaller screens use a cap of 4: "abc" stays whole, "abcd" becomes "abcd...".
            if (them.users.nickname.length() < 4) {
                holder.nicknameView.setText(them.users.nickname);
            } else {
                holder.nicknameView.setText(them.users.nickname.substring(0, 4)
                        + "...");
            }
        }
        // When users is null, typeName keeps whatever visibility the recycled row last had.
        if (them.users != null) {
            if(them.users.signature != null && !them.users.signature.equals("")){
                // A signature of 13 characters is shown whole; one of 14 or more shows its first
                // 13 plus "...". Null or empty hides the view.
                if (them.users.signature.length() < 14) {
                    holder.typeName.setText(them.users.signature);
                } else {
                    holder.typeName.setText(them.users.signature.substring(0, 13) + "...");
                }
                holder.typeName.setVisibility(View.VISIBLE);
            }else{
                holder.typeName.setVisibility(View.GONE);
            }
        }
        // The follow icon state is set before the visibility rules below, which may hide the whole
        // follow layout.
        updateFollowState(them, holder);
        // The first row hides the follow layout, but the sort == 1 branch below can show it again.
        if (position == 0) {
            holder.followLayout.setVisibility(View.GONE);
        } else {
            holder.followLayout.setVisibility(View.VISIBLE);
        }
        // Every bind resets these two views to their defaults, because recycled rows keep the
        // previous row's visibility.
        holder.myInfoView.setVisibility(View.GONE);
        holder.rankNumView.setVisibility(View.VISIBLE);
        holder.rankNumView.setText(them.sort + "");
        // On the current user's own row, a sort outside 1..size-1 shows myInfoView instead of the
        // number. For example, with 20 rows a sort of 25 or 0 does this, and INVISIBLE keeps the
        // number's space in the layout.
        if (them.uid == BaseApp.userSession.uid) {
            if (them.sort > themList.size() - 1 || them.sort == 0) {
                holder.myInfoView.setVisibility(View.VISIBLE);
                holder.rankNumView.setVisibility(View.INVISIBLE);
            }
        }
        // For uid 20001 the rank group, role icon and sex icon are hidden and their data is not
        // set; every other uid shows and fills all three.
        if (them.uid == 20001) {
            holder.rankGroup.setVisibility(View.GONE);
            holder.userIdIcon.setVisibility(View.GONE);
            holder.sexIcon.setVisibility(View.GONE);
        } else {
            holder.rankGroup.setVisibility(View.VISIBLE);
            holder.userIdIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.rankGroup.setRank(them.users.rank);
            RoleIconHelper.setRoleIcon(them.role_id, holder.userIdIcon);
            AvatarDefaults.setSexIcon(holder.sexIcon, them.users.sex);
        }
        // Ranks 1 to 3 show a medal drawable and a coloured avatar border, and hide the sex icon.
        // Rank 1 also shows the follow layout again unless the row is the current user, overriding
        // the first-row rule above.
        if (them.sort == 1) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.dgq_them_bottom1);
            holder.sexIcon.setVisibility(View.GONE);
            holder.avatarView.setBorderColor(Color.parseColor("#ffae00"));
            if (them.uid != BaseApp.userSession.uid) {
                holder.followLayout.setVisibility(View.VISIBLE);
            }
        } else if (them.sort == 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setVisibility(View.GONE);
            holder.rankIcon.setImageResource(R.drawable.dgq_them_bottom2);
            holder.avatarView.setBorderColor(Color.parseColor("#c7c7c7"));
        } else if (them.sort == 3) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setVisibility(View.GONE);
            holder.rankIcon.setImageResource(R.drawable.dgq_them_bottom3);
            holder.avatarView.setBorderColor(Color.parseColor("#e6e6e6"));
        } else {
            holder.sexIcon.setVisibility(them.uid == 20001 ? View.GONE : View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            holder.avatarView.setBorderWidth(0);
        }
        // Each count is drawn with its label prefix and a space, e.g. heatNum 35 gives "热度 35".
        holder.registView.setText("热度" + " " + them.heatNum);
        holder.postView.setText("帖子" + " " + them.threadNum);
        holder.selectView.setText("精选" + " " + them.essenceNum);
        // A new listener is made for each bind so that it carries this row's Them, holder and
        // position. Its onClick tells the four views apart by id.
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener(
                them, holder, position);
        holder.followLayout.setOnClickListener(itemOnClickListener);
        holder.followIcon.setOnClickListener(itemOnClickListener);
        holder.avatarView.setOnClickListener(itemOnClickListener);
        holder.talentLayout.setOnClickListener(itemOnClickListener);
        return convertView;
    }

    /**
     * Handles clicks for one bound row: the follow frame and icon toggle follow state, and the row
     * body and avatar open the user's personal center.
     */
    class ItemOnClickListener implements View.OnClickListener {
        /**
         * The constructor replaces this initial value.
         */
        Them talent = new Them();
        ViewHolder holder;
        int position;

        ItemOnClickListener(Them talent, ViewHolder holder, int position) {
            super();
            this.talent = talent;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fl_dgq_dgq_item_attention:
                case R.id.iv_dgq_dgq_item_attention:
                    // Both follow actions require login; otherwise the login activity opens with
                    // type 0.
                    if (BaseApp.isLogin()) {
                        // The progress bar replaces the icon until a request callback or the next
                        // getView restores it.
                        holder.followProgress.setVisibility(View.VISIBLE);
                        holder.followIcon.setVisibility(View.GONE);
                        // isFollow is flipped right after the request is issued, and only if it is
                        // still unchanged at that point. The callbacks run later and may overwrite
                        // the flipped value.
                        if (talent.isFollow == 0) {
                            AnalyticsUtil.trackElementClick("达人榜-关注",holder.followLayout);
                            follow(talent, holder);
                            if (talent.isFollow == 0) {
                                talent.isFollow = 1;
                            }
                        } else if (talent.isFollow == 1) {
                            cancelFollow(talent, holder);
                            if (talent.isFollow == 1) {
                                talent.isFollow = 0;
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, Loging_Activity.class);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.rl_talent:
                case R.id.iv_dgq_them_item_avatar:
                    if (BaseApp.isLogin()) {
                        // uid 20001 gets a short toast instead of the personal center.
                        if (talent.uid == 20001) {
                            Toast.makeText(context, "不能查看匿名者个人中心~", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The activity receives nickname, uid, avatar URL, sex and rank of the
                            // tapped user as extras.
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    PersionalCenterActivity.class);
                            intent.putExtra("author", talent.users.nickname);
                            intent.putExtra("uid", talent.uid);
                            intent.putExtra("avatar", talent.users.fullAvatar);
                            intent.putExtra("sex", talent.users.sex);
                            intent.putExtra("rank", talent.users.rank);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, Loging_Activity.class);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }
                    break;
            }

        }
    }

    /**
     * Caches the row's child views; stored as the row view's tag.
     */
    static class ViewHolder {
        CircleImageView avatarView;
        RelativeLayout talentLayout;
        TextView nicknameView;
        ImageView sexIcon;
        RankGroup rankGroup;
        TextView myInfoView;
        TextView typeName;
        ImageView followIcon;
        FrameLayout followLayout;
        ProgressBar followProgress;
        TextView rankNumView;
        ImageView rankIcon;
        TextView registView;
        TextView postView;
        TextView selectView;
        ImageView userIdIcon;
    }

    /***
     * 加载头像方法
     *
     * @param avatarView
     *            头像View
     * @param url
     *            头像地址
     * @param position
     *            列表位置
     */
    private void loadAvatar(ImageView avatarView, String url, int position) {
        // Does nothing when the view or URL is null. The loader's options and listener both come
        // from the resource config for the sex of the user at this position.
        if (avatarView != null && url != null) {
            ImageLoader.getInstance().displayImage(url, avatarView,
                    ImageLoaderHelper.getResourceConfig(themList.get(position).users.sex).getOptions(),
                    ImageLoaderHelper.getResourceConfig(themList.get(position).users.sex).getListener());
        }
    }

    /**
     * Hides the progress bar, so a redraw after a callback ends the loading state. uid 20001 hides
     * the follow icon too; otherwise isFollow 1 shows the "not attention" drawable and 0 shows the
     * "add" drawable.
     */
    private void updateFollowState(Them them, ViewHolder holder) {
        if (them.uid != 20001) {
            holder.followIcon.setVisibility(View.VISIBLE);// 显示关注图标
            holder.followProgress.setVisibility(View.GONE);
            if (them.isFollow == 1) {
                holder.followIcon.setImageResource(R.drawable.not_attention_other);
            } else if (them.isFollow == 0) {
                holder.followIcon.setImageResource(R.drawable.add_attention);
            }
        } else {
            holder.followIcon.setVisibility(View.GONE);// 隐藏
            holder.followProgress.setVisibility(View.GONE);
        }
    }

    /**
     * On success isFollow keeps the 0 set by the click handler. On failure it goes back to 1 with
     * the followed icon. Both callbacks call notifyDataSetChanged, because the captured holder may
     * by then show another recycled row.
     */
    private void cancelFollow(final Them them, final ViewHolder holder) {
        AsyncRequestClient.request(
                ApiRequests.cancelFollow(them.uid),
                new ResultListener() {
                    @Override
                    public void onSuccess(int status, String msg, Object data) {
                        holder.followProgress.setVisibility(View.GONE);
                        holder.followIcon.setVisibility(View.VISIBLE);
                        holder.followIcon.setImageResource(R.drawable.add_attention);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int status, String msg, Object data) {
                        them.isFollow = 1;
                        holder.followProgress.setVisibility(View.GONE);
                        holder.followIcon.setVisibility(View.VISIBLE);
                        holder.followIcon
                                .setImageResource(R.drawable.not_attention_other);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * On success isFollow is set to 1 with the followed icon. On failure it goes back to 0 with
     * the add icon, and there is no notifyDataSetChanged.
     */
    private void follow(final Them them, final ViewHolder holder) {

        AsyncRequestClient.request(
                ApiRequests.addFollow(them.uid),
                new ResultListener() {
                    @Override
                    public void onSuccess(int status, String msg, Object data) {
                        them.isFollow = 1;
                        holder.followProgress.setVisibility(View.GONE);
                        holder.followIcon.setVisibility(View.VISIBLE);
                        holder.followIcon
                                .setImageResource(R.drawable.not_attention_other);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int status, String msg, Object data) {
                        them.isFollow = 0;
                        holder.followProgress.setVisibility(View.GONE);
                        holder.followIcon.setVisibility(View.VISIBLE);
                        holder.followIcon.setImageResource(R.drawable.add_attention);
                        // Only a server message equal to this exact text triggers the blacklist
                        // toast.
                        if (msg.equals("你已经被加入黑名单!")) {
                            BaseApp.showToast((CharSequence) "你已被TA加入黑名单!");
                        }

                    }
                });
    }

}
