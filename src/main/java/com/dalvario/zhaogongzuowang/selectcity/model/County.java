package com.dalvario.zhaogongzuowang.selectcity.model;

import java.io.Serializable;

/** A county of the address picker. */
public class County implements Serializable {
	public int id;
	public String name;
}
