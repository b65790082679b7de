/*
 * Keeps a static list of every live instance of this activity class and its subclasses, so that
 * any one of them can finish all the others. Instances join the list once in onCreate and leave it
 * in onDestroy.
 */
package com.dalvario.dgq.base;

import android.os.Bundle;

import com.dalvario.base.BaseActivity;

import java.util.LinkedList;

public class ActivityStack extends BaseActivity {
	
	/**
	 * 已创建的所有ActivityStack页面
	 */
	protected static LinkedList<ActivityStack> activities = new LinkedList<ActivityStack>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!activities.contains(this))
			activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}
	
	public void finishAll(){
		if(activities.size()>0){
			for(int i=0;i<activities.size();i++){
					activities.get(i).finish();
			}
		}
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}
}
