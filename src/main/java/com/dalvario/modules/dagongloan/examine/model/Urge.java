/*
 * Carries one int, isUrge, as passed to ExamineView.onUrgeResult.
 */
package com.dalvario.modules.dagongloan.examine.model;

public class Urge {

	public int isUrge;
}
