/*
 * Holds deployment options as public fields: strings for images, links, titles and share texts,
 * and ints that act as switches or keys. The class has no logic, so the meaning of each value lies
 * with the code that reads it.
 */
package com.dalvario.dgq.entity;

public class BaseDeployInfo {
	public String ad_img;
	public String ad_url;
	public int dgq_exchange_mall;
	public int dgq_exchange_mall_old;
	public int dgq_fivestar_key;
	public int exchange_mall;
	public int exchange_mall_old;
	public int frontcover_hongbao_flag;
	public int frontcover_imageshow;
	public String frontcover_remotepath;
	public String frontcover_webview_title;
	public String frontcover_webview_url;
	public String good_job_search;
	public int is_new_year;
	public int jib_job_gps;
	public String jib_job_gps_title;
	public int jjb_fivestar_key;
	public int jjb_kuaiqiang_key;
	public String jjb_qq_share_image_url;
	public String jjb_qq_share_summary;
	public String jjb_qq_share_title;
	public String jjb_qq_share_url;
	public int open_ad;
	public String shareSubtitle;
}
