/*
 * Holds a task name, a float money amount and an addtime string.
 */
package com.dalvario.dgq.entity;

public class WagesDetail {
	public String taskName;
	public float money;
	public String addtime;
}
