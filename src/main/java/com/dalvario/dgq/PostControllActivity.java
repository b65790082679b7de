/*
 * Shows an action panel for a post or its author, offering private message, share, report and
 * block, and sends the chosen action to the server. The launching intent supplies the post and
 * author ids, controllType (1 for a post, 2 for a user) and from_where, which is "adapter" or
 * "activity". These two values decide which buttons show and what happens after a request returns.
 * Clicks on the panel and on the report-reason dialog all go to onClick. Reports go through
 * submitReport, and blocks through showBlockConfirm and then submitBlock, both via
 * AsyncRequestClient; most successful actions store the item's position in prefs.
 */
package com.dalvario.dgq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PostControllActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView blockButton;// 屏蔽按钮
	private TextView reportButton;// 举报按钮
	private TextView shareButton;//分享按钮
	private RelativeLayout mainLayout;//佈局
	private View divider;//分享区下方的view；
	private TextView privateButton;//私信按钮
	/**
	 * 1 reports the thread and 2 reports the user; 2 also relabels the block button and hides
	 * share and private message.
	 */
	private int controllType = 1;//点击举报的类型；
	private int threadId;// 浏览贴子的时候
	private int tid = 0;// 所有贴子id
	private String author; // 发贴人姓名
	private int uid;// 发贴人ID
	private int sex;// 发贴人性别
	private int feeling;// 发贴人心情
	private int rank;// 发贴人等级
	private String rankIcon;//发贴人等级图标
	/**
	 * Defaults to -1 when the intent carries no position; written to prefs after successful report
	 * and block actions.
	 */
	private int position; // 该条信息的位置
	private String towntalk;//转发信息
	private String color;
	private String image;//分享用的图片
	private String message;//信息内容，留给分享使用
	/**
	 * Read from the from_where extra; every branch calls equalsIgnoreCase on it, so callers must
	 * pass it.
	 */
	private String fromWhere;//点击举报是从哪个页面开始的
	private RequestSender presenter;
	Context context;
	private String reason;//举报的理由
	private static JoinPoint.StaticPart clickJoinPoint = null; 
	AlertDialogHelper confirmDialog;
	/**
	 * Created only in showReportDialog, so the reason cases in onClick rely on that dialog having
	 * been shown.
	 */
	AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dgq_activity_jubao);
		context = PostControllActivity.this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		blockButton = (TextView) findViewById(R.id.tv_pinbi);
		reportButton = (TextView) findViewById(R.id.tv_jubao);
		shareButton = (TextView) findViewById(R.id.tv_fenxian);
		divider = findViewById(R.id.tv_fenxian_view);
		privateButton = (TextView) findViewById(R.id.tv_private);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_controll_main);
	}

	@Override
	protected void initData() {
		confirmDialog = new AlertDialogHelper(context);
		presenter = new RequestSender(this);
		Intent intent = getIntent();
		controllType = intent.getIntExtra("controllType", 1);
		threadId = intent.getIntExtra("thid", 0);
		position = intent.getIntExtra("position", -1);
		tid = getIntent().getIntExtra("tid", 0);
		towntalk = intent.getStringExtra("towntalk");
		color = intent.getStringExtra("color");
		image = intent.getStringExtra("image");
		message = intent.getStringExtra("message");
		fromWhere= intent.getStringExtra("from_where");
		
		// The from_where check runs first and the controllType check second, so the second wins
		// for the share button: type 1 shows it even from "adapter", while the divider stays
		// hidden.
		if(fromWhere.equalsIgnoreCase("adapter")){
			shareButton.setVisibility(View.GONE);//从adapter中过来，分享都不可见
			divider.setVisibility(View.GONE);
		}else if(fromWhere.equalsIgnoreCase("activity")){
			shareButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		if (controllType == 2) {
			blockButton.setText("黑名单");
			shareButton.setVisibility(View.GONE);
			privateButton.setVisibility(View.GONE);
			reportButton.setVisibility(View.VISIBLE);
		}else if(controllType==1){
			shareButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.VISIBLE);
		}
		author = intent.getStringExtra("author");
		uid = intent.getIntExtra("uid", 0);
		sex = intent.getIntExtra("sex", 0);
		feeling = intent.getIntExtra("feeling", 0);
		rank = intent.getIntExtra("rank", 0);
		rankIcon = intent.getStringExtra("rank_icon");
		shareButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		privateButton.setOnClickListener(this);
	}
	private static void initJoinPoints() {
		Factory factory = new Factory("PostControllActivity.java", PostControllActivity.class);

		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.PostControllActivity", "android.view.View", "arg0", "",
						"void"), 137);
	}
	static {
		initJoinPoints();
	}
	@Override
	public void onClick(View arg0) {
		try {
			// The join point is built before the switch and sent to the click aspect in finally,
			// so each click is reported even if a branch throws.
			JoinPoint joinPoint = Factory.makeJP(
					clickJoinPoint, this, this, arg0);
			try {
				switch (arg0.getId()) {
				//私信
				case R.id.tv_private:
					finishWithResult();
					break;
				//分享
				case R.id.tv_fenxian:
					startShare();
					break;
				//举报
				case R.id.tv_jubao:
					showReportDialog();
					break;
				//屏蔽
				case R.id.tv_pinbi:
					showBlockConfirm();
					// The panel hides while the confirm dialog is up; the dialog's -1 result shows
					// it again.
					mainLayout.setVisibility(View.GONE);
					break;
				//垃圾广告
				case R.id.tv_jubao_lajigg:
					reason = "垃圾广告";
					// Each reason button sets reason, sends the report with the current ids and
					// type, then cancels the reason dialog without waiting for the reply.
					submitReport(threadId, uid, reason, controllType);
					alertDialog.cancel();
					break;
				//色情暴力
				case R.id.tv_jubao_seqing:
					reason = "色情暴力";
					submitReport(threadId, uid, reason, controllType);
					alertDialog.cancel();
					break;
				//人身攻击
				case R.id.tv_jubao_reshengj:
					reason = "人身攻击";
					submitReport(threadId, uid, reason, controllType);	
					alertDialog.cancel();
					break;
				//违法违规
				case R.id.tv_jubao_weifa:
					reason = "违法违规";
					submitReport(threadId, uid, reason, controllType);	
					alertDialog.cancel();
					break;
				//虚假广告
				case R.id.tv_jubao_xujiagg:
					reason = "虚假谣言";
					submitReport(threadId, uid, reason, controllType);	
					alertDialog.cancel();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			// rethrow always throws; the throw keyword only satisfies the compiler's flow
			// analysis.
			throw rethrow(throwable);
		}

	}
	
	private void finishWithResult(){
		// From "adapter" the click does nothing and the panel stays open; from "activity" the
		// caller gets result 360 with result=ok.
		if(fromWhere.equalsIgnoreCase("adapter")){
			
		}else if(fromWhere.equalsIgnoreCase("activity")){
			Intent intent = new Intent();
			intent.putExtra("result", "ok");
			setResult(360, intent);
			finish();
		}
	}
	/**
	 * 开始分享
	 */
	private void startShare() {
		Intent intent = new Intent();
		// ShareActivity is told the source is "PostedAdapter" with shareType 1, whatever
		// from_where this panel got; the panel finishes right after launching it.
		intent.putExtra("from_where", "PostedAdapter");
		intent.putExtra("tid", tid);
		intent.putExtra("thid", threadId);
		intent.putExtra("towntalk", towntalk);
		intent.putExtra("shareType", 1);
		intent.putExtra("image", image);
		intent.putExtra("message", message);
		intent.setClass(PostControllActivity.this, ShareActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 举报对话框
	 */
	public void showReportDialog() {
		// The dialog is shown first, then its window gets the reason layout; every reason view
		// uses this activity as listener, so their clicks land in onClick.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dgq_jubao_item_dialog);
		window.findViewById(R.id.tv_jubao_seqing).setOnClickListener(this);
		window.findViewById(R.id.tv_jubao_weifa).setOnClickListener(this);
		window.findViewById(R.id.tv_jubao_lajigg).setOnClickListener(this);
		window.findViewById(R.id.tv_jubao_reshengj).setOnClickListener(this);
		window.findViewById(R.id.tv_jubao_xujiagg).setOnClickListener(this);
	}
	
	/**
	 * 提交举报
	 */
	public void submitReport(int threadId,int uid,String reason,int controllType) {
		ApiRequest apiRequest = null;
		// Type 1 reports the thread by threadId and type 2 the user by uid; the reason text is
		// sent as given.
		if(controllType==1){
			apiRequest = ApiRequests.reportThread(threadId, reason);
		}else if (controllType == 2) {
			apiRequest = ApiRequests.reportUser(uid, reason);
		}
		AsyncRequestClient.request(apiRequest, new ResultListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				// From "adapter" the panel always finishes after showing either the server text or
				// the thank-you text; only a thread report also stores position.
				if(fromWhere.equalsIgnoreCase("adapter")){
					switch (controllType) {
					case 1:
						if (code == 0) {
							prefs.putInt("position",position);
							showLoading("举报成功，我们会尽快处理；感谢您让打工圈更加安静和谐。");
						} else {
							showLoading(message);
						}
						finish();
						break;
					case 2:
						if (code == 0) {
							showLoading("举报成功，我们会尽快处理；感谢您让打工圈更加安静和谐。");
						} else {
							showLoading(message);
						}
						finish();
						break;
					}
				}else if(fromWhere.equalsIgnoreCase("activity")){
					// From "activity" a successful thread report returns result 330 with the
					// thank-you text under "result" and finishes; a successful user report shows
					// nothing and the panel stays open, while any non-zero code shows the server
					// message.
					switch (controllType) {
					case 1:
						if (code == 0) {
							prefs.putInt("position",position);
							Intent intent = new Intent();
							intent.setClass(context, CommentsActivity.class);
							intent.putExtra("result", "举报成功，我们会尽快处理；感谢您让打工圈更加安静和谐。");
							setResult(330, intent);
							finish();
						} else {
							showLoading(message);
						}
						break;
					case 2:
						if (code != 0) {
							showLoading(message);
						}
						break;
					}
				}
	
			}

			@Override
			public void onFailure(int code, String message, Object data) {
				// onFailure only shows the message and leaves the panel open.
				showLoading(message);
			}

		});
	}

	
	private void submitBlock(int threadId,int controllType) {
		// addBan takes the type first and threadId second; both types send the same threadId
		// field.
		ApiRequest apireration = ApiRequests.addBan(controllType,threadId);
		AsyncRequestClient.request(apireration, new ResultListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				if(fromWhere.equalsIgnoreCase("adapter")){
					// Success needs code 0 and non-null data; then position is stored and the
					// panel finishes. Across sources the one difference is that a user block from
					// "adapter" shows fixed text instead of the server message.
					if (code == 0 && data != null) {
						if(controllType==2){
						showLongToast("屏蔽成功，我们会尽快处理；感谢您让打工圈更加安静和谐。");
						prefs.putInt("position",position);
						finish();
						}else if(controllType==1){
							showLongToast(message);
							prefs.putInt("position",position);
							finish();
						}
					} else {
						showLongToast(message);
					}
				}else if(fromWhere.equalsIgnoreCase("activity")){
					if (code == 0 && data != null) {
						if(controllType==2){
						showLongToast(message);
						prefs.putInt("position",position);
						finish();
						}else if(controllType==1){
							showLongToast(message);
							prefs.putInt("position",position);
							finish();
						}
					} else {
						showLongToast(message);
					}
				}
			
			}

			@Override
			public void onFailure(int code, String message, Object data) {
				showLongToast(message);
			}
		});
	}
	
	/**
	 * 显示确认屏蔽对话框
	 */
	private void showBlockConfirm() {
		confirmDialog.showDialog("爱是熟知，恨也是熟知，你确定让他滚粗吗？屏蔽后无法解除！！！",
				new AlertDialogHelper.ResultCallback() {

					@Override
					public void onResult(int which) {
						// -1 restores the hidden panel and 0 sends the block; any other value
						// leaves the panel hidden.
						switch (which) {
						case -1:
							mainLayout.setVisibility(View.VISIBLE);
							break;

						case 0:
							submitBlock(threadId,controllType);
							break;
						}
					}
				});
	}
	

	
	@Override
	protected void onDestroy() {
		// Swaps in the dgq_null_act layout before the base teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The generic cast is erased, so any Throwable, checked ones included, is thrown unchanged
		// without a throws clause.
		throw (T) thrown;
	}
	
}
