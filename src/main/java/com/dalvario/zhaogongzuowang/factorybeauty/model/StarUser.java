package com.dalvario.zhaogongzuowang.factorybeauty.model;

import java.io.Serializable;

/** A factory-beauty contest entry (star_user): name, company, photos (comma separated), remark and the recording. */
public class StarUser implements Serializable {
	public String realname;
	public String companyname;
	public String picture;
	public String remark;
	public String voice;
	public int voicelength;
}
