/*
 * Static helpers for chat screens: a network availability check, an external-storage check, and a
 * short summary text for a message. getMessageSummary maps each message type to a localized string
 * resource through getString. Text messages are split further by their "hx_message_attr_type"
 * attribute.
 */
package com.dalvario.dgq.easemob.hxchat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.zhaogongzuowang.R;

public class CommonUtils {

	/**
	 * check the network
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context, or no active network, reports false.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo info = cm.getActiveNetworkInfo();
		    if (info != null) {
		        return info.isAvailable();
		    }
		}
		return false;
	}
	
	/**
	 * check if sdcard exist
	 */
	public static boolean isSdCardMounted(){
		String state = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * get message digest
	 * @param message
	 * @param context
	 */
	static public String getMessageSummary(EMMessage message,Context context){
	    String digest = "";
	    if (message == null) {
	        return digest;
	    }
		switch (message.getType()) {
		case LOCATION: // location message
		    // A received location returns at once with the sender's id filled into the format. A
		    // sent location falls through to the final return with only the prefix.
		    if(message.direct == EMMessage.Direct.RECEIVE){
		        //from sender
		        digest = String.format(getString(context, R.string.location_recv), message.getFrom());
		        return digest;
		    }else{
		        //from self
		        digest = getString(context, R.string.location_prefix);
		    }
            break;
		case IMAGE: // 图片消息
			digest = getString(context, R.string.picture);
			break;
		case VOICE: // 语音消息
			digest = getString(context, R.string.voice);
			break;
		case VIDEO: //视频消息
			digest = getString(context, R.string.video);
			break;
		case TXT: // 文本消息
			try{
				// If reading this attribute throws EaseMobException, the exception is printed and
				// the summary stays "".
				String type = message.getStringAttribute("hx_message_attr_type");
				if(type.equals(HxAttrType.text.toString())){
					// A text flagged is_voice_call gets the voice-call label prepended to its
					// body. A plain text summary is its body alone.
					if (!message.getBooleanAttribute("is_voice_call", false)) {
						TextMessageBody txtBody = (TextMessageBody) message.getBody();
						digest = txtBody.getMessage();
					}else{
						TextMessageBody txtBody = (TextMessageBody) message.getBody();
						digest = getString(context, R.string.voice_call)+ txtBody.getMessage();
					}
				}else{
					// Any non-text attribute type other than bgiemo gets the share label.
					if(type.equals(HxAttrType.bgiemo.toString())){
						digest = "[表情]";
					}else{
						digest = "[分享]";
					}
				}
				
			}catch(EaseMobException e){
				e.printStackTrace();
			}
			
			break;
		case FILE: //普通文件消息
			digest = getString(context, R.string.file);
			break;
		default:
			// Unknown message types are logged and summarised as "".
			EMLog.e("CommonUtils","error, unknow type");
			return "";
		}

		return digest;
	}
	
	static String getString(Context context, int resId){
	    return context.getResources().getString(resId);
	}
	
}
