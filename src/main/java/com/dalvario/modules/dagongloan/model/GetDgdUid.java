/*
 * Holder of one nested AuthInfo block with an int Userid, Logintime and Checkcode.
 */
package com.dalvario.modules.dagongloan.model;

public class GetDgdUid {

	public AuthInfo authInfo;

	public static class AuthInfo {
		public int Userid;
		public String Logintime;
		public String Checkcode;
	}
}
