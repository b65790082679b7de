/*
 * Binds one row of the sign-in ranking list: the name, a sign-in day count (current month or
 * overall, depending on displayMode), the praise count, the avatar, and rank styling chosen by
 * list position. Row 0 is styled separately and shows bean.top as its rank. Tapping the praise
 * area sends addSignGood for the row's uid. On success, the displayed count is cached in
 * signedCountCache by displayMode and position, and later binds of that row show the cached text
 * instead of bean.totalGood. When the liked row belongs to the session user, the listener set
 * through setSignListener receives the new count, and tapping the avatar opens
 * PersionalCenterActivity for that uid.
 */
package com.dalvario.dgq.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.sign.model.SignTotal;
import com.dalvario.dgq.sign.view.RegistrationActivity;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.CircleImageView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明: Sign排名
 */
public class RegistrationAdapter extends BaseListAdapter<SignTotal> {
    /**
     * Mode sent with each like request unless displayMode is 0. It is fixed at construction.
     */
    private int signMode;
    private RegistrationActivity activity;
    private Context context;
    /**
     * Stays null until setSignListener is called. The like callback checks for null before
     * notifying it.
     */
    private OnSignListener calendarAdapter;
    /**
     * Praise-count text keyed by displayMode, then by list position, and filled only by successful
     * likes. Because the key is the position, not the uid, a row rebound at that slot shows the
     * cached count over bean.totalGood.
     */
    private Map<Integer, Map<Integer, String>> signedCountCache = new HashMap<>();
    /**
     * A value of 1 shows the current-month sign-in count, and any other value shows the overall
     * total. It also picks the cache bucket, and 0 changes the like mode.
     */
    private int displayMode = 0;

    public RegistrationAdapter(Context context, List<SignTotal> dataList, Boolean load, RegistrationActivity activity, int signMode) {
        super(dataList, R.layout.dgq_registration_item, load);
        this.activity = activity;
        this.signMode = signMode;
        this.context = context;
    }

    /**
     * Existing rows are not refreshed here; the new mode only takes effect on each row's next
     * bind.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setSignListener(OnSignListener listener) {
        calendarAdapter = listener;
    }

    /**
     * Called with the praise count after the session user's own row has been liked.
     */
    public interface OnSignListener {
        void onSigned(int count);
    }

    @Override
    public void convert(final ViewHolder holder, final SignTotal bean, final int position, View convertView) {
        final LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_item);
        final TextView rankNumber = (TextView) holder.findView(R.id.tv_content);
        final ImageView rankIcon = (ImageView) holder.findView(R.id.iv_zan);
        final ImageView icon = (ImageView) holder.findView(R.id.iv_head);
        final CircleImageView  headImage = (CircleImageView) holder.findView(R.id.img_head);
        final TextView userName = (TextView) holder.findView(R.id.tv_name);
        final TextView signCount = (TextView) holder.findView(R.id.tv_day);
        final TextView praiseCount = (TextView) holder.findView(R.id.tv_zan);
        final RelativeLayout layout = (RelativeLayout) holder.findView(R.id.rl_zan);

        // Concatenating with "" turns a null nickname into the text "null" instead of throwing.
        userName.setText(bean.nickname + "");
        if (displayMode == 1) {
            signCount.setText("本月累计签到" + bean.currentMonthSign + "天");
        } else {
            signCount.setText("累计签到" + bean.totalSign + "天");
        }
        praiseCount.setText(bean.totalGood + "");
        if (!TextUtils.isEmpty(bean.avatar)) {
            ImageLoader.getInstance().displayImage(bean.avatar, headImage, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
        } else {
            headImage.setImageResource(R.drawable.defult_man);
        }
        // The list position doubles as the shown rank. Rows 1 to 3 get a visible icon and a
        // colored avatar border, and row 0 is replaced below.
        rankNumber.setText(position + "");
        // Every branch sets text size, text color, background, border and icon visibility, because
        // a recycled row would otherwise keep whatever its previous bind left.
        if (position == 1) {
            rankNumber.setTextSize(19);
            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            icon.setVisibility(View.VISIBLE);
            rankNumber.setTextColor(Color.parseColor("#4dc9eb"));
            icon.setImageResource(R.drawable.sign_jin);
            headImage.setBorderColor(Color.parseColor("#ffe400"));
            headImage.setBorderWidth(2);
        } else if (position == 2) {
            rankNumber.setTextSize(19);
            rankNumber.setTextColor(Color.parseColor("#4dc9eb"));
            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.sign_yin);
            headImage.setBorderColor(Color.parseColor("#bcbcbc"));
            headImage.setBorderWidth(2);
        } else if (position == 3) {
            rankNumber.setTextSize(19);
            rankNumber.setTextColor(Color.parseColor("#4dc9eb"));
            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.sign_tong);
            headImage.setBorderColor(Color.parseColor("#ffc750"));
            headImage.setBorderWidth(2);
        } else if (position == 0) {
            rankNumber.setTextSize(19);
            rankNumber.setTextColor(Color.parseColor("#666666"));
            icon.setVisibility(View.GONE);
            headImage.setBorderColor(Color.parseColor("#FFFFFF"));
            headImage.setBorderWidth(2);
            if (!TextUtils.isEmpty(bean.avatar)) {
                ImageLoader.getInstance().displayImage(bean.avatar, headImage, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
            } else {
                headImage.setImageResource(R.drawable.defult_man);
            }
            linearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
            if (bean.top >= 1 && bean.top < 1000) {
                rankNumber.setText(bean.top + "");
            } else {
                rankNumber.setText("999+");
                rankNumber.setTextSize(12);
            }

        } else {
            // Rows beyond 3 hide the icon. Positions above 99 drop to text size 14, so row 100 is
            // smaller than row 99.
            rankNumber.setTextColor(Color.parseColor("#4dc9eb"));
            if (position > 99) {
                rankNumber.setTextSize(14);
            } else {
                rankNumber.setTextSize(19);
            }
            headImage.setBorderColor(Color.parseColor("#FFFFFF"));
            headImage.setBorderWidth(2);
            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            icon.setVisibility(View.GONE);
        }
        // Applied after totalGood was set, so a cached count from an earlier like takes precedence
        // for this mode and position.
        if (signedCountCache.containsKey(displayMode) && signedCountCache.get(displayMode).containsKey(position)) {
            praiseCount.setText(signedCountCache.get(displayMode).get(position));
        }
        // Tapping the surrounding area forwards to rankIcon, so both views trigger the same like
        // request.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankIcon.performClick();
            }
        });

        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = signMode;
                if(displayMode == 0){
                    // Only this request sends 3; the field keeps the constructor's mode.
                    mode = 3;
                }
                AnalyticsUtil.trackElementClick("签到-点赞", rankIcon);
                AsyncRequestClient.request(ApiRequests.addSignGood(bean.uid, mode), new ResultListener() {
                    @Override
                    public void onSuccess(int code, String message, Object object) {
                        // PraiseHelper starts from the count currently shown. The next line reads
                        // praiseCount after the helper has run, so the cached and reported value
                        // is whatever text it leaves there; parseInt throws if that text is not a
                        // plain integer.
                        PraiseHelper.getInstance().init(Integer.parseInt(praiseCount.getText().toString().trim()), null, praiseCount, rankIcon).addLikeForRegistration(activity);
                        int count = Integer.parseInt(praiseCount.getText().toString());
                        // Creates the bucket for the current displayMode on first use.
                        if (signedCountCache.get(displayMode) == null) {
                            Map<Integer, String> map = new HashMap<>();
                            signedCountCache.put(displayMode, map);
                        }
                        signedCountCache.get(displayMode).put(position, count + "");
                        signedCountCache.put(displayMode, signedCountCache.get(displayMode));
                        // Only a like on the session user's own row notifies the listener.
                        if (bean.uid == BaseApp.userSession.uid) {
                            if (calendarAdapter != null) {
                                calendarAdapter.onSigned(count);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, Object object) {
                        // Failure only shows the server message; the cache and the shown count
                        // stay unchanged.
                        BaseApp.showToast((CharSequence) message);
                    }
                });

            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PersionalCenterActivity.class);
                // Passes the row's uid as the extra "uid".
                intent.putExtra("uid", bean.uid);
                context.startActivity(intent);
            }
        });
    }

}
