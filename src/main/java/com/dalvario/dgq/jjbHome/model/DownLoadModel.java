package com.dalvario.dgq.jjbHome.model;

import java.io.Serializable;

/**
 * An app update offer: its status, message and the APK address.
 */
public class DownLoadModel implements Serializable {
    public int status;
    public String msg;
    public String downloadApkUrl;
}
