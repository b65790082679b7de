/*
 * Loads a chat image thumbnail off the UI thread, then makes the image view open a full-size
 * viewer when tapped. loadImage copies seven positional arguments into fields on the background
 * thread, and showBitmap reads those same fields later on the UI thread. A decoded bitmap is
 * cached, tagged on the view and given a click handler that also sends a read receipt. A null
 * result instead starts a re-fetch of the message when it failed and the network is up.
 */
package com.dalvario.dgq.easemob.hxchat.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.dalvario.dgq.easemob.hxchat.activity.ShowBigImage;
import com.dalvario.dgq.easemob.hxchat.utils.CommonUtils;
import com.dalvario.dgq.easemob.hxchat.utils.ImageCache;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private ImageView imageView = null;
	String localPath = null;
	String thumbPath = null;
	String remotePath = null;
	EMMessage.ChatType chatType;
	Activity activity;
	EMMessage message = null;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Object... args) {
        return loadImage(args);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * The arguments must arrive in this order: thumbnail path, local path, remote path, chat type,
     * ImageView, Activity and EMMessage. Any other order fails the casts.
     */
    protected Bitmap loadImage(Object... args) {
        thumbPath = (String) args[0];
        localPath = (String) args[1];
        remotePath = (String) args[2];
        chatType = (EMMessage.ChatType) args[3];
        imageView =(ImageView) args[4];
        activity =(Activity ) args[5];
        message =(EMMessage ) args[6];
        Bitmap bitmap = null;
        // An existing thumbnail file is preferred. Only for a sent message does the code fall back
        // to the local original. A received message with no thumbnail yields null, which sends
        // showBitmap into its re-fetch branch.
        if (new File(thumbPath).exists()) {
            bitmap = ImageUtils.decodeScaleImage(thumbPath, 160, 160);
        } else if(message.direct==EMMessage.Direct.SEND){
            bitmap = ImageUtils.decodeScaleImage(localPath, 160, 160);
        }

        return bitmap;
    }
	
	protected void showBitmap(final Bitmap bitmap){
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			// The cache entry and the view tag are both keyed by thumbPath.
			ImageCache.getInstance().putBitmap(thumbPath, bitmap);
			imageView.setClickable(true);
			imageView.setTag(thumbPath);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if (thumbPath != null){
				        Intent intent = new Intent(activity, ShowBigImage.class);
				        File file = new File(localPath);
				        // The viewer gets a file Uri when the full-size image is already on disk,
				        // and otherwise the remote path so that it can download the image.
				        if (file.exists()) {
				            Uri uri = Uri.fromFile(file);
				            intent.putExtra("uri", uri);
				        } else {
				            // The local full size pic does not exist yet, pass the remote path instead
				            intent.putExtra("remotepath", remotePath);
				        }
				        if(message.getChatType()!=EMMessage.ChatType.Chat){
				        }
				        // Read receipts are sent only for received, not yet acked, one-to-one
				        // messages. isAcked is set before the call, so later taps skip the ack
				        // even if the call throws.
				        if(message != null && message.direct==EMMessage.Direct.RECEIVE && !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat && message.getChatType() != EMMessage.ChatType.ChatRoom){
			                 message.isAcked = true;
			                 try {
			                     EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
			                 } catch (Exception e) {
			                     e.printStackTrace();
			                 }
			             }
				        activity.startActivity(intent);
				    }
				}
			});
			
		}else{
			//加载失败时，再次异步去下载缩略图
            if (message.status == EMMessage.Status.FAIL&&CommonUtils.isNetworkAvailable(activity)) {
                // The re-fetch runs on a plain thread with no callback, so this view is not
                // refreshed when the fetch ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                    }
                }).start();
            }
			
		}
	}

}
