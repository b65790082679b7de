/*
 * Public-field record of an event: type, ids, link, image, description, start and end date strings
 * and joinNums.
 */
package com.dalvario.dgq.entity;

public class ExerciseInfo {
	public int type;
	public int tid;
	public int thid;
	public String url;
	public String fullImage;
	public String desc;
	public String startDate;
	public String endDate;
	public int joinNums;
}
