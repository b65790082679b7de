// Easemob replacement (a local chat store, no network): a video message's content, thumbnail, length and size.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private final int length;
    private final long videoFileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long videoFileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
