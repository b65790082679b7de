package com.dalvario.zhaogongzuowang.selectcity.model;

import java.io.Serializable;

/** A province of the address picker. */
public class Province implements Serializable {
	public int id;
	public String name;
}
