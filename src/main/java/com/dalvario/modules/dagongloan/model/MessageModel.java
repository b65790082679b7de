/*
 * Holds ResultsBean, one message with title, modify time and text; its private fields have only
 * getters and no setters.
 */
package com.dalvario.modules.dagongloan.model;

public class MessageModel {

	public static class ResultsBean {
		private String title;
		private String modifyTime;
		private String message;

		public String getTitle() {
			return title;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public String getMessage() {
			return message;
		}
	}
}
