/*
 * Loads a video thumbnail from a local file, scaled to 120x120, on a background thread and puts it
 * into a list item's ImageView. loadImage copies six positional arguments into fields that
 * showBitmap later reads on the UI thread. When no bitmap is produced, a failed or received
 * message is fetched again by a nested AsyncTask, and the adapter is notified afterwards so that
 * the list binds the item again.
 */
package com.dalvario.dgq.easemob.hxchat.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.dalvario.dgq.easemob.hxchat.utils.ImageCache;
import com.dalvario.dgq.easemob.hxchat.utils.CommonUtils;

import java.io.File;

public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {

	private ImageView imageView = null;
	String localPath = null;
	String remotePath = null;
	Activity activity;
	EMMessage message;
	BaseAdapter adapter;


    @Override
    protected Bitmap doInBackground(Object... args) {
        return loadImage(args);
    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
		
    }



    /**
     * The arguments must arrive in this order: local path, remote path, ImageView, Activity,
     * EMMessage and BaseAdapter.
     */
    protected Bitmap loadImage(Object... args) {
    	Bitmap b=null;
    	try{
    		localPath = (String) args[0];
			remotePath = (String) args[1];
			imageView =(ImageView) args[2];
			activity =(Activity ) args[3];
			message =(EMMessage ) args[4];
			adapter =(BaseAdapter ) args[5];
			if (new File(localPath).exists()) {
				b = ImageUtils.decodeScaleImage(localPath, 120, 120);
			}
    	}catch (OutOfMemoryError | Exception e) {
    		
		}
		
		return b;
    }
	
	protected void showBitmap(final Bitmap bitmap){
		super.onPostExecute(bitmap);
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			ImageCache.getInstance().putBitmap(localPath, bitmap);
			imageView.setClickable(true);
			imageView.setTag(localPath);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
		}else {
			// A re-fetch happens only when the message failed or was received, and only when the
			// network is available. A sent message that succeeded is never fetched again.
			if ((message.status == EMMessage.Status.FAIL || message.direct==EMMessage.Direct.RECEIVE)&&CommonUtils.isNetworkAvailable(activity)) {
				AsyncTask<Void, Void, Void> task=new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						EMChatManager.getInstance().asyncFetchMessage(message);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// This runs on the UI thread once the fetch returns, so the list redraws
						// and can start this task again for the item.
						adapter.notifyDataSetChanged();
					}
				};
				task.execute();
	            
			}
		}
	}


}
