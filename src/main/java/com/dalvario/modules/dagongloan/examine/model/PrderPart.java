/*
 * Serializable holder of an is_urge int and a LableInfo carrying lists of Cedit and Ceo entries.
 */
package com.dalvario.modules.dagongloan.examine.model;

import java.io.Serializable;
import java.util.List;

public class PrderPart implements Serializable {

	public int is_urge;
	public LableInfo lableInfo;

	public static class LableInfo implements Serializable {
		public List<Cedit> cedit;
		public List<Ceo> ceo;
	}
}
