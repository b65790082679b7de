// Easemob replacement (a local chat store, no network): the content of a message that carries a file.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected EMCallBack downloadCallback;

    FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Told when the file is there; with no server every file is already local. */
    public void setDownloadCallback(EMCallBack callback) {
        downloadCallback = callback;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
