/*
 * Row value set once by the constructor and never changed afterwards: two texts, two colour ints
 * and two ints named logo and logo2. The class has no setters, so a different row needs a new
 * object; the getters only read the stored values back.
 */
package com.dalvario.modules.dagongloan.model;

public class LvExamineModel {

	private int logo;
	private String content;
	private String progress;
	private int contentColor;
	private int progressColor;
	private int logo2;

	public LvExamineModel(int logo, String content, String progress, int contentColor, int progressColor, int logo2) {
		this.logo = logo;
		this.content = content;
		this.progress = progress;
		this.contentColor = contentColor;
		this.progressColor = progressColor;
		this.logo2 = logo2;
	}

	public String getContent() {
		return content;
	}

	public String getProgress() {
		return progress;
	}

	public int getContentColor() {
		return contentColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public int getLogo2() {
		return logo2;
	}
}
