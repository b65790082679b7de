package com.dalvario.dgq.entity;

public class NumyphOrMangodFace {
	public int uid;
}
