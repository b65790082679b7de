/*
 * Shows a full-screen dialog layout while it works out where to send the user for one topic, then
 * finishes. The launch extras give the topic id, an origin tag and optional coordinates, address
 * and city. When the origin is "GpsSelfJob", it fills any missing location fields from a
 * CityFetcher, then either passes them to onLocationReady or finishes if no city is known. Any
 * other origin fetches the topic's detail and parses it into a JjbTolkInfo. By its postStatus, it
 * then shows a toast, opens PostListActivity or opens ChannelDetailsActivity before closing.
 * initViews must run before initData, because initData builds its helpers from the context field.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.parser.PostDetailParser;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.R;

public class TopicStatusAcivity extends BaseActivity {

    /**
     * Set to this activity in initViews; initData and the request callbacks read it, so it is null
     * until initViews has run.
     */
    private Context context;
    /**
     * Topic id from the "tid" extra, sent in the detail request and forwarded as "tid" to
     * ChannelDetailsActivity.
     */
    private int topicId;
    private CityFetcher locator;
    /**
     * Origin tag from the "from_where" extra; only the exact value "GpsSelfJob" selects the
     * location path, and anything else, null included, fetches the topic status.
     */
    private String fromWhere;
    private String bdLat;
    private String bdLng;
    private String gpsAddress;
    private String gpsCity;

    private RequestClient loader;
    private RequestSender helper;

    private PostDetailParser parser;

    /**
     * Holds the parsed topic detail; every read in the response handler comes after the assignment
     * from parser.parseTolkInfo.
     */
    private JjbTolkInfo tolkInfo;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.dgq_get_topic_status_dialog);
        Intent intent = getIntent();
        // A missing "tid" extra yields 0 here, which is then sent as the topic id.
        topicId = intent.getIntExtra("tid", 0);
        fromWhere = intent.getStringExtra("from_where");
        bdLat = intent.getStringExtra("BDlat");
        bdLng = intent.getStringExtra("BDlng");
        gpsAddress = intent.getStringExtra("gpsAddress");
        gpsCity = intent.getStringExtra("gpsCity");
        // Order matters: initViews sets context, which initData passes to RequestSender and
        // RequestClient.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        context = this;
    }

    @Override
    protected void initData() {
        helper = new RequestSender(context);
        parser = new PostDetailParser();
        tolkInfo = new JjbTolkInfo();
        loader = new RequestClient(context);
        // The null check comes first so a missing extra does not throw; a null origin falls
        // through to loadTopicStatus.
        if (fromWhere != null && fromWhere.equals("GpsSelfJob")) {
            // The fetcher is created and started only when at least one of the four location
            // values is null or empty; an intent carrying all four skips it.
            if (gpsCity == null || gpsCity.equals("") ||
                    bdLat == null || bdLat.equals("") ||
                    bdLng == null || bdLng.equals("") ||
                    gpsAddress == null || gpsAddress.equals("")) {
                locator = new CityFetcher(new CityFetcher.FetchListener() {
                    @Override
                    public void onFetched(int mState, String mBDLat, String mBDLng, String mGpsCity, String mGpsAddress) {
                        // Each field is filled only if it is still null or empty, so values from
                        // the intent win over fetched ones. For example, an intent with city and
                        // address but no coordinates keeps its own city and takes only the fetched
                        // latitude and longitude.
                        if (gpsCity == null || gpsCity.equals("")) {
                            gpsCity = mGpsCity;
                        }
                        if (bdLat == null || bdLat.equals("")) {
                            bdLat = mBDLat;
                        }
                        if (bdLng == null || bdLng.equals("")) {
                            bdLng = mBDLng;
                        }
                        if (gpsAddress == null || gpsAddress.equals("")) {
                            gpsAddress = mGpsAddress;
                        }
                    }
                });
                locator.start();
            }
            // This check reads gpsCity as it stands when start() returns: a city that came in the
            // intent passes at once, and a null or empty city closes the activity.
            if (gpsCity != null && !gpsCity.equals("")) {
                onLocationReady(gpsCity, bdLat, bdLng, gpsAddress);
            } else {
                finish();
            }
        } else {
            loadTopicStatus();
        }

    }

    private void onLocationReady(String gpsCity, String bdLat, String bdLng, String gpsAddress) {
    }


    /**
     * Requests the topic detail for topicId and routes on the parsed postStatus. A status of -1
     * toasts that the topic is under review, 0 opens PostListActivity and 1 opens
     * ChannelDetailsActivity, and each of these finishes this activity. A non-zero response code,
     * or any other status, returns without navigating or finishing.
     */
    private void loadTopicStatus() {
        AsyncRequestClient.request(ApiRequests.getTownTalkDetail(topicId), new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object data) {
                switch (code) {
                    case 0:
                        // Code 0 is the only response code acted on; the parser turns the raw data
                        // into the topic info read below.
                        tolkInfo = parser.parseTolkInfo(data);
                        if (tolkInfo.postStatus == -1) {//审核中
                            showLongToast("该圈子正在审核中...");
                            finish();
                            return;
                        }
                        if (tolkInfo.postStatus == 0) {//跳转到帖子
                            Intent intent = new Intent();
                            intent.setClass(context, PostListActivity.class);
                            intent.putExtra("towntalk", tolkInfo.towntalk);
                            intent.putExtra("author", tolkInfo.users.nickname);
                            intent.putExtra("desc", tolkInfo.desc);
                            intent.putExtra("mark", tolkInfo.mark);
                            // This branch forwards the tid parsed from the response, while the
                            // status-1 branch forwards the requested topicId instead.
                            intent.putExtra("tid", tolkInfo.tid);
                            intent.putExtra("uid", tolkInfo.tuid);
                            intent.putExtra("avatar", tolkInfo.users.fullAvatar);
                            intent.putExtra("sex", tolkInfo.users.sex);
                            intent.putExtra("image", tolkInfo.fullIcon);
                            intent.putExtra("threads", tolkInfo.threads);
                            intent.putExtra("members", tolkInfo.members);
                            intent.putExtra("posttype", tolkInfo.Ttype);
                            intent.putExtra("postStatus", tolkInfo.postStatus);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if (tolkInfo.postStatus == 1) {//跳转到未开通的圈子
                            if (tolkInfo != null) {
                                Intent intent = new Intent();
                                intent.setClass(context, com.dalvario.dgq.postList.view.ChannelDetailsActivity.class);
                                intent.putExtra("tid", topicId);
                                intent.putExtra("towntalk", tolkInfo.towntalk);//话题标题
                                intent.putExtra("postStatus", tolkInfo.postStatus);
                                intent.putExtra("threads", tolkInfo.threads);
                                intent.putExtra("members", tolkInfo.members);
                                intent.putExtra("author", tolkInfo.users.nickname);// 话题创建者昵称
                                intent.putExtra("desc", tolkInfo.desc);
                                intent.putExtra("mark", tolkInfo.mark);
                                intent.putExtra("uid", tolkInfo.tuid);
                                intent.putExtra("avatar", tolkInfo.users.fullAvatar);
                                intent.putExtra("sex", tolkInfo.users.sex);
                                intent.putExtra("image", tolkInfo.fullIcon);
                                intent.putExtra("posttype", tolkInfo.Ttype);
                                // passedTime goes through DateUtil.formatSecondsAsDate and is sent
                                // as "check_time"; only this branch sends that extra.
                                intent.putExtra("check_time", DateUtil.formatSecondsAsDate(tolkInfo.passedTime));
                                startActivity(intent);
                            }
                            finish();
                            return;
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                // A failed request shows the server's message and closes the dialog.
                showLongToast(message);
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // The layout is swapped for dgq_null_act before the superclass teardown runs.
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }

}
