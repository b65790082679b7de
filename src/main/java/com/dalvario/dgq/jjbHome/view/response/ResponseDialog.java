/*
 * A developer dialog for switching which server hosts the app talks to, for three backends named
 * jjb, dgd and dgq. Each backend has a collapsible list of candidate hosts and a label that shows
 * its current host through describeAddress. Three preset rows set all three hosts at once. Either
 * path writes hosts through the ApiConfig setters, clears every stored login, dismisses the dialog
 * and ends the process one second later.
 */
package com.dalvario.dgq.jjbHome.view.response;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.licai.Common.util.LcPreferences;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResponseDialog extends Dialog {


	/**
	 * Hosts offered for list mode 0, where a tapped row's position indexes this array directly; it
	 * holds nine entries, as jjbValues does.
	 */
	private String[] jjbNames = new String[]{ApiConfig.jjbDevHost,
            ApiConfig.jjbDevHost2, ApiConfig.jjbDevHost3,
            ApiConfig.jjbDevHost4, ApiConfig.jjbDevHost5, ApiConfig.jjbDevHost6, ApiConfig.jjbDevHost7,
            ApiConfig.jjbPre2Host,ApiConfig.jjbDevHost8};


	/**
	 * Row labels for mode 0. The row count comes from jjbNames.length while getView indexes this
	 * array by the same position, so both arrays must keep equal lengths.
	 */
	private String[] jjbValues = {"", "", "",
            "", "", "", "", "", ""};


	/**
	 * Row labels for mode 1, with eight entries to match the eight dgdNames.
	 */
	private String[] dgdValues = {"", "", "", "",
            "", "", "", ""};

	private String[] dgdNames = new String[]{ApiConfig.dgdDevHost,
			ApiConfig.dgdDevHost2, ApiConfig.dgdDevHost3, ApiConfig.dgdDevHost4, ApiConfig.dgdDevHost5, ApiConfig.dgdDevHost6, ApiConfig.dgdPre2Host,ApiConfig.dgdDevHost7};

	/**
	 * Row labels for mode 2, with six entries to match the six dgqNames.
	 */
	private String[] dgqValues = {"", "", "",
			"", "", ""};


	private String[] dgqNames = new String[]{ApiConfig.dgqDevHost,
			ApiConfig.dgqDevHost2, ApiConfig.dgqDevHost3, ApiConfig.dgqDevHost4, ApiConfig.dgqHost, ApiConfig.dgqPreHost};


	/**
	 * Created in bindListeners, before any click handler can run; every host change goes through
	 * its setters.
	 */
	private ApiConfig settings;

	private ListView jjbList;
    private ListView dgdList;
    private ListView dgqList;

    private TextView jjbLocalText;
    private TextView dgdLocalText;
    private TextView dgqLocalText;

	private LinearLayout jjbSetLayout;
    private LinearLayout dgdSetLayout;
    private LinearLayout preSetLayout;
    private LinearLayout devSetLayout;
    private LinearLayout preSetLayout2;
    private LinearLayout dgqSetLayout;

	/**
	 * Kept for screen metrics, toasts, row inflation and the LcPreferences lookups.
	 */
	private Context context;

	public ResponseDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call and
		// the fullscreen flag come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.response_item);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The dialog is 90% of the screen width, so 1080 px gives 972.0, cast down to 972; height
		// wraps content.
		double width = dm.widthPixels * 0.9;
		this.getWindow().setLayout((int) width,
				LayoutParams.WRAP_CONTENT);
		// bindListeners dereferences every view field, so initViews must run first.
		initViews();
		bindListeners();
	}

	private void initViews() {
		jjbList = (ListView) findViewById(R.id.listView_jjb);
        dgdList = (ListView) findViewById(R.id.listView_dgd);
        dgqList = (ListView) findViewById(R.id.listView_dgq);

		jjbLocalText = (TextView) findViewById(R.id.tv_jjb_local);
        dgdLocalText = (TextView) findViewById(R.id.tv_dgd_local);

		jjbSetLayout = (LinearLayout) findViewById(R.id.ll_jjb_set);
        dgdSetLayout = (LinearLayout) findViewById(R.id.ll_dgd_set);
        preSetLayout = (LinearLayout) findViewById(R.id.ll_pre_set);
        devSetLayout = (LinearLayout) findViewById(R.id.ll_dev_set);
        preSetLayout2 = (LinearLayout) findViewById(R.id.ll_pre_set2);
        dgqSetLayout = (LinearLayout) findViewById(R.id.ll_dgq_set);
        dgqLocalText = (TextView) findViewById(R.id.tv_dgq_local);
	}

	/**
	 * Pairs each list with an adapter mode (jjb 0, dgd 1, dgq 2) and a click handler that passes
	 * the name at the same position under the same mode, so mode and array must agree.
	 */
	private void bindListeners() {
		settings = new ApiConfig();
		ResponseAdapter responseAdapter = new ResponseAdapter(0);
		jjbList.setAdapter(responseAdapter);

		jjbList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                applyCustomEnvironment(0,jjbNames[position]);
			}

		});

		ResponseAdapter responseAdapter2 = new ResponseAdapter(1);
		dgdList.setAdapter(responseAdapter2);

		dgdList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                applyCustomEnvironment(1, dgdNames[position]);
			}

		});

		ResponseAdapter responseAdapter3 = new ResponseAdapter(2);
		dgqList.setAdapter(responseAdapter3);

		dgqList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				applyCustomEnvironment(2, dgqNames[position]);
			}

		});

		// Each label shows describeAddress of the host currently in use, computed once when the
		// dialog is built.
		jjbLocalText.setText("" + describeAddress(ApiConfig.jjbHostUrl));
        dgdLocalText.setText("" + describeAddress(ApiConfig.dgdHostUrl));
		dgqLocalText.setText("" + describeAddress(ApiConfig.dgqHostUrl));

		// Tapping a header toggles its list: VISIBLE becomes GONE, and any other state, INVISIBLE
		// included, becomes VISIBLE.
		jjbSetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jjbList.getVisibility() == View.VISIBLE) {
					jjbList.setVisibility(View.GONE);
				} else {
					jjbList.setVisibility(View.VISIBLE);
				}
			}
		});

		dgdSetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dgdList.getVisibility() == View.VISIBLE) {
                    dgdList.setVisibility(View.GONE);
				} else {
                    dgdList.setVisibility(View.VISIBLE);
                }
			}
		});

		dgqSetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dgqList.getVisibility() == View.VISIBLE) {
					dgqList.setVisibility(View.GONE);
				} else {
					dgqList.setVisibility(View.VISIBLE);
				}
			}
		});

		// The preset rows map to modes as follows: pre gives 1, dev gives 0 and pre2 gives 2.
		preSetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                applyPresetEnvironment(1);
			}
		});

		devSetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                applyPresetEnvironment(0);
			}
		});

		preSetLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    applyPresetEnvironment(2);
				}
			});
	}

    /**
     * Sets all three hosts together. A model outside 0 to 2 sets nothing but still logs out and
     * ends the process.
     */
    private void applyPresetEnvironment(int model) {
        if(model == 0) {
            settings.setJjbHost(ApiConfig.jjbDevHost);
            settings.setDgdHost(ApiConfig.dgdDevHost);
            settings.setDgqHost(ApiConfig.dgqDevHost);
        }else if(model == 1){
            settings.setJjbHost(ApiConfig.jjbPreHost);
            settings.setDgdHost(ApiConfig.dgdPreHost);
            settings.setDgqHost(ApiConfig.dgqPreHost);
        }else if(model == 2){
            settings.setJjbHost(ApiConfig.jjbPre2Host);
            settings.setDgdHost(ApiConfig.dgdPre2Host);
            settings.setDgqHost(ApiConfig.dgqHost);
        }

        // Runs before the exit so that the next launch starts with no stored login.
        logoutAndClearSession();

        // cancel dismisses the dialog. The Timer then waits 1000 ms, which leaves the short toast
        // from logoutAndClearSession time on screen before System.exit(0) ends the process.
        cancel();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

	/**
	 * Changes only the backend chosen by model and leaves the other two hosts as they are. It is
	 * gated on the current dgd and jjb host strings.
	 */
	private void applyCustomEnvironment(int model, String apiUrl) {
		String dgdHostUrl = ApiConfig.dgdHostUrl;
		String jjbHostUrl = ApiConfig.jjbHostUrl;
		if (!dgdHostUrl.contains("") && !jjbHostUrl.contains("")) {

            // A model outside 0 to 2 changes no host but still logs out and exits.
            if (model == 0) {
                settings.setJjbHost(apiUrl);
            } else if (model == 1) {
                settings.setDgdHost(apiUrl);
            }else if (model == 2) {
				settings.setDgqHost(apiUrl);
			}

            logoutAndClearSession();

            cancel();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
		}else {
			// When the gate fails, nothing changes: no logout, no exit, and the dialog stays open
			// behind a long toast.
			Toast.makeText(context, "\u9884\u53d1\u5e03\u73af\u5883\u4e0d\u652f\u6301\u5207\u6362\u54e6,\u8bf7\u4e00\u952e\u8f6c\u6362\u5230\u6d4b\u8bd5\u670d\u5207\u6362",
					Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Logs out both BaseApp.accountManager and BaseApp.userSession, removes three keys from
     * PrefsManager and three from LcPreferences, and resets the chat login checker. Both apply
     * methods call it just before cancel.
     */
    private void logoutAndClearSession() {
        PrefsManager pfsManager = PrefsManager.getInstance();
        BaseApp.accountManager.logout();
        BaseApp.userSession.logout();

        pfsManager.remove("dgduserid");//将本地保存的用户id置为空
        pfsManager.remove("dgdlogintime");//将本地保存的用户login_time置为空
        pfsManager.remove("dgdcheckcode");//将本地保存的用户checkcode置为空
        // These are the same three login values, stored under separate keys in a second
        // preferences store.
        LcPreferences.getInstance(context).remove("LcUserid");
        LcPreferences.getInstance(context).remove("LcloginTime");
        LcPreferences.getInstance(context).remove("LcCheckcode");
        ChatLoginChecker.getInstance().reset();
        Toast.makeText(context, "\u6b63\u5728\u5207\u6362\u670d\u52a1\u5668,\u4e0d\u662f\u95ea\u9000\u54e6",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, and maps a host string to a display label by substring tests in a fixed order. The
     * first matching branch wins, so reordering branches can change the labels. TextUtils.isEmpty
     * treats null and empty alike, and both fall through to the same text as an unmatched host.
     */
    public static String describeAddress(String pre) {
		String response = "";
		if (!TextUtils.isEmpty(pre)) {
			if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("") || pre.contains("") || pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("")) {
				response = "";
			} else if (pre.contains("") || pre.contains("api.service.example") || pre.contains("")) {
				response = "";
			} else if (pre.contains("haotest")) {
				response = "";
			} else {
				response = "\u4f60\u7684\u5730\u5740\u88abUFO\u5e26\u8d70\u4e86~~";
			}
		} else {
			response = "\u4f60\u7684\u5730\u5740\u88abUFO\u5e26\u8d70\u4e86~~";
		}
		return response;
	}

	/**
	 * Serves one of three name/label pairs chosen by mode: the row count comes from the names
	 * array and row text from the values array.
	 */
	public class ResponseAdapter extends BaseAdapter {

		int mode;
		public ResponseAdapter(int model) {
			mode = model;
		}

		@Override
		public int getCount() {
			if (mode == 0) {
				return jjbNames.length;
			}else if (mode == 1) {
				return dgdNames.length;
			}else if (mode == 2) {
				return dgqNames.length;
			}
			// Any other mode yields an empty list.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; the click handlers index the name arrays by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder tagged on a recycled row, or inflates a new row when convertView
			// is null.
			ViewHolder  viewHolder = ViewHolder.obtain(convertView, parent, context);
			if (mode == 0) {
				viewHolder.bindText(jjbValues, position);
			}else if (mode == 1) {
				viewHolder.bindText(dgdValues, position);
            }else if (mode == 2) {
				viewHolder.bindText(dgqValues, position);
            }
			return viewHolder.getRootView();
		}

	}

	/**
	 * Caches the row's text view on the row itself via setTag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView textView;
		public View itemView;
		/**
		 * Each obtain call assigns this field and returns it at once; callers use the returned
		 * value, not the field.
		 */
		private static ViewHolder sHolder;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
			this.textView = (TextView) itemView.findViewById(R.id.tv_item_text);
		}

		public static ViewHolder obtain(View convertView, ViewGroup viewGroup,
                                        Context ctx) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.item_response, viewGroup, false);
				sHolder = new ViewHolder(convertView);
				convertView.setTag(sHolder);
			} else {
				sHolder = (ViewHolder) convertView.getTag();
			}
			return sHolder;
		}

		public void bindText(String[] texts, int position) {
			// Requires position to be below texts.length, which holds while each values array
			// matches its names array in length.
			textView.setText(texts[position]);
		}

		public View getRootView() {
			return itemView;
		}
	}
}
