package com.dalvario.dgq.Comments.model;

import java.io.Serializable;
import java.util.List;

/**
 * The reply to liking a comment: the comment's new like count and the comments the user likes.
 */
public class CommentZambia implements Serializable {
	private ExtraInfoBean extraInfo;
	private List<ResultsBean> results;

	public ExtraInfoBean getExtraInfo() {
		return extraInfo;
	}

	public List<ResultsBean> getResults() {
		return results;
	}

	public static class ExtraInfoBean implements Serializable {
		private int goodNum;

		public int getGoodNum() {
			return goodNum;
		}
	}

	public static class ResultsBean implements Serializable {
		private int pid;

		public int getPid() {
			return pid;
		}
	}
}
