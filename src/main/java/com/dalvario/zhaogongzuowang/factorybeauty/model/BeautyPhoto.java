package com.dalvario.zhaogongzuowang.factorybeauty.model;

import java.io.Serializable;

/** A photo slot of a contest entry: its slot name, the local file picked and the uploaded path. */
public class BeautyPhoto implements Serializable {
	public String name;
	public String localPath;
	public String networkPath;
}
