/*
 * Shows text through one shared Toast created from the application context on first use, so each
 * call reuses it with the new text instead of making another.
 */
package com.dalvario.dgq.customCamera.utils;

import android.widget.Toast;

import com.dalvario.base.BaseApp;

public class AppToast extends Toast {
	private static Toast instance = null;
	
	public static void show(CharSequence text) {
		if (instance == null) {
			instance = Toast.makeText(BaseApp.getInstance().getApplicationContext(), "", LENGTH_SHORT);
		}
		instance.setText(text);
		instance.setDuration(LENGTH_SHORT);
		instance.show();
	}


	protected AppToast() {
		super(null);
	}

}
