/*
 * Lets the user find, bind to or create a company in a chosen city. On creation a CityFetcher
 * resolves the city, area and ids, and its callback loads the default company list. Each edit in
 * the search box, once the city is ready, sends a keyword search through AsyncRequestClient, and
 * any response whose keyword is not the latest one is dropped. Tapping a row either returns that
 * company's details to the caller, or asks for confirmation and then binds by tid, or creates the
 * company when its tid is 0. The static sourceFlag and the "frow_where" extra decide which result
 * code or screen follows.
 */
package com.dalvario.dgq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.CompanyListAdapter;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.entity.Company;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.location.City2;
import com.dalvario.zhaogongzuowang.location.GpsLocator;

import com.dalvario.zhaogongzuowang.request.BaseRequest;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.sensorsdata.analytics.android.sdk.aop.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 返回消息码定义:
 1000 - 修改工作单位成功
 1001 - 选择工作单位成功
 1002 - 选择工作单位成功
 * 
 */
@SuppressLint("InlinedApi")
public class CompanyListActivity extends BaseActivity implements
		View.OnClickListener {

	private AutoListView listView;
	private CompanyListAdapter companyAdapter;
	int offsetX = 0, offsetY = 0;
	private TextView cityText, cancelText, searchTitle, createCompanyText,
			resultText;
	private ImageView downIcon;
	EditText fullNameEdit;
	private ProgressBar progressBar;
	private EditText searchEdit;
	private LinearLayout noCompanyLayout;
	private String searchKeyword = "";
	/**
	 * Set by loadCompanies and not cleared anywhere here, so only the first city callback triggers
	 * the default load.
	 */
	private boolean searching; // 正在查找状态, 防止定位回调
	private String searchedKeyword; // 最近一次查找的关键词, 旧的返回结果不再显示
	private PopupWindow resultPopup, addPopup;
	Context context;
	// 公司列表相关
	private RequestClient searchService;
	private RequestSender companyService;
	private List<Company> companies;
	private TopicParser companyParser;
	private LinearLayout topicFootLayout, readAllTopicLayout,
			createTopicLayout;
	private TextView createTopicText, readAllText;
	/**
	 * Tid of the last tapped row. 0 routes to company creation, and createCompany overwrites it
	 * with the tid the server returns.
	 */
	int selectedTid = 0;
	/**
	 * 1 when the fetched city equals cityName ignoring case, otherwise 0.
	 */
	int cityMatched;
	/**
	 * cityName starts from the session city and may be replaced by the city picker. cityExtra
	 * keeps the fetcher's fullpro_city for createCompany.
	 */
	String cityName = "", cityExtra = "";
	/**
	 * Becomes true on the first city callback. Keyword searches are not sent before then.
	 */
	boolean cityReady = false;
	/**
	 * Keep the last ids the fetcher reported that were not "0".
	 */
	String cityId = "", areaId = "";
	boolean tidEmpty = false;
	private String companyTitle = "", companyName = "";
	/**
	 * bindCompanyOk is read from the "BindCompanyOK" preference. fromPostList is recomputed from
	 * sourceFlag on every resume.
	 */
	boolean bindCompanyOk = false, fromPostList = false;
	private String pendingText = "";
	/**
	 * "appl_recom" switches row taps to returning a result. "searchorinvite" switches binding and
	 * selection to setResult plus finish.
	 */
	public String fromWhere = "";
	CityFetcher.FetchListener cityCallback;
	private CityFetcher locationHelper;
	public PrefsManager prefs;
	int lastIndex = 0;
	/**
	 * Static, so the value is shared by every instance. Values 1 or 3 mark the post-list origin,
	 * and 3 also changes the result codes in jumpToPostList.
	 */
	public static int sourceFlag = 0;
	private GpsLocator searchHelper;
	private City2 bindManager;
	private BaseRequest companyBinder;
	private AlertDialogHelper confirmDialog;
	private LoadingDialog loadingDialog;
	private BaseRequest companyRepo;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_company_list);
		context = this;
		activity = this;
		// initViews must run before initData, because initData attaches listeners to the views
		// found there, including the footer's createTopicLayout.
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		// Recomputed on every resume, so a sourceFlag change made while another screen was on top
		// takes effect before the next tap.
		super.onResume();
		if (sourceFlag == 1 || sourceFlag == 3)
			fromPostList = true;
		else {
			fromPostList = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the city fetcher started in initData, then the GpsLocator, before replacing the
		// layout.
		locationHelper.stop();
		searchHelper.stopLocating();
		setContentView(R.layout.dgq_null_act);
	}

	@Override
	protected void initViews() {
		cityText = (TextView) findViewById(R.id.tv_city);
		downIcon = (ImageView) findViewById(R.id.iv_down);
		listView = (AutoListView) findViewById(R.id.company_listview);
		searchTitle = (TextView) findViewById(R.id.tv_search_title);
		searchEdit = (EditText) findViewById(R.id.et_search);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		noCompanyLayout = (LinearLayout) findViewById(R.id.ll_nocompany);
		createCompanyText = (TextView) findViewById(R.id.tv_create_company);
		resultText = (TextView) findViewById(R.id.tv_search_result);
		progressBar = (ProgressBar) findViewById(R.id.pb_searching);
		prefs = PrefsManager.getInstance();
		// The footer is added here, before initData calls setAdapter. Older ListView versions
		// require footers to be added before the adapter is set.
		initFooterView();
	}

	@Override
	protected void initData() {
		searchHelper = new GpsLocator(context, activity);
		companyBinder = new BaseRequest(context);
		bindManager = new City2();
		companyRepo = new BaseRequest(context);
		// Refresh is disabled because every search replaces the whole list in place.
		listView.setRefreshMode(ALVRefreshMode.DISABLE);
		searchService = new RequestClient(context);
		companyService = new RequestSender(context);
		companyParser = new TopicParser(context);
		companies = new ArrayList<>();
		confirmDialog = new AlertDialogHelper(context);
		loadingDialog = new LoadingDialog(context);
		companyAdapter = new CompanyListAdapter(context, listView, companies);
		cityName = BaseApp.userSession.myCity;
		// The session city may be null. It is normalized to "" so the length checks below and in
		// the callback do not throw.
		if (cityName == null) {
			cityName = "";
		}
		// With no session city, the layout's default text stays.
		cityText.setText(cityName.length() > 0 ? cityName : cityText.getText()
				.toString().trim());
		bindCompanyOk = prefs.getBoolean("BindCompanyOK", false);
		Intent i = getIntent();
		// The extra is read under the key "frow_where", so callers must send it with exactly that
		// key.
		if (i.hasExtra("frow_where")) {
			fromWhere = i.getStringExtra("frow_where");
		} else {
			fromWhere = "";
		}
		if (fromWhere.equals("appl_recom")) {
			searchTitle.setText("查询公司");

		}

		createTopicLayout.setOnClickListener(this);

		// 搜索动态加载关键词相关
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchKeyword = searchEdit.getText().toString();
				// 如果搜索关键字与城市都已经具备则开始搜索
				if (!searchKeyword.equals("") && cityReady) {
					companyAdapter.setKeyword(searchKeyword); // 给适配器传入关键词
					progressBar.setVisibility(View.VISIBLE);
					loadCompanies(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cityCallback = new CityFetcher.FetchListener() {
			@Override
			public void onFetched(int status, String id, String area_id, String city,
					String fullpro_city) {
				// An id of "0" is ignored so an earlier value survives. For example, onFetched
				// with id "0" and area_id "12" keeps cityId and sets areaId to "12".
				if (!id.equals("0")) {
					cityId = id;

				}
				if (!area_id.equals("0")) {
					areaId = area_id;

				}
				cityExtra = fullpro_city;

				if (city == null) {
					city = "";
				}
				// A city that is already known is not overridden. For example, if cityName is "A"
				// and the fetched city is "B", the name stays "A" and cityMatched becomes 0.
				if (cityName.length() == 0) {
					cityName = city;
				}
				if (cityName.equalsIgnoreCase(city)) {
					cityMatched = 1;
				} else {
					cityMatched = 0;
				}
				cityText.setText(cityName.length() > 0 ? cityName : cityText
						.getText().toString().trim());

				// 获取缺省城市成功, 开始加载公司列表
				if (!cityReady) {
					cityReady = true;
				}
				// 开始加载数据
				if (!searching) {
					// Posted to the UI thread because loadCompanies reads the search box and
					// updates views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadCompanies(true);
						}
					});
				}
			}
		};

		// 获得当前缺省城市和id
		locationHelper = new CityFetcher(cityCallback);
		locationHelper.start();

		cancelText.setOnClickListener(this);

		// 公司列表显示逻辑
		listView.setAdapter(companyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int pos, long arg3) {
				try {
					// The join point is built before the body runs, and the analytics aspect
					// receives it in finally. So it fires even on the early return. Any throwable
					// is rethrown unchecked.
					JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
							new Object[] { arg0, view,
									Conversions.intObject(pos),
									Conversions.longObject(arg3) });
					try {
						// The list can be replaced by an asynchronous search between layout and
						// tap, so a position past the end is ignored.
						if (companies.size() <= pos) {
							return; // 列表由于异步加载可能发生变化, 不再允许点击
						}
						final Company selected = companies.get(pos);
						selectedTid = selected.tid;
						companyTitle = selected.title;
						companyName = selected.company;
						final String address = selected.address;
						if (fromWhere.equals("appl_recom")) {
							new AlertDialogHelper(context)
									.showDialog(("您选择的公司是：" + companyName),
											new AlertDialogHelper.ResultCallback() {
												@Override
												public void onResult(int result) {
													// Result 0 from the dialog returns code 501 with the
													// name, coordinates, city and address, then
													// finishes. Any other result leaves the list open.
													switch (result) {
													case 0:
														Intent intent = new Intent();
														intent.putExtra("title",
																companyName);
														intent.putExtra("lat",
																selected.lat);
														intent.putExtra("lng",
																selected.lng);
														intent.putExtra("city", cityName);
														intent.putExtra("address",
																address);
														setResult(501, intent);
														CompanyListActivity.this
																.finish();
														break;
													default:
														break;
													}
												}
											});

						} else {
							hideKeyboard();
							if (selectedTid == 0) {
								tidEmpty = true;
							} else {
								tidEmpty = false;
							}
							// While the result popup is showing, a tap only dismisses it.
							if (resultPopup != null && resultPopup.isShowing()) {
								resultPopup.dismiss();
							} else {
								// Confirmation is required when coming from the post list or when
								// no company is bound yet. Otherwise the selection proceeds at
								// once.
								if (fromPostList || !bindCompanyOk) {
									showBindDialog(tidEmpty);
								} else {
									onCompanySelected();
								}
							}
						}
					} finally {
						AdapterViewOnItemClickListenerAspectj.aspectOf()
								.onItemClickAOP(joinPoint);
					}
				} catch (Throwable throwable) {
					throw sneakyThrow(throwable);
				}
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false lets the list still scroll and deliver item clicks after the
				// keyboard is hidden.
				return false;
			}
		});

		cityText.setOnClickListener(this);
		downIcon.setOnClickListener(this);
		noCompanyLayout.setOnClickListener(this);

	}

	private void initFooterView() {
		View footerView = View.inflate(this,
				R.layout.dgq_search_list_foot, null);
		listView.addFooterView(footerView);
		createTopicText = (TextView) footerView
				.findViewById(R.id.tv_list_create_Topic);
		readAllText = (TextView) footerView.findViewById(R.id.tv_readall);
		createTopicLayout = (LinearLayout) footerView
				.findViewById(R.id.ll_create_list_topic);
		readAllTopicLayout = (LinearLayout) footerView
				.findViewById(R.id.ll_readall_topic);
		topicFootLayout = (LinearLayout) footerView
				.findViewById(R.id.ll_topic_foot);
	}

	private void loadCompanies(final boolean defaultSearch) {
		// The default listing sends a literal pair of double quotes as the name, with flag 1. A
		// keyword search sends the keyword with flag 0.
		String cName = "\"\"";
		searchKeyword = searchEdit.getText().toString().trim();
		searching = true;
		final String keyword = searchKeyword;
		// Each response compares its captured keyword with this field. For example, if "ab" is
		// typed and then "abc", a late reply for "ab" no longer matches and is dropped.
		searchedKeyword = keyword;
		AsyncRequestClient.request(defaultSearch ? ApiRequests.searchCompanies(
				cName,
				cityName, 1,
				cityId, areaId // 列出缺省量
		) : ApiRequests.searchCompanies(
				searchKeyword,
				cityName, 0,
				cityId, areaId), new ResultListener() {

			@Override
			public void onSuccess(int rcode, String msg, Object object) {
				if (!keyword.equals(searchedKeyword)) {
					return;
				}
				if (rcode == 0) {
					// 正确的返回结果, 开始解析
					BaseApp.userSession.updateStringField("myCity", cityName);
					List<Company> companys = companyParser
							.parseCompanies(object);
					// Rows with a null or empty address are removed. i-- re-checks the element
					// that shifts into slot i. For example, with [x no address, y no address, z],
					// x and y are removed and only z is kept.
					for (int i = 0; i < companys.size(); i++) {
						if (companys.get(i).address == null
								|| companys.get(i).address.length() == 0) {
							companys.remove(i);
							i--;
						}
					}
					// The adapter holds this same list, so it is refilled in place rather than
					// reassigned.
					companies.clear();
					companies.addAll(companys);
					listView.setEndMark(JsonUtils
							.getIntValue(object, "endMark"));
					// Display mode 1 is used for keyword results and 0 for the default listing.
					if (!defaultSearch) {
						resultText.setText("您搜到了这些公司");
						companyAdapter.setDisplayMode(1);
					} else {
						companyAdapter.setDisplayMode(0);
					}
					listView.setVisibility(View.VISIBLE);
					hideKeyboard();
					companyAdapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
					topicFootLayout.setVisibility(View.VISIBLE);
					// The footer offers to create the typed keyword as a new company, or a generic
					// new company when the box is empty.
					if (!TextUtils.isEmpty(searchKeyword)) {
						createTopicText.setText("创建“" + searchKeyword
								+ "”为新公司/工厂");
					} else { 
						createTopicText.setText("创建新公司/工厂");
					}

					if (companys.size() == 0) {
						resultText.setText("没有搜到与" + searchKeyword
								+ "相关的公司");
					}
				}
			}

			@Override
			public void onFailure(int rcode, String msg, Object object) {
				if (!keyword.equals(searchedKeyword)) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				resultText.setText("没有搜到与" + searchKeyword + "相关的公司");
			}

		});

	}

	private void bindCompany(final int tid) {

		hideKeyboard();
		AsyncRequestClient.request(ApiRequests.updateCompany(tid),
				new ResultListener() {
					@Override
					public void onSuccess(int rcode, String msg, Object object) {
						// Only rcode 0 saves the tid and name to the session and to preferences
						// and then leaves through finishBinding.
						if (rcode == 0) {
							BaseApp.userSession.updateIntField("bindingTid", tid);
							BaseApp.userSession.updateStringField("company", companyName);
							prefs.putString("companyname", companyName);
							finishBinding();
						}
						showToast("绑定成功!");
					}

					@Override
					public void onFailure(int rcode, String msg, Object object) {
						showToast(msg);
					}
				});
	}

	private void finishBinding() {
		if (resultPopup != null && resultPopup.isShowing()) {
			resultPopup.dismiss();
			resultPopup = null;
		}
		// The "bindChanged" cache flag is set before leaving. The "searchorinvite" origin gets
		// result 1000 with bindok set; every other origin opens SetupActivity. Both paths finish
		// this screen.
		app.putCache("bindChanged", true);
		if (fromWhere.equalsIgnoreCase("searchorinvite")) {
			Intent intent = new Intent();
			intent.putExtra("bindok", true);
			setResult(1000, intent);
			finish();

		} else {
			Intent intent = new Intent();
			intent.setClass(context, SetupActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void onCompanySelected() {
		// A tid of 0 goes to onCompanyChosen. Any other tid goes to jumpToPostList.
		if (tidEmpty) {
			onCompanyChosen(companyTitle, companyName);
		} else {
			jumpToPostList(selectedTid);
		}
	}

	private void onCompanyChosen(String companyTitle, String companyName) {
	}

	private void jumpToPostList(int tid) {
		if (resultPopup != null && resultPopup.isShowing()) {
			resultPopup.dismiss();
			resultPopup = null;
		}
		// With sourceFlag 3, "searchorinvite" returns result 1001 and other origins return 300.
		// With any other sourceFlag, "searchorinvite" returns 1002 and other origins start
		// PostListActivity without finishing. Each intent carries tid and towntalk.
		if (sourceFlag == 3) {
			if (fromWhere.equalsIgnoreCase("searchorinvite")) {
				{
					Intent intent = new Intent();
					intent.putExtra("tid", tid);
					intent.putExtra("towntalk", companyTitle);
					intent.setClass(context, SearchOrInviteActivity.class);
					setResult(1001, intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("tid", tid);
				intent.putExtra("towntalk", companyTitle);
				intent.setClass(context, PostListActivity.class);
				setResult(300, intent);
				finish();
			}

		} else {
			if (fromWhere.equalsIgnoreCase("searchorinvite")) {
				{
					Intent intent = new Intent();
					intent.putExtra("tid", tid);
					intent.putExtra("towntalk", companyTitle);
					intent.setClass(context, SearchOrInviteActivity.class);
					setResult(1002, intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, PostListActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("towntalk", companyTitle);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch reads resultCode, not requestCode, so the city picker must return 1001. Only
		// cityName and the label change; cityId and areaId keep the fetched values.
		switch (resultCode) {
		case 1001:
			cityName = data.getStringExtra("name");
			cityText.setText(cityName);
			break;
		default:
			break;
		}
	}

	public void showBindDialog(final boolean tidEmpty2) {
		// Names of 12 or more characters show their first 12 characters followed by "...". For
		// example, a 15-character name shows 12 characters and the ellipsis.
		final ConfirmDialog dialog = new ConfirmDialog(this, "你绑定的公司",
				companyName.length() < 12 ? companyName : companyName
						.substring(0, 12) + "...", "确认", "取消");
		dialog.show();
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				if (CompanyListActivity.this != null) {
					handleBind(tidEmpty2);
					dialog.dismiss();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}

		});
	}

	private void handleBind(boolean tidEmpty2) {
		if (tidEmpty2) {
			// cityReady is passed as the full-name flag, so the create request is sent with flag 1
			// once a city has been fetched and with 0 otherwise.
			createCompany(cityReady);
		} else {
			bindCompany(selectedTid);
		}
	}

	public void showAddCompanyPopup() {
		View rootView = getLayoutInflater().inflate(
				R.layout.dgq_company_add, null,
				false);
		// A full-screen, focusable popup. A touch anywhere on its root or the back key dismisses
		// it, and both buttons route to onClick.
		addPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		fullNameEdit = (EditText) rootView.findViewById(R.id.et_company_full);
		addPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		addPopup.setAnimationStyle(R.style.dgq_AnimationFade);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (addPopup != null && addPopup.isShowing()) {
					addPopup.dismiss();
					addPopup = null;
				}
				return false;
			}
		});
		// 点击返回键时
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (addPopup != null && addPopup.isShowing()) {
						addPopup.dismiss();
						addPopup = null;
					}
				}
				return false;
			}
		});
		Button btnCancel = (Button) rootView
				.findViewById(R.id.btn_add_company_cancel);
		Button btnOk = (Button) rootView
				.findViewById(R.id.btn_add_company_confirm);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// Aspect 埋点
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

			try {
				switch (v.getId()) {
				case R.id.tv_cancel:
					finish();
					break;
				case R.id.tv_city:
				case R.id.iv_down:
					Intent intent = new Intent();
					intent.setClass(context, SearchCityActivity.class);
					// Request code 1001, matched in onActivityResult by the returned result code.
					startActivityForResult(intent, 1001);
					break;
				case R.id.btn_add_company_cancel:
					addPopup.dismiss();
					break;
				case R.id.btn_add_company_confirm:
					// The company title comes from the popup's full-name field, and the request is
					// sent with flag 0.
					companyTitle = fullNameEdit.getText().toString();
					createCompany(false);
					break;
				case R.id.ll_nocompany:
					showAddCompanyPopup();
					break;
				case R.id.ll_create_list_topic:
					showAddCompanyPopup();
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

	private void createCompany(final boolean isFullName) {
		loadingDialog.showLoadingOptional("正在创建中,请稍后..", true);
		// Flag 1 or 0 is the third argument. selectedTid and companyTitle are also sent, with the
		// title in two positions.
		AsyncRequestClient.request(
				isFullName ? ApiRequests.createCompany(
						companyTitle, cityName, 1, selectedTid, companyTitle,
						cityExtra, cityId, areaId) : ApiRequests.createCompany(companyTitle,
						cityName, 0, selectedTid, companyTitle, cityExtra, cityId,
						areaId),
				new ResultListener() {
					@Override
					public void onSuccess(int rcode, String msg, Object object) {
						// The tid in the response replaces selectedTid before it is stored in the
						// session. The title is saved to the session and preferences, then
						// finishBinding leaves.
						selectedTid = JsonUtils.getResultsInt(object, "tid");
						loadingDialog.dismiss();
						BaseApp.userSession.updateIntField("bindingTid", selectedTid);
						BaseApp.userSession.updateStringField("company", companyTitle);
						prefs.putString("companyname", companyTitle);
						finishBinding();
						showToast("创建成功，请等待审核");
					}

					@Override
					public void onFailure(int rcode, String msg, Object object) {
						loadingDialog.dismiss();
						showToast(msg);
					}
				});
	}

	protected void hideKeyboard() {
		try {
			// Only a focused view has a window token to hide the keyboard from. Any exception is
			// printed rather than propagated.
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 replaces the list with the parsed payload, records its size as the
				// last page size, and switches to display mode 0.
				listData = msg.obj;
				progressBar.setVisibility(View.GONE);
				List<Company> companies0 = companyParser
						.parseCompanies(listData);
				companies.clear();
				companies.addAll(companies0);
				listView.setLastPageSize(companies0.size());
				companyAdapter.setDisplayMode(0);
				companyAdapter.notifyDataSetChanged();
				break;

			}
		}
	};
	Object listData = null;
	/**
	 * Built once in the static initializer. Each describes the onClick or onItemClick signature
	 * that Factory.makeJP uses for each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("CompanyListActivity.java",
				CompanyListActivity.class);
		ajc$tjp_0 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick",
								"com.dalvario.dgq.CompanyListActivity",
								"android.view.View", "v", "", "void"), 851);
		ajc$tjp_1 = factory
				.makeSJP("method-execution",
						factory.makeMethodSig("1", "onItemClick",
								"com.dalvario.dgq.CompanyListActivity$4",
								"android.widget.AdapterView:android.view.View:int:long",
								"arg0:view:pos:arg3", "", "void"), 382);
	}

	// 将受检异常原样抛出, 不需要声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked throwable is thrown without being
		// declared. The RuntimeException return type lets callers write "throw sneakyThrow(t)" so
		// the compiler treats that path as ending.
		throw (T) thrown;
	}

}
