/*
 * Plain field holder for a question entry: int id, title, url and int is_hot.
 */
package com.dalvario.modules.dagongloan.model;

public class DgdQuestionModel {

	public int id;
	public String title;
	public String url;
	public int is_hot;
}
