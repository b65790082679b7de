/*
 * Holder of a single value string.
 */
package com.dalvario.modules.dagongloan.model;

public class Questionnaire {

	public String value;
}
