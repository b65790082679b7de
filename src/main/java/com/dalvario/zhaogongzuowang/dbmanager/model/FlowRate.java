/*
 * A plain field holder with no persistence of its own. out_flow and in_flow are strings, so any
 * arithmetic must parse them first.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

/**
 * 流量统计的一行（本地 flow_rate 表，上传时转成 JSON）
 */
public class FlowRate {
	public String out_flow;
	public String in_flow;
	public String create_time;
	public String device_id;
	public String model;
	public String app_version;
	public String system_version;
	public String channel;
	public int type;
	public String uid;
	public String api_path;
}
