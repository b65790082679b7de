/*
 * Binds a ranking list of users with their grade counts. Position 0 shows a medal and can also
 * show a header block about the signed-in user, with their score count, rank and avatar. The
 * header appears only when the adapter's sex equals the session user's sex, and setRank and
 * setScoreCount must be called before the first row binds in that case. Positions 1 and 2 show
 * medals and later rows show their 1-based number. Each row gets a ClickItemListen that opens the
 * personal center from either avatar and opens NymphAndGodActivity with the adapter's sex from the
 * header button.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.NymphAndGodActivity;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class DearAdapter extends BaseListAdapter<NumyphOrMangodInfo> {
    private List<NumyphOrMangodInfo> infos;
    private Context context;
    private AutoListView listView;
    /**
     * Both are read with equals when row 0 binds with a matching sex, so they must be non-null by
     * then; rank "0" means no ranking, and scoreCount "0" or empty means the user has not rated
     * yet.
     */
    String rank;
    String scoreCount;
    int sex;

    public DearAdapter(Context context, AutoListView list_item_infos, List<NumyphOrMangodInfo> infos, int layoutId, int sex) {
        super(infos, layoutId);
        this.context = context;
        this.infos = infos;
        this.listView = list_item_infos;
        this.sex = sex;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    @Override
    public void convert(ViewHolder holder, NumyphOrMangodInfo item, int position, View convertView) {

        RoundImageView iv_include_god_user_head_image = holder.findView(R.id.iv_include_god_user_head_image);
        Button btn_include_god_head_bottom_sign = holder.findView(R.id.btn_include_god_head_bottom_sign);
        RoundImageView iv_include_regiestrationitem_user_head_image = holder.findView(R.id
                .iv_include_regiestrationitem_user_head_image);

        holder.setBackgroundColor(R.id.ll_god_head_user_age, Color.WHITE);
        // The header block shows only on the first row, and only when this list's sex matches the
        // signed-in user's; every other case hides it, so a reused row view does not carry the
        // header to another position.
        if (position == 0) {
            if (sex == BaseApp.userSession.sex) {
                holder.setVisibility(R.id.rl_include_dear_info, View.VISIBLE);
                holder.setTextColor(R.id.tv_include_god_head_user_nickname, Color.parseColor("#fa7daf"));
                // A count such as "12" shows "12次打分" in pink in the nickname slot; "0" or empty
                // shows "我还没参与打分" (not rated yet) and hides both age views.
                if (!(scoreCount.equals("0") || scoreCount.equals(""))) {
                    holder.setText(R.id.tv_include_god_head_user_nickname, scoreCount + "次打分");
                } else {
                    holder.setVisibility(R.id.ll_god_head_user_age, View.GONE).setText(R.id
                            .tv_include_god_head_user_nickname, "我还没参与打分").setVisibility(R.id
                            .tv_god_head_user_age, View.GONE);
                }
                holder.setVisibility(R.id.btn_include_god_head_bottom_location, View.GONE);
                // Rank "0" shows "暂无排名" (no ranking yet); any other value, for example "3", shows
                // "排名：3".
                if (rank.equals("0")) {
                    holder.setText(R.id.tv_include_god_head_bottom_location, "暂无排名");
                } else {
                    holder.setText(R.id.tv_include_god_head_bottom_location, "排名：" + rank);
                }
                holder.setVisibility(R.id.btn_include_god_head_bottom_sign, View.VISIBLE);
                // The header avatar comes from the session, not from the item.
                holder.setImageUrlByType(R.id.iv_include_god_user_head_image, BaseApp.userSession.fullAvatar, sex);
            } else {
                holder.setVisibility(R.id.rl_include_dear_info, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.rl_include_dear_info, View.GONE);
        }
        // The row avatar is loaded with the adapter's sex, not the item's.
        holder.setImageUrlByType(R.id.iv_include_regiestrationitem_user_head_image, item.users.fullAvatar,
                sex);

        // The first three positions use the ranking_top1 to ranking_top3 medal images and hide the
        // number text; from position 3 on the number shown is position + 1, so position 3 shows
        // "4" at text size 20.
        if (position == 0) {
            holder.setVisibility(R.id.tv_regiestration_user_alexa_text, View.GONE).setVisibility(R.id
                    .iv_include_regiestration_item_user_alexa, View.VISIBLE).setBackgroundResource(R.id
                    .iv_include_regiestration_item_user_alexa, R.drawable.ranking_top1);
        } else if (position == 1) {
            holder.setVisibility(R.id.tv_regiestration_user_alexa_text, View.GONE).setVisibility(R.id
                    .iv_include_regiestration_item_user_alexa, View.VISIBLE).setBackgroundResource(R.id
                    .iv_include_regiestration_item_user_alexa, R.drawable.ranking_top2);
        } else if (position == 2) {
            holder.setVisibility(R.id.tv_regiestration_user_alexa_text, View.GONE).setVisibility(R.id
                    .iv_include_regiestration_item_user_alexa, View.VISIBLE).setBackgroundResource(R.id
                    .iv_include_regiestration_item_user_alexa, R.drawable.ranking_top3);
        } else {
            holder.setVisibility(R.id.tv_regiestration_user_alexa_text, View.VISIBLE).setVisibility(R.id
                    .iv_include_regiestration_item_user_alexa, View.GONE).setTextSize(R.id
                    .tv_regiestration_user_alexa_text, 20).setText(R.id
                    .tv_regiestration_user_alexa_text, "" + (position + 1));
        }
        // Nicknames longer than 8 characters keep the first 8 plus "...", so a 10-character name
        // shows as 11 characters; the grade count shows as, for example, "7次打分". The nickname must
        // be non-null.
        holder.setVisibility(R.id.ll_comments_regiestration_user_compile, View.VISIBLE).setVisibility
                (R.id.iv_comments_regiestration_user_compile, View.GONE).setText(R.id
                .tv_comments_regiestration_user_compile, (item.gradeNumber + "次打分"))
                .setText(R.id.tv_include_regiestration_item_head_user_nickname, item.users.nickname
                        .length() <=
                        8 ?
                        item.users.nickname : (item.users.nickname.substring(0, 8) + "...")).setVisibility(R.id
                .ll_include_regiestration_item_bottom_location, View.GONE);

        // One listener serves the button and both avatars and tells them apart by view id.
        ClickItemListen listener = new ClickItemListen(item);
        btn_include_god_head_bottom_sign.setOnClickListener(listener);
        iv_include_regiestrationitem_user_head_image.setOnClickListener(listener);
        iv_include_god_user_head_image.setOnClickListener(listener);
    }

    /**
     * Nothing happens when the list is scrolled to the top.
     */
    @Override
    public void onScrollToTop() {


    }

    class ClickItemListen implements View.OnClickListener {
        private NumyphOrMangodInfo info;

        public ClickItemListen(NumyphOrMangodInfo item) {
            info = item;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            switch (arg0.getId()) {
                case R.id.iv_include_regiestrationitem_user_head_image:
                    intent.setClass(context, PersionalCenterActivity.class);
                    intent.putExtra("uid", info.uid);
                    context.startActivity(intent);
                    break;
                // The header avatar always opens the signed-in user's own page, whatever item the
                // row holds.
                case R.id.iv_include_god_user_head_image:
                    intent.setClass(context, PersionalCenterActivity.class);
                    intent.putExtra("uid", BaseApp.userSession.uid);
                    context.startActivity(intent);
                    break;

                // The sign button passes the adapter's sex on to NymphAndGodActivity.
                case R.id.btn_include_god_head_bottom_sign:
                    intent.setClass(context, NymphAndGodActivity.class);
                    intent.putExtra("sex", sex);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }

}
