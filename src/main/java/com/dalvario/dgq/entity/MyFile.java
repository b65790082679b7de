/*
 * Set once by the constructor and exposed only through getters, so a record's path and package
 * name never change afterwards.
 */
package com.dalvario.dgq.entity;

/**
 * 本地安装包（路径和包名）
 */
public class MyFile {
	private String filePath;
	private String packageName;

	public MyFile(String filePath, String packageName) {
		this.filePath = filePath;
		this.packageName = packageName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getPackageName() {
		return packageName;
	}
}
