/*
 * Holds one account's fund summary fields together with per-order fields as public members and
 * moves them between Android components through a Parcel. The Parcel constructor and writeToParcel
 * form a pair that must stay in step: they handle the same fields in the same order, which is not
 * the declaration order. The static CREATOR lets the platform rebuild instances and arrays from
 * that Parcel. The presenters fill instances from the "extraInfo" part of a JSON response.
 */
package com.dalvario.modules.licai.Main.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的资金
 *
 */
public class MineMoneyEntity implements Parcelable {
	
	/**
	 * 代金券张数
	 */
	public int receiveCount;
	//代金详情描述
	public String description;
	
	public String channelId;
	/**
	 * Starts as an empty string rather than null, as capital does. An instance rebuilt from a
	 * Parcel takes whatever was written instead, which is null if the sender held null.
	 */
	public String earnings="";
	public String haveEarninged;
	public String inputCharset;
	public String memberId;
	public String receivedMoney;
	public int returnCode;
	public String returnMessage;
	public String transitMoney;
	public String version;
	/**
	 * 冻结金额
	 */
	public String cashCount;
	/**
	 * 在投金额
	 */
	public String countOrderItemIng;
	/**
	 * 昨日资产
	 */
	public String yesterdayCapitalSum;
	
	/**
	 * 是否成功买过
	 */
	public int isSuccessBuyer;
	
	public String capital="";
	
	/**
	 * Public no-argument constructor. The Parcel constructor is protected, so outside code that
	 * needs an empty instance comes through here.
	 */
	public MineMoneyEntity(){};
	
	/**
	 * 对应 orderId号
	 */
	public int id;
	//订单号
	public String orderNumber;
	//用户id
	public int  userID;
	//在九房的用户id
	public String  memberID9F;
	//产品id
	public int  productID;
	//产品名称
	public String  productName;
	//在九房的产品id
	public int productIDIn9F;
	//赎回方式
	public String  repossesseType;
	//本地赎回方式  0：自动续投赎回;1：转换T+0产品赎回;2：全部赎回
	public String  repossesseTypeLocal;
	//是否是连续投资买的订单（注：0 不是；1 是）
	public int  isContinuedInvestment;
	//续投状态(0:取消续投;1:自动续投）
	public int  xutouStatus;
	//买入状态 (-4：不足起投金额 -3：满额取消；-2：不足起投金额转入；-1：撤销；0：待付款；1：未成立；2已成立；3：收益中；4：T+1赎回中；5：已赎回；）
	public int  buyStatus;
	//购买金额
	public String  assets;
	//获得收益
	public String  profits;
	//起息日
	public String  accrualBegDate;
	//到息日
	public String accrualEndDate;
	//年化收益
	public String   annualizedYield;
	//首页头部金额是否需要标"未匹配上"	0表示不需要,1表示需要
	public int isNull;
	//订单时间
	public String createTime;
	// 到期时间
	public String endTime;
	//年化收益
	public String rate;
	//投资金额
	public String amount;
	//收款账号
	public String channelGoldAccount;
	//收款人
	public String channelGoldAccountName;
	//状态-用于表示续投和不续投的状态
	public String continueStatus;
	//周期
	public String days;
	public String expandProfit;
	//开户省份
	public String openingState;
	//订单编号
	public String orderNo;
	//订单状态
	public String orderStatus;
	//订单时间
	public String orderTime;
	//出款金额
	public String outPutMonery;
	//付款帐号
	public String personalGoldAccount;
	//购买日
	public String startTime;
	//年化收益率
	public String expectAnnual;
	
	public String deadline;
	
	//not parse
	public String buyStatusLocal;

	/**
	 * Reads each parceled field back in exactly the order writeToParcel wrote it. The reads carry
	 * no names, so adding, removing or reordering a field in only one of the two methods shifts
	 * every later value. An int read where a String was written misreads everything after it.
	 * buyStatusLocal is not parceled and comes back null.
	 */
	protected MineMoneyEntity(Parcel in) {
		// capital travels first even though it is declared far down the class.
		capital = in.readString();
		channelId = in.readString();
		earnings = in.readString();
		haveEarninged = in.readString();
		inputCharset = in.readString();
		memberId = in.readString();
		receivedMoney = in.readString();
		returnCode = in.readInt();
		returnMessage = in.readString();
		transitMoney = in.readString();
		version = in.readString();
		cashCount = in.readString();
		countOrderItemIng = in.readString();
		yesterdayCapitalSum = in.readString();
		isSuccessBuyer = in.readInt();
		id = in.readInt();
		orderNumber = in.readString();
		userID = in.readInt();
		memberID9F = in.readString();
		productID = in.readInt();
		productName = in.readString();
		productIDIn9F = in.readInt();
		repossesseType = in.readString();
		repossesseTypeLocal = in.readString();
		isContinuedInvestment = in.readInt();
		xutouStatus = in.readInt();
		buyStatus = in.readInt();
		assets = in.readString();
		profits = in.readString();
		accrualBegDate = in.readString();
		accrualEndDate = in.readString();
		annualizedYield = in.readString();
		isNull = in.readInt();
		createTime = in.readString();
		endTime = in.readString();
		rate = in.readString();
		amount = in.readString();
		channelGoldAccount = in.readString();
		channelGoldAccountName = in.readString();
		continueStatus = in.readString();
		days = in.readString();
		expandProfit = in.readString();
		openingState = in.readString();
		orderNo = in.readString();
		orderStatus = in.readString();
		orderTime = in.readString();
		outPutMonery = in.readString();
		personalGoldAccount = in.readString();
		startTime = in.readString();
		expectAnnual = in.readString();
		deadline = in.readString();
		// receiveCount and description are declared first but travel last. Appending any new field
		// after them in both methods keeps earlier positions unchanged.
		receiveCount = in.readInt();
		description = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must mirror the Parcel constructor field for field, using writeInt for the int fields
		// and writeString for the rest. flags is not used.
		dest.writeString(capital);
		dest.writeString(channelId);
		dest.writeString(earnings);
		dest.writeString(haveEarninged);
		dest.writeString(inputCharset);
		dest.writeString(memberId);
		dest.writeString(receivedMoney);
		dest.writeInt(returnCode);
		dest.writeString(returnMessage);
		dest.writeString(transitMoney);
		dest.writeString(version);
		dest.writeString(cashCount);
		dest.writeString(countOrderItemIng);
		dest.writeString(yesterdayCapitalSum);
		dest.writeInt(isSuccessBuyer);
		dest.writeInt(id);
		dest.writeString(orderNumber);
		dest.writeInt(userID);
		dest.writeString(memberID9F);
		dest.writeInt(productID);
		dest.writeString(productName);
		dest.writeInt(productIDIn9F);
		dest.writeString(repossesseType);
		dest.writeString(repossesseTypeLocal);
		dest.writeInt(isContinuedInvestment);
		dest.writeInt(xutouStatus);
		dest.writeInt(buyStatus);
		dest.writeString(assets);
		dest.writeString(profits);
		dest.writeString(accrualBegDate);
		dest.writeString(accrualEndDate);
		dest.writeString(annualizedYield);
		dest.writeInt(isNull);
		dest.writeString(createTime);
		dest.writeString(endTime);
		dest.writeString(rate);
		dest.writeString(amount);
		dest.writeString(channelGoldAccount);
		dest.writeString(channelGoldAccountName);
		dest.writeString(continueStatus);
		dest.writeString(days);
		dest.writeString(expandProfit);
		dest.writeString(openingState);
		dest.writeString(orderNo);
		dest.writeString(orderStatus);
		dest.writeString(orderTime);
		dest.writeString(outPutMonery);
		dest.writeString(personalGoldAccount);
		dest.writeString(startTime);
		dest.writeString(expectAnnual);
		dest.writeString(deadline);
		dest.writeInt(receiveCount);
		dest.writeString(description);
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild instances
	 * through the protected constructor and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<MineMoneyEntity> CREATOR = new Parcelable.Creator<MineMoneyEntity>() {
		@Override
		public MineMoneyEntity createFromParcel(Parcel in) {
			return new MineMoneyEntity(in);
		}

		@Override
		public MineMoneyEntity[] newArray(int size) {
			return new MineMoneyEntity[size];
		}
	};
}
