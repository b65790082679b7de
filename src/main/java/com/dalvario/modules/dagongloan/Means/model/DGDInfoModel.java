package com.dalvario.modules.dagongloan.Means.model;

/**
 * The user's loan data as the user_attribute calls return it.
 */
public class DGDInfoModel {

	public String real_name;
	public String id_card;
	public String company_name;
	public String company_address;
	public int company_industry_id;
	public String province;
	public String city;
	public int contacts1_type_id;
	public String contacts1_name;
	public String contacts1_num;
	public int contacts2_type_id;
	public String contacts2_name;
	public String contacts2_num;
	public String mobile;
}
