/*
 * Displays one topic page: a header with a background image, title, circle name and a collapsible
 * description, above a list of posts that pages from its foot. initData takes the HuaTi from the
 * launching intent, or asks TopicPostPresenter for it when the intent has none; setTopic fills the
 * header the same way. The presenter loads posts by topicId and reports back through the TopicView
 * methods showData, refresh2, setState, showEmpty and getItems. The descExpanded flag is shared by
 * onClick and toggleTopicDesc, and returning from PostActivity reloads the list from the top.
 */
package com.dalvario.dgq.Topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.Topic.presenter.TopicPostPresenter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.postList.adapter.TopicAdapter;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题页面
 */
public class TopicActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> implements View.OnClickListener, TopicView {
    private AutoListView listView;
    private View headerView;
    private TopicAdapter adapter;
    /**
     * Page counter reported through getCount; it starts at 1 and only showEmpty advances it.
     */
    private int page = 1;
    private TopicPostPresenter presenter;
    private LinearLayout emptyView;
    private ImageView sendButton;
    /**
     * The adapter receives this list when it is built in initData; showData later replaces this
     * field with the list the presenter supplies.
     */
    private List<JjbPostDetail> postList = new ArrayList<>();
    private ImageView backButton;
    private TextView descView;
    /**
     * False shows the description cut to about two lines with a "查看更多" link; true shows the full
     * text with a "收起" link. Only a tap on tv_topic_desc in onClick flips it.
     */
    private boolean descExpanded;
    private HuaTi topic;
    private String topicDesc;
    private ImageView headBgImage;
    private TextView topicTitleView;
    private TextView quanziView;
    private View bgView;
    private RelativeLayout topBar;
    private TextView backTitleView;
    private FrameLayout headBgLayout;
    private FavorLayout favorLayout;
    private LinearLayout centerValue;
    /**
     * Topic id from the "tpid" extra, 0 when absent; every loadPosts and resolveTypeArgument call
     * uses it.
     */
    private int topicId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_topic;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        backButton = findViewCached(R.id.btn_back);
        backTitleView = findViewCached(R.id.tv_back);
        listView = findViewCached(R.id.alv_topic);
        // The header is inflated with no parent so that initData can attach it to the list with
        // addHeaderView; its child views are looked up on it, not on the activity.
        headerView = LayoutInflater.from(TopicActivity.this).inflate(R.layout.act_topic_headview, null, false);
        descView = headerView.findViewById(R.id.tv_topic_desc);
        centerValue = headerView.findViewById(R.id.ll_center_value);
        headBgLayout = headerView.findViewById(R.id.fl_topic_head_bg);
        headBgImage = headerView.findViewById(R.id.iv_topic_head_bg);
        topicTitleView = headerView.findViewById(R.id.tv_topic_title);
        quanziView = headerView.findViewById(R.id.tv_quanzi);
        sendButton = findViewCached(R.id.send_post);
        bgView = findViewById(R.id.view_bg);
        topBar = findViewById(R.id.rl_top_bar);
        emptyView = findViewById(R.id.empty_view);
        favorLayout = findViewById(R.id.fl_like_bg);
    }

    @Override
    protected void initData() {
        presenter = new TopicPostPresenter(TopicActivity.this);
        topic = (HuaTi) getIntent().getSerializableExtra("itemData");
        topicId = getIntent().getIntExtra("tpid", 0);
        if (topic != null) {
            loadHeadImage(topic.topicImg);
            topicTitleView.setText(topic.topicTitle);
            quanziView.setText(topic.towntalkTitle);
            backTitleView.setText(topic.topicTitle);
            topicDesc = topic.topicDesc;
            showTopicDesc();
            reportTopicEvent();

        } else {
            // Without an intent HuaTi, the header stays empty here and send_post does nothing
            // until setTopic supplies a topic.
            presenter.resolveTypeArgument(topicId);
        }
        // Paging is triggered at the list foot; each onLoadMore asks for the next batch with
        // refresh false.
        listView.setRefreshMode(ALVRefreshMode.FOOT);
        listView.addHeaderView(headerView);
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadPosts(false, topicId);
            }
        });
        adapter = new TopicAdapter(context, listView, postList, screenWidth);
        adapter.setFavorLayout(favorLayout);
        listView.setAdapter(adapter);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        // The bar is status bar height plus 50dp because initStatusBar makes the status bar
        // transparent, so the bar draws beneath it; e.g. a 72px status bar at density 3 gives 72 +
        // 150 = 222px.
        params.height = StatusBarUtil.getStatusBarHeight(this) + DeviceUtil.dp2px(50.0F);
        topBar.setLayoutParams(params);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) centerValue.getLayoutParams();
        // Shifts the header's centre block down by half the status bar height, 36px for a 72px
        // bar.
        params1.setMargins(0, StatusBarUtil.getStatusBarHeight(this) / 2, 0, 0);
        centerValue.setLayoutParams(params1);
        // Initial load with refresh false, the same call that onLoadMore makes.
        presenter.loadPosts(false, topicId);
        adapter.setTitleClickListener(new TopicAdapter.TitleClickListener() {
            @Override
            public void onTitleClick() {
                // Tapping the adapter's title reloads from the start with refresh true, jumps to
                // the first row and shows the loading dialog that setState closes one second
                // later.
                presenter.loadPosts(true, topicId);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                showLoadingDialog(true);
            }
        });

        listView.setScrollChangeY(new AutoListView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Header fade: alpha rises by 0.5 per 60px of scroll, so 30px gives 0.25 and 120px
                // gives 1.0; from 180px on it is pinned at 1.
                if (scrollY < 180) {
                    bgView.setAlpha(0.50f * scrollY / 60);
                    backTitleView.setAlpha(0.50f * scrollY / 60);
                } else {
                    bgView.setAlpha(1);
                    backTitleView.setAlpha(1);
                }
            }
        });
        // Posted so it runs after layout, when the header's measured height is known.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                        // Places the empty view a quarter of the remaining height below its top;
                        // e.g. screenHeight 1920 and a 720px header give (1920 - 720) / 4 = 300px.
                        layoutParams.setMargins(0, (screenHeight - headerView.getMeasuredHeight()) / 4, 0, 0);
                        emptyView.setLayoutParams(layoutParams);

                    }
                });


            }
        });
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * A null or empty description shows a placeholder and gets no toggle link.
     */
    private void showTopicDesc() {
        if (!TextUtils.isEmpty(topicDesc)) {
            descView.setText(topicDesc);
            // The line count is only valid after the TextView has laid out the full text, hence
            // the post; text of two lines or fewer stays as it is, with no link.
            descView.post(new Runnable() {
                @Override
                public void run() {
                    // With descExpanded at its initial false, this renders the collapsed form.
                    if (descView.getLineCount() > 2) {
                        toggleTopicDesc();

                    }
                }
            });
        } else {
            descView.setText("题主很懒，还没有写任何介绍哦");
        }
    }

    /**
     * Sends "topicEvent" with the topic's tid, circle title, id and name; a JSONException skips
     * only the remaining fields, and the event is still sent.
     */
    private void reportTopicEvent() {
        if (topic != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("topic_tid", topic.tid);
                obj.put("topic_towntalk", topic.towntalkTitle);
                obj.put("topic_id", topic.id);
                obj.put("topic_name", topic.topicTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtil.trackEvent("topicEvent", obj);
        }
    }

    /**
     * 显示心动动画
     */
    public void showLikeAnimation(int x, int y) {
        // Starts the favor animation at the given point inside favorLayout, the same layout the
        // adapter receives in initData.
        favorLayout.setStartPoint(x, y);
        favorLayout.addFavor();
    }

    @Override
    protected void initStatusBar() {
        // Makes the status bar transparent, which is why initData pads topBar and centerValue by
        // its height.
        StatusBarUtil.setTransparentStatusBar(this);
    }

    private void toggleTopicDesc() {
        if (!TextUtils.isEmpty(topicDesc)) {
            // Estimates characters per line as the usable width (screen minus 32dp) over the
            // average character width of descView's current text; e.g. (1080 - 96) / 42 gives 23
            // after the int cast.
            int num = (int) ((screenWidth - DeviceUtil.dp2px(32.0F)) / getViewTextWidth(descView));
            // Hides the press highlight that LinkMovementMethod would draw behind the tapped span.
            descView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            if (descExpanded) {
                String s = topicDesc + " 收起";
                SpannableString spanableInfo = new SpannableString(s);
                // Only the trailing "收起", the last 2 characters, is clickable.
                spanableInfo.setSpan(new LinkSpan(this), s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descView.setText(spanableInfo);
                // LinkMovementMethod routes taps to the ClickableSpan; without it the link text
                // would not respond.
                descView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // 截取约两行的文字，并保证不超出描述长度
                int end = Math.min(Math.max(num * 2 - 8, 0), topicDesc.length());
                // With 23 characters per line, end is 23 * 2 - 8 = 38, leaving room on the second
                // line for the "..  查看更多" suffix; a shorter description keeps its full length. The
                // span then covers the last 4 characters, "查看更多".
                String s = topicDesc.substring(0, end) + "..  查看更多";
                SpannableString spanableInfo = new SpannableString(s);
                spanableInfo.setSpan(new LinkSpan(this), s.length() - 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descView.setText(spanableInfo);
                descView.setMovementMethod(LinkMovementMethod.getInstance());
            }


        }

    }

    /**
     * Clickable span that passes taps to the activity's onClick with the TextView as the view, so
     * the tv_topic_desc case flips descExpanded.
     */
    class LinkSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener l) {
            this.listener = l;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @SuppressLint("ResourceType")
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default drawing without calling super, so the link is drawn
            // in color_046FDB at text_size_13sp and without the default underline.
            ds.setColor(getResources().getColor(R.color.color_046FDB));
            ds.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_13sp));
        }
    }

    /**
     * TextView中文字的平均字符宽度（含横向缩放）.
     */
    public float getViewTextWidth(TextView g) {
        // A null view yields 0, just as getTextWidth does for empty text.
        if (g == null) {
            return 0;
        }
        float sum = 0;
        String text = g.getText().toString();
        sum = getTextWidth(text, g.getTextSize());
        // Multiplies by the view's horizontal scale so that a scaled TextView reports its
        // on-screen width per character.
        return sum * g.getScaleX();
    }


    /**
     * 计算文本在指定字号下每个字符的平均像素宽度
     *
     * @param text 文本
     * @param size 字号
     * @return 像素值
     */

    public float getTextWidth(String text, float size) {
        if (text == null || "".equals(text))
            return 0;
        Paint paint = new Paint();
        paint.setTextSize(size);
        float textLength01 = paint.measureText(text);
        // Average per character is the total measured width over the UTF-16 length, e.g. 420px
        // over 10 characters gives 42px; the Paint takes only the size, not the TextView's
        // typeface.
        return textLength01 / text.length();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.send_post:
                // Posting needs a topic; until one arrives from the intent or from setTopic, the
                // tap is ignored.
                if (topic == null) {
                    break;
                }
                showMessage("话题-发帖", new View[]{sendButton});
                Intent postIntent = new Intent(this, PostActivity.class);
                postIntent.putExtra("huati", topic);
                postIntent.putExtra("postIsFrom", "TopicActivity");
                postIntent.putExtra("tid", topic.tid);
                postIntent.putExtra("isTopic", false);
                postIntent.putExtra("tv_post_list_title", topic.towntalkTitle);
                postIntent.putExtra("posttype", 0);
                // Request code 100; onActivityResult checks neither it nor the result code.
                startActivityForResult(postIntent, 100);
                break;
            case R.id.tv_topic_desc:
                if (descExpanded) {
                    descExpanded = false;
                } else {
                    descExpanded = true;
                }
                toggleTopicDesc();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity reloads from the start with refresh true and scrolls
        // to the first row.
        presenter.loadPosts(true, topicId);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter unregister its receiver; super.onDestroy runs first.
        adapter.unregisterMusicReceiver();
    }

    @Override
    public int getCount() {
        return page;
    }

    @Override
    public List<JjbPostDetail> getItems() {
        return postList;
    }

    @Override
    public void showData(List<JjbPostDetail> t) {
        // An empty result marks the list end with -2 and shows the empty view; otherwise the empty
        // view is hidden.
        if (t.size() == 0) {
            listView.setEndMark(-2);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Stores the given list as the one getItems returns.
        postList = t;
    }

    @Override
    public void refresh2() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setState(boolean isRefresh, int endMark) {
        // Closes the loading dialog one second after each load; the TimerTask runs on the Timer's
        // own thread, so it cancels that timer and posts the dismiss to the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });

            }
        }, 1000);
        // Tells the list that the load finished and records the end mark the presenter passed in.
        listView.onLoadComplete(isRefresh);
        listView.setEndMark(endMark);
    }

    @Override
    public void showEmpty() {
        // Only advances the page counter that getCount reports.
        page++;
    }

    @Override
    public void showToast2(String s) {
        showToast(s);
    }

    @Override
    public void setTopic(HuaTi topic) {
        // Same header fill-in as initData; a null topic is ignored and the previous one is kept.
        if (topic != null) {
            this.topic = topic;
            loadHeadImage(topic.topicImg);
            topicTitleView.setText(topic.topicTitle);
            quanziView.setText(topic.towntalkTitle);
            backTitleView.setText(topic.topicTitle);
            topicDesc = topic.topicDesc;
            showTopicDesc();
            reportTopicEvent();

        }
    }


    /**
     * Loads the image without a target view; the listener sets the result on headBgImage, or falls
     * back to topic_top_defult on failure.
     */
    public void loadHeadImage(String urls) {
        ImageLoader.getInstance().loadImage(urls,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        headBgImage.setImageResource(R.drawable.topic_top_defult);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        // A completed load with a null bitmap leaves the current image unchanged.
                        if (arg2 != null) {
                            headBgImage.setImageBitmap(arg2);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }

                });
    }


}
