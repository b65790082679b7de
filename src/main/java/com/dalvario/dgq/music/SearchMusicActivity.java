/*
 * Lets the user search an online music catalogue by keyword, list the results and pick one. A
 * search replaces the contents of a shared list shown by a fresh adapter. Tapping an item fetches
 * that song's details, stores the parsed MusicInfo in the application cache under "musicInfoAdd"
 * and finishes with result code 700. The back button or back key finishes with the same code and
 * the result "finish". Each click handler reports to an analytics aspect after its body runs.
 */
package com.dalvario.dgq.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.MusicListAdapter;
import com.dalvario.dgq.parser.MusicParser;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicActivity extends BaseActivity implements View.OnClickListener {
	private EditText searchInput;
	private RequestSender searchHelper;
	private TextView searchButton;
	private MusicParser jsonParser;
	private ListView resultList;
	Context activityContext;
	private List<MusicInfo> musicList;
	private ImageView backButton;
	private MusicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dgq_search_music);

		// Views are looked up first because initData attaches listeners to them.
		initViews();

		initData();
	}

	@Override
	protected void initViews() {
		activityContext = this;
		searchInput = (EditText) findViewById(R.id.et_search_music);
		searchButton = (TextView) findViewById(R.id.btn_search_music);
		resultList = (ListView) findViewById(R.id.alv_search_list);
		backButton = (ImageView) findViewById(R.id.searc_music_back);
	}

	@Override
	protected void initData() {
		searchHelper = new RequestSender(this);
		jsonParser = new MusicParser();
		musicList = new ArrayList<MusicInfo>();
		searchButton.setOnClickListener(this);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				try {
					org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(
							onItemClickStaticPart, this, this,
							new Object[] { arg0, arg1, org.aspectj.runtime.internal.Conversions.intObject(position),
									org.aspectj.runtime.internal.Conversions.longObject(arg3) });
					try {
						// position indexes musicList, the same list the adapter shows, so the
						// details request uses the tapped row's songId.
						AsyncRequestClient.request(ApiRequests.getXiamiMusicDetail(musicList.get(position).songId),
								new ResultListener() {
									@Override
									public void onSuccess(int code, String showMsg, Object data) {
										MusicInfo music = MusicParser.parseMusicInfo(data);
										if (music != null) {
											// The song itself travels through the application
											// cache; the result intent carries only posttype 1 and
											// result "ok".
											app.putCache("musicInfoAdd", music);
											Intent intent = new Intent();
											intent.putExtra("posttype", 1);
											intent.putExtra("result", "ok");
											setResult(700, intent);
											finish();
										} else {
											showLoading("未找到数据源!");
										}
									}

									@Override
									public void onFailure(int code, String showMsg, Object data) {
										// Only a failure whose message equals this exact text
										// produces a toast; other failures stay silent.
										if (showMsg.equals("数据不存在")) {
											showToast("由于版权问题，你不能使用本音乐。换个心情，换一首歌吧！");
										}
									}
								});
					} finally {
						// Running in finally reports the click to the analytics aspect even when
						// the handler body throws.
						AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
					}
				} catch (Throwable throwable) {
					// Any throwable, checked or not, is rethrown unchanged without being declared.
					throw sneakyThrow(throwable);
				}
			}
		});

		backButton.setOnClickListener(this);
	}

	private static org.aspectj.lang.JoinPoint.StaticPart onClickStaticPart = null;

	private static org.aspectj.lang.JoinPoint.StaticPart onItemClickStaticPart = null;

	/**
	 * Builds the static join-point descriptions (method name, declaring type and parameter types)
	 * that each click handler pairs with its arguments; the static block runs this once when the
	 * class loads.
	 */
	private static void initPointcuts()
	{
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SearchMusicActivity.java",
				SearchMusicActivity.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
				"com.dalvario.dgq.music.SearchMusicActivity", "android.view.View", "arg0", "", "void"), 125);
		onItemClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
				"com.dalvario.dgq.music.SearchMusicActivity$1",
				"android.widget.AdapterView:android.view.View:int:long", "arg0:view:postion:arg3", "", "void"), 85);
	}

	static {
		initPointcuts();
	}

	@Override
	public void onClick(View arg0) {
		try {
			org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this,
					this, arg0);
			try {

				switch (arg0.getId()) {
				case R.id.btn_search_music:
					// A new adapter is bound to the same musicList before the request so that the
					// success callback has an adapter to notify.
					adapter = new MusicListAdapter(this, musicList);
					resultList.setAdapter(adapter);
					searchMusic();
					hideKeyboard();
					break;
				case R.id.searc_music_back:
					Intent backIntent = new Intent();
					backIntent.putExtra("result", "finish");
					setResult(700, backIntent);
					SearchMusicActivity.this.finish();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 搜索音乐
	 */
	private void searchMusic() {
		AsyncRequestClient.request(ApiRequests.searchXiamiList(searchInput.getText().toString()), new ResultListener() {
			@Override
			public void onSuccess(int r_code, String showMsg, Object data) {
				// Only result code 0 is treated as data; the list is cleared and refilled in place
				// because the adapter holds this same list object.
				if (r_code == 0) {
					List<MusicInfo> temp_music_list = MusicParser.parseMusicList(data);
					musicList.clear();
					musicList.addAll(temp_music_list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int code, String showMsg, Object data) {
				showLongToast(showMsg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "finish");
			setResult(700, intent);
			finish();
		}
		// Returns false for every key, reporting the event as unhandled; for BACK the activity is
		// already finishing.
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from the window of the view that currently has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 不声明地重新抛出任意异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is needed, and
		// the erased cast leaves the original throwable untouched; the RuntimeException return
		// type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
