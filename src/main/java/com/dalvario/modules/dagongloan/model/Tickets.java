/*
 * Holds one ticket record as public mutable fields and gives it value equality: equals and
 * hashCode read the same fields, so equal instances always hash alike and work as set members or
 * map keys. sortTime is left out of both, so two records that differ only there count as equal.
 */
package com.dalvario.modules.dagongloan.model;

public class Tickets {

	public boolean isCkecked;
	public int id;
	public int uid;
	public int adminId;
	public int status;
	public int ticketAllMoney;
	public int ticketMoney;
	public String ticketType;
	/**
	 * 到期时间
	 */
	public String invalidate;
	public String useTime;
	public String createTime;
	public boolean isOverdue;
	public int ticketId;
	public String modelType;
	public String sortTime;

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a Tickets. String
	 * fields are compared null-safely, and two nulls count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		Tickets tickets = (Tickets) obj;
		return id == tickets.id
				&& uid == tickets.uid
				&& adminId == tickets.adminId
				&& ticketId == tickets.ticketId
				&& status == tickets.status
				&& isCkecked == tickets.isCkecked
				&& isOverdue == tickets.isOverdue
				&& ticketAllMoney == tickets.ticketAllMoney
				&& ticketMoney == tickets.ticketMoney
				&& (invalidate != null ? invalidate.equals(tickets.invalidate) : tickets.invalidate == null)
				&& (useTime != null ? useTime.equals(tickets.useTime) : tickets.useTime == null)
				&& (createTime != null ? createTime.equals(tickets.createTime) : tickets.createTime == null)
				&& (ticketType != null ? ticketType.equals(tickets.ticketType) : tickets.ticketType == null)
				&& (modelType != null ? modelType.equals(tickets.modelType) : tickets.modelType == null);
	}

	/**
	 * Folds each field into a running total with multiplier 31; null strings count as 0 and
	 * booleans as 1 or 0. Int overflow wraps silently, which does no harm to hashing. Changing any
	 * of these fields changes the hash, so an instance already stored in a hash set or map must
	 * not be edited.
	 */
	@Override
	public int hashCode() {
		int result =id;
		result = 31 * result + uid;
		result = 31 * result + adminId;
		result = 31 * result + (invalidate != null ? invalidate.hashCode() : 0);
		result = 31 * result + (useTime != null ? useTime.hashCode() : 0);
		result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
		result = 31 * result + ticketId;
		result = 31 * result + status;
		result = 31 * result + (ticketType != null ? ticketType.hashCode() : 0);
		result = 31 * result + (modelType != null ? modelType.hashCode() : 0);
		result = 31 * result + (isCkecked ? 1 : 0);
		result = 31 * result + (isOverdue ? 1 : 0);
		result = 31 * result + ticketAllMoney;
		result = 31 * result + ticketMoney;
		return result;
	}
}
