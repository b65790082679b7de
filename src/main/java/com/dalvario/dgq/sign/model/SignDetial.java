package com.dalvario.dgq.sign.model;

import java.io.Serializable;

/** A day signed in. */
public class SignDetial implements Serializable {
	public String date;
	public int signDate;
}
