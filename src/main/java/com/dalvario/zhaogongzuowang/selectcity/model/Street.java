package com.dalvario.zhaogongzuowang.selectcity.model;

import java.io.Serializable;

/** A street of the address picker. */
public class Street implements Serializable {
	public int id;
	public String name;
}
