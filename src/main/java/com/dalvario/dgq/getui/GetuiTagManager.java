/*
 * Registers push tags for the device. Each name in the array is wrapped in a Tag, and the whole
 * array goes to PushManager.setTag in one call. The returned code is turned into a message and
 * written to the info log.
 */
package com.dalvario.dgq.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class GetuiTagManager {
	
	
	public static void setTags(Context context,String tags[])
	{
		Tag[] tag = new Tag[tags.length];
		
		for (int i = 0; i < tags.length; i++) {
			Tag t = new Tag();
	        t.setName(tags[i]);
	        tag[i] = t;
		}
		

        // The result code is only logged, never returned, so callers cannot tell whether tagging
        // worked.
        int result = PushManager.getInstance().setTag(context,tag,"");
	        String resultStr = "";
	        // Codes 0 and 20001 to 20006 each have their own message; any other code falls to the
	        // default failure text.
	        switch (result) {
			case 0:
				resultStr = "设置标签成功";
				break;
			case 20001:
				resultStr = "设置标签失败, tag数量过大, 最大不能超过200个";
				break;
			case 20002:
				resultStr = "设置标签失败, 频率过快, 两次间隔应大于1s";
				break;
			case 20003:
				resultStr = "设置标签失败, 标签重复";
				break;
			case 20004:
				resultStr = "设置标签失败, 服务未初始化成功";
				break;
			case 20005:
				resultStr = "设置标签失败, 未知异常";
				break;
			case 20006:
				resultStr = "设置标签失败, tag 为空";
				break;
			default:
				resultStr = "设置标签失败,未知异常";
				break;
			}
	        Log.i("initGetui", resultStr);
	}
	
	
	
}
