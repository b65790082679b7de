/*
 * Binds app-promotion rows to a list and drives each row's download, install and open flow from
 * one action button whose label encodes the state. convert sets the label from item.status and the
 * adapter type, and the click listener reads that label back to choose between downloading and
 * launching the package. Downloads go through ApkDownloader, which reports back through a Handler
 * built in initDownloadHandler; that handler updates status, drops finished or failed entries and
 * restarts the first pending one. The in-progress list is shared through the BaseApp cache under
 * "downList", and status changes are reported to the server through refreshStatus before the list
 * is redrawn.
 */
package com.dalvario.dgq.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;
import com.dalvario.dgq.entity.DownLoadInfo;
import com.dalvario.dgq.entity.MyFile;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.ApkDownloader;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.DeviceHelper;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadAppAdapter extends BaseListAdapter<DownLoadInfo> {
	private Context context;
	private List<DownLoadInfo> dataList;
	/**
	 * Apps currently downloading, shared with other adapter instances through the "downList" cache
	 * entry and checked with UserInfoUtils.containsApp so the same app is not started twice.
	 */
	private List<DownLoadInfo> downloadList;
	private AutoListView listView;
	/**
	 * Selects the labelling rules in convert: 0 maps status -1, 0 and anything else to download,
	 * install and open; any other type uses the installed-package check for status 2.
	 */
	private int type;
	private ApkDownloader downloadHelper;
	private RequestClient requestHelper;
	/**
	 * Passed as the first argument of every report request built in refreshStatus.
	 */
	private String listKey;
	private AlertDialogHelper dialog;
	private AlertDialogHelper secondDialog;
	/**
	 * Rebuilt on every beginDownload; ApkDownloader gets whichever handler exists when addDownload
	 * is called.
	 */
	private Handler handler;
	private DeviceHelper apkFinder;
	private PrefsManager preferences;
	/**
	 * Read from the "isFristDown" preference in checkNetworkAndDownload; false means the tip
	 * dialog is shown before the download starts.
	 */
	private boolean firstDown;

	public DownLoadAppAdapter(Context c, List<DownLoadInfo> dataList, int layoutid,
			AutoListView listView, int type, String listKey) {
		super(dataList, layoutid);
		this.context = c;
		this.dataList = dataList;
		this.listView = listView;
		this.type = type;
		this.listKey = listKey;
		downloadHelper = new ApkDownloader(c);
		requestHelper = new RequestClient(c);
		dialog = new AlertDialogHelper(context);
		secondDialog = new AlertDialogHelper(context);
		apkFinder = new DeviceHelper(context);
		preferences = PrefsManager.getInstance();
		// Restores the shared in-progress list so downloads started from another instance are seen
		// as already running.
		Object object = BaseApp.getInstance().getCache("downList", false);
		if (object != null) {
			downloadList = (List<DownLoadInfo>) object;
		} else {
			downloadList = new ArrayList<DownLoadInfo>();
		}
	}

	@Override
	public void convert(ViewHolder helper, final DownLoadInfo item,
			final int position, View convertView) {

		String logo = item.icon;
		if (logo != null) {
			helper.setImageUrl(R.id.iv_load_app_item_logo, logo);
		}
		helper.setText(R.id.iv_load_app_item_name, item.name)
				.setText(R.id.iv_load_app_item_add_num, item.add_number)
				.setText(R.id.iv_load_app_item_intr, item.desc)
				.setText(R.id.iv_load_app_item_down, item.download + "")
				.setText(R.id.iv_load_app_item_size, item.app_size);
		// Status 3 hides the add-number text and every other status shows it again, which matters
		// because recycled views would keep an earlier GONE.
		if(item.status == 3){
			helper.setVisibility(R.id.iv_load_app_item_add_num, View.GONE);
		}else{
			helper.setVisibility(R.id.iv_load_app_item_add_num, View.VISIBLE);
		}
		// The label text set here is read back in ItemDataClick.onClick, so these strings must
		// match the ones compared there exactly.
		if (type == 0) {
			if (item.status == -1) {
				helper.setText(R.id.tv_load_app_item_compile, "下载")
						.setTextColor(R.id.tv_load_app_item_compile,
								Color.parseColor("#399CFF"))
						.setBackgroundResource(R.id.tv_load_app_item_compile,
								R.drawable.dgq_attention_green_shape);
			} else if (item.status == 0) {
				helper.setText(R.id.tv_load_app_item_compile, "安装")
						.setTextColor(R.id.tv_load_app_item_compile,
								Color.WHITE)
						.setBackgroundResource(R.id.tv_load_app_item_compile,
								R.drawable.dgq_orage_shape);
			} else {
				helper.setText(R.id.tv_load_app_item_compile, "打开")
						.setTextColor(R.id.tv_load_app_item_compile,
								Color.WHITE)
						.setBackgroundResource(R.id.tv_load_app_item_compile,
								R.drawable.dgq_orage_shape);
			}
		} else {
			// Only status 2 depends on the device: for example status 2 with an identifier absent
			// from the installed packages shows the download label.
			if(item.status == 2){
				// 已安装的应用显示"打开"，否则显示"下载"
				if (com.dalvario.dgq.util.PackageUtil.getInstalledPackages(context).contains(item.identifier)) {
					helper.setText(R.id.tv_load_app_item_compile, "打开")
							.setTextColor(R.id.tv_load_app_item_compile,
									Color.WHITE)
							.setBackgroundResource(R.id.tv_load_app_item_compile,
									R.drawable.dgq_orage_shape);
				} else {
					helper.setText(R.id.tv_load_app_item_compile, "下载")
							.setTextColor(R.id.tv_load_app_item_compile,
									Color.parseColor("#399CFF"))
							.setBackgroundResource(R.id.tv_load_app_item_compile,
									R.drawable.dgq_attention_green_shape);
				}
			}else{
				helper.setText(R.id.tv_load_app_item_compile, "打开")
				.setTextColor(R.id.tv_load_app_item_compile,
						Color.WHITE)
				.setBackgroundResource(R.id.tv_load_app_item_compile,
						R.drawable.dgq_orage_shape);
			}
		}
		if (position == dataList.size() - 1) {
			helper.setVisibility(R.id.ll_down_line, View.GONE);
		} else {
			helper.setVisibility(R.id.ll_down_line, View.VISIBLE);
		}

		// A fresh listener per bind replaces the one left from the view's previous row, so
		// position and item match the current binding.
		ItemDataClick click = new ItemDataClick(position, item, helper);
		helper.findView(R.id.tv_load_app_item_compile).setOnClickListener(click);

	}

	/**
	 * Keeps the holder so the click can read the button's current label instead of re-deriving
	 * state from info.status.
	 */
	class ItemDataClick implements View.OnClickListener {
		private int position = 0;
		private DownLoadInfo info;
		private ViewHolder holder;

		public ItemDataClick(int pos, DownLoadInfo in, ViewHolder hd) {
			this.position = pos;
			this.info = in;
			this.holder = hd;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_load_app_item_compile:
				// A download starts only when the app is not already in downloadList; the open and
				// install labels both try to launch the package.
				String status = holder.getText(R.id.tv_load_app_item_compile);
				if (status.equals("下载")) {
					if (!UserInfoUtils.containsApp(downloadList, info)) {
						checkNetworkAndDownload(info, position);
					}
				} else if (status.equals("打开") || status.equals("安装")) {
					try {
						// Any exception while launching falls through to the catch block, which
						// tries a local package file and then a fresh download.
						Intent intent = context
								.getPackageManager()
								.getLaunchIntentForPackage(info.identifier);
						context.startActivity(intent);
						preferences.putBoolean("isDown", false);
						refreshStatus(info, position);
					} catch (Exception e) {
						e.printStackTrace();
						// 无法启动时查找本地安装包进行安装，没有则重新下载
						MyFile file = apkFinder.findApkFile(info.identifier);
						// A non-null package name means a local package file was found, so it is
						// installed directly instead of downloading again.
						if (file.getPackageName() != null) {
							preferences.putBoolean("isDown", false);
							downloadHelper.installApk(file.getFilePath());
						} else {
							if (!UserInfoUtils.containsApp(downloadList, info)) {
								checkNetworkAndDownload(info, position);
							} else {
								Toast.makeText(context, "应用下载中，请稍后~",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				break;
			}
		}
	}

	// 按当前状态上报，成功后刷新列表
	public void refreshStatus(DownLoadInfo info, int position) {
		// Status -1 sends the download report, 0 install, 1 open, 2 active; failures are ignored,
		// so the list is redrawn only on success.
		ApiRequest request = null;
		if (info.status == -1) {
			request = ApiRequests.reportAppDownload(listKey, info.app_id);
		} else if (info.status == 0) {
			request = ApiRequests.reportAppInstall(listKey, info.app_id);
		} else if (info.status == 1) {
			request = ApiRequests.reportAppOpen(listKey, info.app_id);
		} else if (info.status == 2) {
			request = ApiRequests.reportAppActive(listKey, info.app_id);
		}

		requestHelper.request(request, new ResultListener() {
			@Override
			public void onSuccess(int statusCode, String msg, Object result) {
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String msg, Object result) {

			}
		});
	}

	// 提示下载安装后，返回页面才能打开
	private void showDownloadTip(final DownLoadInfo info, final int position) {
		// Single-button dialog: value 0 starts the download and any other value does nothing.
		dialog.showFullDialog("温馨提示", "下载安装后，需返回本页打开才会奖励抽奖次数",
				"确定", "", new AlertDialogHelper.ResultCallback() {
					@Override
					public void onResult(int value) {
						switch (value) {
						case 0:
							beginDownload(info, position);
							break;

						default:

							break;
						}
					}
				});
	}

	// 网络判断并提供下载
	private void checkNetworkAndDownload(final DownLoadInfo info, final int position) {
		// Wi-Fi skips the confirmation dialog, mobile data asks whether to continue, and no
		// network offers the wireless settings; on every connected path the tip dialog comes
		// before the first download.
		final boolean isNetConnect = DeviceUtil.isNetworkConnected();
		final boolean isWifiConnect = DeviceUtil.isWifiConnected(context);
		firstDown = preferences.getBoolean("isFristDown", false);
		String msg = "";
		if (isNetConnect) {
			if (isWifiConnect) {
				if (!firstDown) {
					showDownloadTip(info, position);
				} else {
					beginDownload(info, position);
				}
				return;
			} else {
				msg = "你当前处于非WIFI状态，是否继续下载？";
			}
		} else {
			msg = "当前网络不可以，请检查网络状况！";
		}

		// msg holds either the non-Wi-Fi question or the no-network warning; confirming continues
		// or opens settings depending on isNetConnect captured before the dialog.
		dialog.showFullDialog("温馨提示", msg, "确定", "取消",
				new AlertDialogHelper.ResultCallback() {
					@Override
					public void onResult(int value) {
						switch (value) {
						case 0:
							if (isNetConnect) {
								if (!firstDown) {
									showDownloadTip(info, position);
								} else {
									beginDownload(info, position);
								}
							} else {
								Intent wifiSettingsIntent = null;
								// API levels above 10 use the wireless-settings action; older ones
								// address the settings activity by explicit component.
								if (Build.VERSION.SDK_INT > 10) {
									wifiSettingsIntent = new Intent(
											"android.settings.WIRELESS_SETTINGS");
								} else {
									wifiSettingsIntent = new Intent();
									ComponentName comp = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									wifiSettingsIntent
											.setComponent(comp);
									wifiSettingsIntent
											.setAction("android.intent.action.VIEW");
								}
								context.startActivity(wifiSettingsIntent);
							}
							break;

						default:

							break;
						}
					}
				});
	}

	private void beginDownload(DownLoadInfo info, int position) {
		initDownloadHandler();
		// Registers and publishes the entry before the download starts, so a second tap or another
		// instance treats it as in progress.
		downloadList.add(info);
		BaseApp.getInstance().putCache("downList", downloadList);
		// Only a never-downloaded item reports the download and moves to status 0, so it shows the
		// install label on the next redraw.
		if (info.status == -1) {
			refreshStatus(info, position);
			info.status = 0;
		}
		downloadHelper.addDownload(info, "正在下载...", handler, position);
		Toast.makeText(context, "正在下载中...", Toast.LENGTH_LONG).show();
		// Later downloads skip the tip dialog; isDown is cleared again by the open and install
		// paths.
		preferences.putBoolean("isFristDown", true);
		preferences.putBoolean("isDown", true);
	}

	// 下载监听回调addDownload监听器通信
	private void initDownloadHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 801 carries progress in the "prog" extra; at 100 the app leaves
				// downloadList and the first remaining entry, if found in dataList, restarts with
				// its row index. Every 801 redraws the list.
				switch (msg.what) {
				case 801:
					int pro = msg.getData().getInt("prog", 0);
					DownLoadInfo info;
					if (msg.obj != null) {
						info = (DownLoadInfo) msg.obj;
					} else {
						// A missing obj becomes an empty DownLoadInfo rather than staying null.
						info = new DownLoadInfo();
					}
					if (pro == 100) {
						if (UserInfoUtils.containsApp(downloadList, info)) {// 下载完成
							downloadList.remove(info);
						}
						BaseApp.getInstance().putCache("downList", downloadList);
						if (downloadList.size() > 0) {
							int index = -1;
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).app_id == downloadList.get(0).app_id) {
									index = i;
									break;
								}
							}
							if (index > -1) {
								downloadHelper.addDownload(downloadList.get(0),
										"", handler, index);
							}
						}
					}
					notifyDataSetChanged();
					break;

				// Message 803 shows a toast chosen by current connectivity, then drops the entry
				// and restarts the next pending one exactly as on completion.
				case 803:
					DownLoadInfo app;
					if (msg.obj != null) {
						app = (DownLoadInfo) msg.obj;
					} else {
						app = new DownLoadInfo();
					}
					boolean netConnect = DeviceUtil.isNetworkConnected();
					String failure = "";
					if (netConnect) {
						failure = "下载失败，请重新下载";
					} else {
						failure = "网络连接失败，请检查网络";
					}
					Toast.makeText(context, failure, Toast.LENGTH_LONG).show();
					if (UserInfoUtils.containsApp(downloadList, app)) {
						downloadList.remove(app);
					}
					BaseApp.getInstance().putCache("downList", downloadList);
					if (downloadList.size() > 0) {
						int index = -1;
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).app_id == downloadList.get(0).app_id) {
								index = i;
								break;
							}
						}
						if (index > -1) {
							downloadHelper.addDownload(downloadList.get(0), "",
									handler, index);
						}
					}
					break;

				// Message 804 carries a package identifier; a matching row still at status 0
				// reports the install, moves to status 1 and redraws, and other statuses are left
				// unchanged.
				case 804:
					int curpos = -1;
					String iden = null;
					if (msg.obj != null) {
						iden = (String) msg.obj;
					}
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).identifier.equals(iden)) {
							curpos = i;
							break;
						};
					}
					if (curpos > -1) {
						if(dataList.get(curpos).status == 0){
							// Runs while status is still 0, so the install report is sent before
							// the status becomes 1.
							refreshStatus(dataList.get(curpos), 0);
							dataList.get(curpos).status = 1;
							notifyDataSetChanged();
						}
					}
					break;
				}
			}

		};
		// Publishes the newest handler in the app cache under this key, replacing the earlier one.
		BaseApp.getInstance().putCache("downAppAdapater", handler);
	}
}
