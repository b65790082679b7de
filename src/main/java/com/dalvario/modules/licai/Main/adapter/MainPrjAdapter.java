/*
 * Binds JjbTopicEntity rows into one shared row layout that holds two alternative bodies. Product
 * rows (responseData.type 1) show name, profit and term; every other row shows a community topic
 * with an icon, a shortened title and a shortened description. Section headers are switched on per
 * row: for the product at position 0 and for topics flagged iswylast. Each bind attaches fresh
 * click listeners that hold that row's topic, and the listener picks its target screen from the
 * clicked view's id. Rows are recycled through a holder kept in the view's tag, which is why each
 * branch sets the visibility of both bodies.
 */
package com.dalvario.modules.licai.Main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.lcComments.CommentsActivity;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter takes both a Context and an Activity: the Context inflates rows and opens the topic
 * screen, and the Activity opens the product screen so it can apply a transition animation.
 */
public class MainPrjAdapter extends BaseAdapter {
    private Context context;
    private List<JjbTopicEntity> topics;
    private Activity activity;

    public MainPrjAdapter(Context context, List<JjbTopicEntity> topics, Activity activity) {
        this.context = context;
        this.topics = topics;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrjViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new PrjViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lc_main_prj_item, parent, false);
            holder.prdNameView = (TextView) convertView.findViewById(R.id.tv_prdName);
            holder.profitView = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.headTxt = (TextView) convertView.findViewById(R.id.tv_lcrecom_head_txt);
            holder.timeLongView = (TextView) convertView.findViewById(R.id.tv_timeLong);
            holder.wyLayout = (LinearLayout) convertView.findViewById(R.id.ll_wylc_item);
            holder.headTxtLayout = (LinearLayout) convertView.findViewById(R.id.ll_lcrecom_head_txt);
            holder.guessTopicLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_guess_topic);
            holder.recommendLayout = (RelativeLayout) convertView.findViewById(R.id.rl_guess_recommend_topic);
            holder.guessIcon = (ImageView) convertView.findViewById(R.id.iv_message_icon_guess_recommend);
            holder.guessTitle = (TextView) convertView.findViewById(R.id.message_title_guess_recommend);
            holder.guessMusic = (ImageView) convertView.findViewById(R.id.iv_music_guess_recommend);
            holder.guessNumber = (TextView) convertView.findViewById(R.id.message_number_guess_recommend);
            holder.guessCompile = (LinearLayout) convertView.findViewById(R.id.ll_guess_compile);
            holder.guessLine = convertView.findViewById(R.id.v_guess_line);
            holder.guessCompileText = (TextView) convertView.findViewById(R.id.tv_guess_compile);
            holder.topTitleLine = convertView.findViewById(R.id.top_title_line);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.lc_pro);
            convertView.setTag(holder);
        } else {
            holder = (PrjViewHolder) convertView.getTag();
        }

          // If the position is past the list's end, the row is returned without being bound.
          if (topics.size() > position) {
              final JjbTopicEntity topic = topics.get(position);
              // Every row dereferences responseData here, so each topic needs a non-null
              // responseData even when it is a community topic.
              if (topic.responseData.type == 1) {
                  // Only the product at position 0 gets the "理财优选" header. Later product rows hide
                  // the header and show the divider line instead.
                  if (position == 0) {
                      holder.headTxtLayout.setVisibility(View.VISIBLE);
                      holder.headTxt.setText("理财优选");
                      holder.topTitleLine.setVisibility(View.GONE);
                  } else {
                      holder.headTxtLayout.setVisibility(View.GONE);
                      holder.topTitleLine.setVisibility(View.VISIBLE);
                  }
                  holder.prdNameView.setText(topic.responseData.prdName);

                  // Unit suffixes are appended directly to the values: a profit of 6.5 shows as
                  // "6.5%", and a timeLong of 30 shows as "30天".
                  holder.profitView.setText("" + topic.responseData.profit + "%");
                  holder.timeLongView.setText(topic.responseData.timeLong + "天");
                  holder.wyLayout.setVisibility(View.VISIBLE);
                  // The topic body is hidden here because a recycled row may last have shown a
                  // topic.
                  holder.guessTopicLayout.setVisibility(View.GONE);

              } else {
                  holder.topTitleLine.setVisibility(View.GONE);
                  // The "理财社区" header appears only on topics whose iswylast is 1, which marks
                  // where the community section begins.
                  if (topic.iswylast == 1) {
                      holder.headTxtLayout.setVisibility(View.VISIBLE);
                      holder.headTxt.setText("理财社区");
                  } else
                      holder.headTxtLayout.setVisibility(View.GONE);
                  holder.wyLayout.setVisibility(View.GONE);

                  holder.guessTopicLayout.setVisibility(View.VISIBLE);

                  // A null or empty fullIcon falls back to the built-in pig drawable; any other
                  // value is loaded as a URL.
                  String icon = topic.fullIcon;
                  if (icon != null && !icon.equals(""))
                      loadIcon(holder.guessIcon, icon);
                  else {
                      // Cancelling the pending load first stops an image request from this view's
                      // previous row from landing over the placeholder.
                      ImageLoader.getInstance().cancelDisplayTask(holder.guessIcon);
                      holder.guessIcon.setImageResource(R.drawable.lc_blue_pig);
                  }

                  // Titles up to 10 characters are shown whole. Longer ones are cut to 10
                  // characters plus "...", so a 12-character title becomes 13 characters.
                  if (topic.towntalk != null && !"".equals(topic.towntalk))
                      holder.guessTitle.setText(topic.towntalk.length() <= 10 ? topic.towntalk : topic.towntalk.substring(0, 10) + "...");

                  if (topic.desc != null) {
                      String desc = "";
                      // Descriptions of 17 or more characters keep their first 14 characters plus
                      // "...", so the result is 17 characters long. A 16-character description is
                      // shown unchanged.
                      if (topic.desc.length() >= 17) {
                          desc = topic.desc.substring(0, 14);
                          desc += "...";
                      } else {
                          desc = topic.desc;
                      }

                      holder.guessNumber.setText(desc);
                  }
                  holder.guessCompile.setVisibility(View.GONE);
              }
              // All three clickable areas get a new listener holding this row's topic, so a
              // recycled row never opens the entity it showed before.
              holder.wyLayout.setOnClickListener(new itemClick(topic));

              holder.guessTopicLayout.setOnClickListener(new itemClick(topic));

              holder.guessCompile.setOnClickListener(new itemClick(topic));
          }
        return convertView;
    }

    /**
     * The listener is an inner class, so it reaches the adapter's context and activity directly.
     */
    private class itemClick implements View.OnClickListener {
        private JjbTopicEntity topic;

        public itemClick(JjbTopicEntity topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by the id of the clicked view. Only the topic layout and the
            // product layout have a case; a click on any other view does nothing.
            switch (v.getId()) {
                case R.id.ll_message_guess_topic:
                    Intent topicIntent=new Intent();
                    topicIntent.setClass(context,PostListActivity.class);
                    // The topic's fields are passed to PostListActivity as string-keyed extras,
                    // and posttype carries the Ttype field.
                    topicIntent.putExtra("tid", topic.tid);
                    topicIntent.putExtra("towntalk", topic.towntalk);
                    topicIntent.putExtra("desc", topic.desc);
                    topicIntent.putExtra("members", topic.members);
                    topicIntent.putExtra("posttype", topic.Ttype);
                    topicIntent.putExtra("icon", topic.fullIcon);
                    topicIntent.putExtra("threads", topic.threads);
                    context.startActivity(topicIntent);
                    break;
                case R.id.ll_wylc_item:
                    // The shared static tab index is set to 2 before the product screen opens.
                    AppConfig.tabIndex=2;
                    HashMap<String,String> map=new HashMap<String,String>();
                    map.put("name",topic.responseData.prdName);
                    // Records a Umeng analytics event, "lc_chanpin", with the product name as its
                    // "name" attribute.
                    MobclickAgent.onEvent(context, "lc_chanpin", map);
                    Intent productIntent = new Intent();
                    productIntent.setClass(context, CommentsActivity.class);
                    productIntent.putExtra("Id", topic.responseData.id);
                    productIntent.putExtra("prdName", topic.responseData.prdName);
                    // The product screen is started from the Activity so that
                    // overridePendingTransition can apply the right-to-left slide animation right
                    // after it.
                    activity.startActivity(productIntent);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
            }
        }
    }

    // 加载图标
    private void loadIcon(ImageView icon, String url) {
        // Display options and listener come from the shared ImageLoaderHelper post-photo config.
        ImageLoader.getInstance().displayImage(url, icon, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
    }

    /**
     * Holds the row's views after the first lookup. Some fields are stored but never read in
     * getView.
     */
    private class PrjViewHolder {
        private TextView prdNameView;
        private TextView profitView;
        private TextView timeLongView;
        private TextView headTxt;
        private LinearLayout wyLayout;
        private LinearLayout headTxtLayout;
        public LinearLayout guessTopicLayout;
        public RelativeLayout recommendLayout;
        public ImageView guessIcon;
        public TextView guessTitle;
        public ImageView guessMusic;
        public TextView guessNumber;
        public LinearLayout guessCompile;
        public View guessLine;
        public TextView guessCompileText;
        public View topTitleLine;
        public ProgressBar progressBar;
    }
}
