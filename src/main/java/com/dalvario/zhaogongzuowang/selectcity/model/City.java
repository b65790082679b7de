package com.dalvario.zhaogongzuowang.selectcity.model;

import java.io.Serializable;

/** A city of the address picker. */
public class City implements Serializable {
	public int id;
	public String name;
}
