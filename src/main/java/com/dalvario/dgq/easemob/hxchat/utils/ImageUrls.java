package com.dalvario.dgq.easemob.hxchat.utils;

import com.dalvario.dgq.easemob.applib.helper.AppContext;

import java.io.File;

/**
 * Where chat images are kept on the phone: the image under its remote file name in the app's
 * "chat/image" folder, its thumbnail beside it with "th" before the name.
 */
public class ImageUrls {

    public static String getImagePath(String remoteUrl) {
        File dir = new File(AppContext.getInstance().getContext().getFilesDir(), "chat/image");
        dir.mkdirs();
        return new File(dir, remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)).getPath();
    }

    public static String getThumbnailPath(String imagePath) {
        int slash = imagePath.lastIndexOf("/") + 1;
        return imagePath.substring(0, slash) + "th" + imagePath.substring(slash);
    }
}
