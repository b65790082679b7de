package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;

/** A server-written page of the invitation module (rules, descriptions). */
public class ShareSinglePage implements Serializable {
	public String title;
	public String content;
}
