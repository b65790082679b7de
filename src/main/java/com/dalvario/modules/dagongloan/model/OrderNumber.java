/*
 * Serializable snapshot of one loan order with its nested payment figures.
 * OrderNumberCache.loadOrderNumber parses it from the kept reply and returns an empty order (pid
 * 0, status 0) when nothing is kept.
 */
package com.dalvario.modules.dagongloan.model;

import java.io.Serializable;

public class OrderNumber implements Serializable {

	public int id;
	public int pid;
	public int status;
	public String name;
	public String bankCard;
	public String bankName;
	public int principal;
	public int loanDays;
	public double vettingFee;
	public double mangeFee;
	public double interest;
	public String orderType;
	public String orderNum;
	public String currentStatus;
	public String actualPaymentTime;
	public int closeAccess;
	public int continueOrderId;
	public int isFristLoanOrder;
	/**
	 * Created here so a new order starts with zeroed payment fields; a parsed reply can still
	 * leave it null, and loadOrderNumber replaces that null, so readers can use paymentInfo
	 * directly.
	 */
	public PaymentInfo paymentInfo = new PaymentInfo();

	public static class PaymentInfo implements Serializable {
		public double payment;
		public double continuePayment;
		public double lateFee;
		public double penaltyFee;
		public int ticket;
		public int delaydays;
		public int paymentDueDays;
		public String paymentDueDate;
		public String releaseTime;
		public String createTime;
	}
}
