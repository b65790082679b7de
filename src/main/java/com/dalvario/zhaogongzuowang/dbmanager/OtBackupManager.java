/*
 * Counts overtime records still waiting for backup and, after a backup, moves records in state 2
 * to state 1 and shows a toast. BaseApp.dbMode picks the table: modes 0 and 1 use OtDetial and
 * other modes use OtEntity, while finishBackup does nothing for modes other than 0, 1 and 2. The
 * backupStatus preference, default 2, and the device's Wi-Fi or network state decide whether rows
 * in states 0 and 2 are reported as pending.
 */
package com.dalvario.zhaogongzuowang.dbmanager;

import android.content.Context;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;

/**
 *@Description 加班记录备份管理类
 */
public class OtBackupManager{
	private final Context context;
	private final PrefsManager prefs;
	private int pendingCount =0;
	private int backedUpCount = 0;
	private int backupStatus;
	private boolean isNetworkOk;

	public OtBackupManager(Context context) {
		this.context = context;
		prefs = PrefsManager.getInstance();
	}

	public int countPending() {
		int count =0;
		// Only the OtEntity branch reads this; the OtDetial branch asks about Wi-Fi availability
		// itself.
		isNetworkOk = DeviceUtil.isWifiConnected(context);
		backupStatus = prefs.getInt("backupStatus", 2);
		if(BaseApp.dbMode == 0 || BaseApp.dbMode == 1){
			if (BaseApp.userSession.loggedIn) {
				// Both counts are kept in fields and also summed into the result; state 0 rows
				// were never sent, and state 2 rows were sent while the upload condition did not
				// hold.
				pendingCount = new Select().from(OtDetial.class).where("backup='0'").count();
				backedUpCount = new Select().from(OtDetial.class).where("backup='2'").count();
				// Example: backupStatus 1, no Wi-Fi, 3 rows in state 0 and 2 in state 2 gives 5;
				// with Wi-Fi available it gives 0. Any status other than 1 or 2 always reports the
				// sum.
				if (backupStatus == 1 && DeviceUtil.isWifiAvailable(context)) {
					// count stays 0
				} else if (backupStatus == 1 && !DeviceUtil.isWifiAvailable(context)) {
					count = pendingCount + backedUpCount; //所有未备份条数
				} else if (backupStatus == 2 && DeviceUtil.isNetworkConnected()) {
					// count stays 0
				} else if (backupStatus == 2 && !DeviceUtil.isNetworkConnected()) {
					count = pendingCount+backedUpCount;//所有未备份条数
				} else {
					count = pendingCount+backedUpCount;//所有未备份条数
				}
			} else {
				// Without a login every row counts, whatever its backup state.
				count = new Select().from(OtDetial.class).count();
			}
		}else {
			if(BaseApp.isLogin()){
				if (backupStatus == 1) {
					if (!isNetworkOk) {
						count = new Select().from(OtEntity.class).where("backup =0 or backup =2").count();
					}
				} else if (backupStatus == 2) {
					
				}else {
					count = new Select().from(OtEntity.class).where("backup =0 or backup =2").count();
				}
			}else {
				count = new Select().from(OtEntity.class).count();
			}
		}
		return count;
	}
	public void finishBackup(int pendingCount){
		if(BaseApp.dbMode == 0 || BaseApp.dbMode == 1){
			// Only state 2 rows are promoted, and the toast shows the caller's count rather than
			// the number of rows changed.
			new Update(OtDetial.class).set("backup = 1").where("backup = 2").execute();
			BaseApp.showToast((CharSequence) ("成功备份"+pendingCount+"条数据"));
		}else if(BaseApp.dbMode == 2){
			new Update(OtEntity.class).set("backup = 1").where("backup = 2").execute();
			BaseApp.showToast((CharSequence) ("成功备份"+pendingCount+"条数据"));
		}
	}
}
