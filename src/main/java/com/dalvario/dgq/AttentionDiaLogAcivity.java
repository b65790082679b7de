/*
 * Shows a small action dialog for one topic, built from Intent extras, that offers pin or unpin,
 * follow, unfollow or change company, and back. onCreate binds the views before reading the
 * extras, because initData sets labels on those views. Each button writes the "ischange"
 * preference before it acts. Pinning goes through logManager on the device, while follow and
 * unfollow call the server and change state only when the reply has status 0.
 */
package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AttentionDiaLogAcivity extends BaseActivity implements View.OnClickListener {

	private TextView topicText;
	private TextView topButton;
	private TextView attentionButton;
	private TextView backButton;
	
	/**
	 * Subscription state: follow success sets it to 1 and unfollow success sets it to 0; both the
	 * labels and onClick branch on it.
	 */
	private int tid;
	private int mark;
    private int posttype;
    private String towntalk;
    private int binding;
    private int postCount;
    /**
     * 1 when the topic is pinned; it picks both the pin button label and which pin call onClick
     * makes.
     */
    private int showTop;
    private int uid;
    private String rowData;
    private Intent intent;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dgq_attention_dialog);
		initViews();
		
		initData();
	}


	/**
	 * Built once in the static block, so each click only has to create a per-call join point from
	 * this description.
	 */
	private static JoinPoint.StaticPart joinPointOnClick = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("AttentionDiaLogAcivity.java",
				AttentionDiaLogAcivity.class);
		joinPointOnClick = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.AttentionDiaLogAcivity",
						"android.view.View", "v", "", "void"), 114);
	}
	
	@Override
	protected void initViews() {
		topicText = (TextView) findViewById(R.id.dgq_attention_dialog_tv_topic);
		topButton = (TextView) findViewById(R.id.dgq_attention_dialog_tv_top);
		attentionButton = (TextView) findViewById(R.id.dgq_attention_dialog_tv_attention);
		backButton = (TextView) findViewById(R.id.dgq_attention_dialog_tv_back);	

	}	
    @Override
    protected void initData(){
    	intent = getIntent();
    	tid = intent.getIntExtra("tid", 0);
    	mark = intent.getIntExtra("mark", 0);
    	posttype = intent.getIntExtra("posttype", 0);
    	binding = intent.getIntExtra("binding", 0);
    	towntalk = intent.getStringExtra("towntalk");
    	postCount = intent.getIntExtra("postCount", 0);
    	showTop = intent.getIntExtra("showTop", 0);
    	rowData = intent.getStringExtra("rowData");
    	uid = intent.getIntExtra("uid", 0);
    	topicText.setText(towntalk);
    	// A pinned topic offers only unpinning; nothing below sets the follow button visible
    	// again, so it stays hidden whatever text it gets.
    	if(showTop == 1){
			topButton.setText("取消置顶");	
			attentionButton.setVisibility(View.GONE);
		}else{
			topButton.setText("置顶");
		}
    	if(mark == 0){
			// With binding 1 the follow slot becomes a change-company button; otherwise only post
			// types 0, 1 and 4 can be followed, and any other type hides it.
			if(binding == 1){
				attentionButton.setText("更换公司");
			}else{
				if(posttype == 0 || posttype == 1 || posttype == 4){
					attentionButton.setText("关注");
				}else{
					attentionButton.setVisibility(View.GONE);
				}
			}
		}else{
	        // A followed topic whose uid matches the signed-in user gets no unfollow button,
	        // though its label is still set.
	        if(uid == app.userSession.uid){
	        	attentionButton.setVisibility(View.GONE);
	        }
			attentionButton.setText("取消关注");
		}
    	topicText.setOnClickListener(this);
    	topButton.setOnClickListener(this);
    	attentionButton.setOnClickListener(this);
    	backButton.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
				// Created before the switch so the finally block can hand the same join point to
				// the analytics aspect even when a branch throws.
				JoinPoint joinPoint = Factory.makeJP(
						AttentionDiaLogAcivity.joinPointOnClick, this, this, v);
				try {
					switch (v.getId()) {
					case R.id.dgq_attention_dialog_tv_top:// 置顶
						// Flags in the shared preferences that the topic changed; the back button
						// writes false instead.
						prefs.putBoolean("ischange", true);
						if(showTop == 1){	
							logManager.cancelTopTopic(tid);	
							topButton.setText("取消置顶");	
						}else{
							logManager.setTopTopic(tid, rowData);	
							topButton.setText("置顶");		
						}
						setResult(Activity.RESULT_OK);
						finish();					
						break;
					case R.id.dgq_attention_dialog_tv_attention:// 关注
						prefs.putBoolean("ischange", true);
						if(mark == 0){
							if(binding == 1){
								// Set before the start so CompanyListActivity sees sourceFlag 3
								// when it opens; 400 is the request code its result will carry.
								CompanyListActivity.sourceFlag = 3;
								Intent intent = new Intent();
								intent.setClass(this, CompanyListActivity.class);
								startActivityForResult(intent, 400);
							}else{
								follow(tid);
							}
						}else if(mark == 1){
							// The local pin is removed only after the server confirms the
							// unfollow. If the request fails, the topic stays followed and pinned.
							unfollow(tid);
							
						}
						break;
					case R.id.dgq_attention_dialog_tv_back:// 返回
						prefs.putBoolean("ischange", false);
						finish();
						break;
					default:
						break;
					}
				} finally {
					ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
				}
		

	}

	/**
	 * 关注话题
	 * 
	 * @param model_id
	 *            话题id
	 */
	private void follow(int model_id) {
		AsyncRequestClient.request(ApiRequests.addTownTalkSubscription(model_id), new ResultListener() {
			@Override
			public void onSuccess(int statusCode, String msg, Object object) {
				// Only status 0 counts as followed; any other status, like onFailure, leaves mark
				// and the label unchanged and keeps the dialog open.
				if (statusCode == 0) {
					mark = 1;
					attentionButton.setText("取消关注");
					finish();
				}

			}

			@Override
			public void onFailure(int statusCode, String msg, Object object) {
			}
		});
	}

	private void unfollow(int model_id) {
		AsyncRequestClient.request(ApiRequests.cancelTownTalkSubscription(model_id), new ResultListener() {
			@Override
			public void onSuccess(int statusCode, String msg, Object object) {
				if (statusCode == 0) {
					mark = 0;
					// model_id is the tid passed in, so the topic's pin is dropped together with
					// its subscription.
					logManager.cancelTopTopic(model_id);
					attentionButton.setText("关注");
					Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK);
					finish();
				}

			}

			@Override
			public void onFailure(int statusCode, String msg, Object object) {
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		// Replaces the dialog layout with dgq_null_act before the base teardown, which takes the
		// old view tree out of the window first.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();		
	}
	
	
}
