/*
 * Serializable holder of four completion codes with their display labels, one pair each for ID
 * card, company, contacts and mobile; UserInfoActivity treats a code of 0 as not done.
 */
package com.dalvario.modules.dagongloan.Means.model;

import java.io.Serializable;

public class UserStatusModel implements Serializable {

	public int idCardStatus;
	public int companyStatus;
	public int contactsStatus;
	public int mobileStatus;
	public String idCardStatusLabel;
	public String companyStatusLabel;
	public String contactsStatusLabel;
	public String mobileStatusLabel;
}
