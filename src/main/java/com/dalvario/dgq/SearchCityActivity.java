/*
 * Shows a city picker whose rows are grouped under letter headers and whose side letter bar jumps
 * between groups. initData starts a CityFetcher. Its first location result triggers one city-list
 * request, and the parsed list is passed through refreshHandler, which builds a new
 * CityListAdapter. Each new adapter rebuilds letterPositions and sectionLetters, which the letter
 * bar reads to scroll the list and fill a floating overlay. A tapped row either opens
 * CompanyListActivity or returns its name and code to the caller. Click handlers report to the
 * analytics aspects in finally blocks, so reporting happens even when the handler throws.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.parser.CityParser;
import com.dalvario.dgq.entity.CityInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.view.LetterListView;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SearchCityActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText, backText;
	private ImageView backButton, searchButton;
	private EditText searchEdit;
	private ProgressBar searchProgress, loadingBar;
	private ListView listView;
	private BaseAdapter adapter;
  private LetterListView letterListView;
  /**
   * Maps a section letter to the first list position of that section; it is replaced each time a
   * CityListAdapter is built.
   */
  private HashMap<String, Integer> letterPositions;
  /**
   * Parallel to the adapter's list: it holds a letter only at the index where a section starts,
   * and null elsewhere.
   */
  private String[] sectionLetters;
  private TextView overlayText;
  private Handler handler;
  private HideOverlayTask hideOverlayTask;
  private CityFetcher cityFetcher;
  private Boolean firstEntry;
  private int postType;
  Context context;
  CityParser cityParser;
  RequestSender cityLoader;
  List<CityInfo> cities;
  /**
   * Set by the first location callback and never reset, so later callbacks only update the
   * location fields.
   */
  boolean dataRequested = false;
  /**
   * Filled from the latest location callback; sortKey is handed to the parser together with the
   * raw result.
   */
  String cityName= "",cityCode= "",sortKey="";
  CityFetcher.FetchListener fetchListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_my_city);
		context=SearchCityActivity.this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tv_search_citys_title);
		backButton = (ImageView) findViewById(R.id.btn_search_citys_back);
		backText = (TextView) findViewById(R.id.tv_search_citys_back);
		searchButton = (ImageView) findViewById(R.id.iv_search_city_search);
		searchEdit = (EditText) findViewById(R.id.et_search_city_edit);
		searchProgress = (ProgressBar) findViewById(R.id.pb_search_city);
		listView = (ListView) findViewById(R.id.list_view);
		letterListView = (LetterListView) findViewById(R.id.LetterListView);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
		
	}

	@Override
	protected void initData() {
		cities = new ArrayList<CityInfo>();
		// Starts with an empty list so the ListView has an adapter before any data arrives.
		adapter = new CityListAdapter(this, cities);
		listView.setAdapter(adapter);
		cityParser = new CityParser();
		cityLoader = new RequestSender(context);
		fetchListener = new CityFetcher.FetchListener() {
        	@Override
        	public void onFetched(int locationId, String city, String provinceCityCode, String provinceCitySortkey, String description) {
        		cityName = city;
        		cityCode = provinceCityCode;
        		sortKey = provinceCitySortkey;
        		// Load the city list only once, on the first location result
        		if(!dataRequested){
        			dataRequested= true;
        			loadCities();
        		}
        	}
        };
        // The fetcher may call back more than once; each call overwrites the location fields.
        cityFetcher = new CityFetcher(fetchListener);
        cityFetcher.start();
        letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
        initOverlay();
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		
		titleText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// The row's hidden number view holds the city id, so name and code are read straight from
		// the clicked row's views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				JoinPoint joinPoint = Factory.makeJP(onItemClickJoinPoint, this, this,
						new Object[]{arg0, arg1, Conversions.intObject(arg2), Conversions.longObject(arg3)});
				try {
		            TextView nameTextView = (TextView) arg1.findViewById(R.id.name);
		            TextView numberTextView = (TextView) arg1.findViewById(R.id.number);
		            final String name = nameTextView.getText().toString();
		            final String code = numberTextView.getText().toString();
		            Intent intentc = getIntent();
		    		// Extras are read on each click; a missing "iscFrist" counts as false, so the
		    		// result path is the default.
		    		firstEntry = intentc.getBooleanExtra("iscFrist", false);
		    		postType = intentc.getIntExtra("posttype", 0);
		            if(firstEntry){
		            Intent intent = new Intent();
		    		intent.setClass(SearchCityActivity.this,CompanyListActivity.class);
		    		intent.putExtra("name", name);
		    		intent.putExtra("code", code);
		    		startActivity(intent);
		            }else{
		            // The launching intent is reused as the result, so any extras it already
		            // carried go back with name and code under result code 1001.
		            intentc.putExtra("name", name);
		            intentc.putExtra("code", code);
		            setResult(1001,intentc);
		            finish();
		            }
				} finally {
					AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
				}
			}
		});
	}
	private void loadCities(){
		// onSuccess builds a fresh list from the parser using the letter bar's letters and the
		// location sortKey, then signals the handler instead of touching the views directly.
		AsyncRequestClient.request(ApiRequests.getCityList(), new ResultListener(){
			
			@Override
			public void onSuccess(int code, String msg, Object result) {
				cities= new ArrayList<CityInfo>();
				cityParser.parseCityResults(result, sortKey);
				cities= cityParser.getCityList(letterListView.letters,sortKey);
				refreshHandler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(int code, String msg, Object result) {
				// On failure the loading bar is hidden and the message is shown; the empty list
				// stays in place.
				loadingBar.setVisibility(View.GONE);
				showToast(msg);
			}
			
		});
	}
	private Handler refreshHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshCityList(cities);
		}
	};
	private void refreshCityList(List<CityInfo> citys){
		// A new adapter is built rather than updating the old one, because its constructor is what
		// rebuilds the letter index.
		adapter = new CityListAdapter(this, citys);
		listView.setAdapter(adapter);
		loadingBar.setVisibility(View.GONE);
	}
    @Override
    protected void onResume() {

        super.onResume();
       
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The fetcher is only created in initData, hence the null guard before stopping it.
    	if(cityFetcher != null)
        	cityFetcher.stop();
    }
	private class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no matching section are ignored, so touching an empty letter does not
			// move the list.
			if(letterPositions.get(s) != null)
			{
				int position = letterPositions.get(s);
				listView.setSelection(position);
				overlayText.setText(sectionLetters[position]);
				overlayText.setVisibility(View.VISIBLE);
				// Removing the pending hide task before posting it again restarts the timer, so
				// the overlay disappears 1500 ms after the last letter change.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);  
			}
		}
		
	}
	
	private class HideOverlayTask implements Runnable
    {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
    }
	
	private class CityListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityInfo> cityList;
		
		@SuppressWarnings("unchecked")
		public CityListAdapter(Context context, @SuppressWarnings("rawtypes") List list) {
			inflater = LayoutInflater.from(context);
			cityList = (List<CityInfo>) list;
			
			
			// Example: sort keys "beijing", "baoding", "chengdu" give letterPositions {B:0, C:2}
			// and sectionLetters [B, null, C].
			letterPositions = new HashMap<String, Integer>();
			sectionLetters = new String[list.size()];
			
			for(int i = 0; i < list.size(); i++)
			{
				String currentStr = getSectionLetter(((List<CityInfo>) list).get(i).sort.toString());
				// The first row is compared against " ", which never equals a section letter, so
				// position 0 always starts a section.
				String previewStr = (i - 1) >= 0 ? getSectionLetter(((List<CityInfo>) list).get(i -1).sort.toString()) : " ";
				if(!previewStr.equals(currentStr))
				{
					String name = getSectionLetter(((List<CityInfo>) list).get(i).sort.toString());
					letterPositions.put(name, i);
					sectionLetters[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Rows are recycled through the tag holder, so every branch below must set the header
			// visibility explicitly.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.dgq_my_city_list_item, null);
				holder = new ViewHolder();
				holder.alphaText = ((TextView)convertView.findViewById(R.id.alpha));
				holder.nameText = ((TextView)convertView.findViewById(R.id.name));
				holder.numberText = ((TextView)convertView.findViewById(R.id.number));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			CityInfo ct = cityList.get(position);
			holder.nameText.setText(ct.name);
			holder.numberText.setText(""+ct.city_id);


			String currentStr = getSectionLetter(cityList.get(position).sort.toString());
			String previewStr = (position - 1) >= 0 ? getSectionLetter(cityList.get(position -1).sort.toString()) : " ";
			// A header is shown only where the letter differs from the previous row, which is the
			// same rule the constructor uses to index sections.
			if(!previewStr.equals(currentStr)){
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentStr);
			}else{
				holder.alphaText.setVisibility(View.GONE);
			}
			// The replacement reads the text currently in the header, so a hidden header in a
			// recycled row may still be relabelled from its old text.
			if(holder.alphaText.getText().toString().equalsIgnoreCase("#")){
				holder.alphaText.setText("热门城市");
			}else if(holder.alphaText.getText().toString().equalsIgnoreCase("¤")){
				holder.alphaText.setText("当前定位");
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alphaText;
			TextView nameText;
			TextView numberText;
		}
	}
	
	private void initOverlay()
	{
        LayoutInflater inflater = LayoutInflater.from(this);
        // The overlay is inflated without a parent and stays invisible until a letter is touched.
        overlayText = (TextView)inflater.inflate(R.layout.dgq_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The view is added to the window directly rather than to the layout, so it floats over
        // the whole screen.
        windowManager.addView(overlayText, lp);
	}
	
	// "¤" marks the current location section, "#" the hot cities and anything not starting with a letter
	private String getSectionLetter(String sort)
	{
		String str = "";
		if(sort == null) {
			// Null and blank keys both fall into the "#" section.
			str = "#";
		}else if(sort.equalsIgnoreCase("¤")) {
			str ="¤";
		}else if(sort.trim().length() == 0)	{
			str = "#";
		}else {
			// Only the first non-blank character decides the section; for example " shanghai"
			// gives "S" and "1abc" gives "#".
			char sortKey = sort.trim().substring(0, 1).charAt(0);
			// The pattern is compiled on every call, and this method runs for every row in the
			// constructor and in getView.
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if(pattern.matcher(sortKey + "").matches()) {
				str = (sortKey + "").toUpperCase();
			} else {					
				str = "#";
			}
		}
		return str;
	}
	
	// Join points for the analytics click tracking
	private static JoinPoint.StaticPart onClickJoinPoint = null;
	private static JoinPoint.StaticPart onItemClickJoinPoint = null;
	
	@Override
	public void onClick(View v) {
		// The join point is built before the switch so the finally block can always report the
		// click.
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		try {
			switch (v.getId()) {
			case R.id.tv_search_citys_title:
				SearchCityActivity.this.finish();
				break;
			case R.id.btn_search_citys_back:
				SearchCityActivity.this.finish();
				break;
			case R.id.tv_search_citys_back:
				SearchCityActivity.this.finish();
				break;
			// The search button is registered for clicks but reaches this branch and does nothing.
			default:
				break;
			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}
	
	/**
	 * Runs from the static initializer, so both join point parts exist before any click handler
	 * can use them.
	 */
	private static void initPointcuts() {
		Factory factory = new Factory("SearchCityActivity.java",
				SearchCityActivity.class);

		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"onClick", "com.dalvario.dgq.SearchCityActivity", "android.view.View", "v", "", "void"), 406);
		// The item-click signature names a nested listener class rather than the activity itself.
		onItemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"onItemClick", "com.dalvario.dgq.SearchCityActivity$3",
				"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 155);
	}

	static {
		initPointcuts();
	}
}
