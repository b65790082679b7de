/*
 * Holds three integer limits: check_rank, check_day_create and check_vote_number.
 */
package com.dalvario.dgq.entity;

public class JjbTownLimitEntity {
	public int check_rank;
	public int check_day_create;
	public int check_vote_number;
}
