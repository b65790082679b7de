/*
 * Static helpers that start the screens a deep link on the splash screen can open, each adding the
 * extras its target reads. Each one builds an explicit Intent on the given context and starts it.
 * The caller finishes the splash itself.
 */
package com.dalvario.zhaogongzuowang.frontCover;

import android.content.Context;
import android.content.Intent;

import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.sign.view.RegistrationActivity;

public class FrontCoverNavigator {

    /**
     * type is sent twice, as the raw string and parsed to an int under value, so "3" gives type
     * "3" and value 3. A non-numeric type throws NumberFormatException before anything starts.
     */
    public static void openMainFragment(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, MainFragmentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", Integer.parseInt(type));
        context.startActivity(intent);
    }

    /**
     * thid must be numeric, because it is parsed to an int extra before the screen starts.
     */
    public static void openComments(Context context, String thid) {
        Intent intent = new Intent();
        intent.setClass(context, CommentsActivity.class);
        intent.putExtra("thid", Integer.parseInt(thid));
        context.startActivity(intent);
    }

    public static void openWebview(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("from_where", "frontCoverActivity");
        intent.putExtra("loadurl", url);
        intent.putExtra("is_first", false);
        intent.putExtra("from_promote", true);
        context.startActivity(intent);
    }

    public static void openRegistration(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegistrationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike openMainFragment, type goes as the int 5 and no value extra is added.
     */
    public static void openMainFragmentTab(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainFragmentActivity.class);
        intent.putExtra("type", 5);
        context.startActivity(intent);
    }

}
