/*
 * Plain holder for a request outcome: a status code, a message and a data object, set through
 * setters and read back through getters.
 */
package com.dalvario.dgq.net;

public class HttpResult {
	// status,msg,data（请求的数据）
	/** 返回状态 */
	private int status;
	/** 请求信息 */
	private String msg;
	/** 请求的的数据 */
	private Object data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
