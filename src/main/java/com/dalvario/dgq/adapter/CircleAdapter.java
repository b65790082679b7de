/*
 * Binds user rows (avatar, sex icon, nickname, rank) in a list. Tapping a row opens that user's
 * personal page, or the login screen when nobody is logged in. BaseListAdapter calls convert for
 * each row, and the adapter-wide type decides whether a role icon appears.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.model.CircleModel;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.List;

public class CircleAdapter extends BaseListAdapter<CircleModel> {
    private Context context;
    /**
     * Role code applied to every row. 0 hides the role icon, and any other value is passed to
     * RoleIconHelper.
     */
    private int type;

    public CircleAdapter(Context context,int type, List<CircleModel> list, int layoutId) {
        super(list,layoutId);
        this.context = context;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(ViewHolder itemHolder, CircleModel itemValue,
                        int babyId, View parentView) {
        ImageView iv_friends_head = itemHolder.findView(R.id.iv_myfriends_users_head);
        ImageView iv_usersex =  (ImageView) itemHolder.findView(R.id.iv_head_sex);
        TextView tv_nickname = itemHolder.findView(R.id.tv_myfriends_users_nickname);
        RankGroup rankGroup = itemHolder.findView(R.id.rank_group);
        ImageView ivRole = (ImageView) itemHolder.findView(R.id.iv_user_id);
        RelativeLayout rlMain = (RelativeLayout) itemHolder.findView(R.id.rl_circle_main);
        // A null item leaves the row's views as they are and sets no click listener.
        if (itemValue != null) {
            loadImage(iv_friends_head, itemValue.avatar);
            iv_usersex.setImageResource(AvatarDefaults.getSexIcon(itemValue.sex));
            tv_nickname.setText(itemValue.nickname);
            rankGroup.setRank(itemValue.rank);
            if (type != 0) {
                RoleIconHelper.setRoleIcon(type, ivRole);
            } else {
                ivRole.setVisibility(View.GONE);
            }
            // A new listener is made on each bind and captures this row's uid, so a recycled row
            // opens the user it currently shows.
            rlMain.setOnClickListener(new UserHeadClickListener(itemValue.uid));
        }
    }

    class UserHeadClickListener implements View.OnClickListener {
        private int userId;

        public UserHeadClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            // Login state is read when the row is tapped, not when it is bound, so logging in
            // after the list appears takes effect without rebinding.
            if (BaseApp.isLogin()) {
                intent.setClass(context, PersionalCenterActivity.class);
                // The personal page reads the user id from the "uid" extra.
                intent.putExtra("uid", userId);
            } else {
                intent.setClass(context, Loging_Activity.class);
                Toast.makeText(context, "你需要登陆后才可以执行该操作",
                        Toast.LENGTH_SHORT).show();
            }
            context.startActivity(intent);
        }
    }
}
