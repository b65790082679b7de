/*
 * Public-field record of an app entry: id, name, icon, sizes, counters, status and app_url.
 */
package com.dalvario.dgq.entity;

public class DownLoadInfo {
	public int app_id;
	public String name;
	public String icon;
	public String desc;
	public String app_size;
	public String add_number;
	public int download;
	public String identifier;
	public int status;
	public String app_url;
	/**
	 * Created eagerly, so content.app_package can be set without a null check.
	 */
	public Content content = new Content();
	public static class Content {
		public String app_package;
	}
}
