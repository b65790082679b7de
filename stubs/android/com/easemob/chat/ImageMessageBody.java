// Easemob replacement (a local chat store, no network): an image message's content (the image is its own thumbnail).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File file) {
        super(file);
    }

    /** The key of the image on the chat server; there is none here. */
    public String getSecret() {
        return null;
    }

    public String getThumbnailUrl() {
        return localUrl;
    }
}
