/*
 * Holds one system reward row: its type label, amount and creation time.
 */
package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;

/** A system reward row. */
public class ShareMoneySysDetail implements Serializable {
	public String typeCn;
	public String money;
	public String createTime;
}
