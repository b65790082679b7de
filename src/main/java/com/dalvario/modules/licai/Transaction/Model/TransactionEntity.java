/*
 * Carries one transaction record, buy or withdrawal, with its product details in a nested
 * TargetInfo. BuyingCommActivity receives it as an Intent extra or from TransactionPresenter. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order. Different
 * screens read different fields: the buy view uses productName, amount and orderTime, while the
 * withdrawal view uses targetInfo, transactAmount and transactTime.
 */
package com.dalvario.modules.licai.Transaction.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionEntity implements Parcelable {

    public String amount;

    public String continueStatus;

    public String days;

    public String endTime;

    public String expandProfit;

    public int openingState;

    public String orderNo;

    public int orderStatus;

    public String orderTime;

    public String outPutMonery;

    public String productName;

    public String rate;

    public String startTime;

    public String timeLong;

    public String timeUnit;

    /**
     * BuyingCommActivity reads this as 0, 1 or 2. A buy treats 0 and 2 as failed and 1 as
     * succeeded, while a withdrawal shows 2 as in progress.
     */
    public int transactStatus;

    public int transactId;

    public int actionType;

    public String actionTypeLocal;

    public String targetValue;

    public String transactAmount;

    public String transactTime;

    public String payType;

    /**
     * Starts non-null, so the withdrawal view can read targetInfo.productName on a freshly built
     * entity.
     */
    public TargetInfo targetInfo = new TargetInfo();

    public TransactionEntity() {
    }

    protected TransactionEntity(Parcel in) {
        this.amount = in.readString();
        this.continueStatus = in.readString();
        this.days = in.readString();
        this.endTime = in.readString();
        this.expandProfit = in.readString();
        this.openingState = in.readInt();
        this.orderNo = in.readString();
        this.orderStatus = in.readInt();
        this.orderTime = in.readString();
        this.outPutMonery = in.readString();
        this.productName = in.readString();
        this.rate = in.readString();
        this.startTime = in.readString();
        this.timeLong = in.readString();
        this.timeUnit = in.readString();
        this.transactStatus = in.readInt();
        this.transactId = in.readInt();
        this.actionType = in.readInt();
        this.actionTypeLocal = in.readString();
        this.targetValue = in.readString();
        this.transactAmount = in.readString();
        this.transactTime = in.readString();
        this.payType = in.readString();
        // readParcelable needs a class loader that can load TargetInfo. If targetInfo was null
        // when written, it reads back as null and replaces the default instance.
        this.targetInfo = in.readParcelable(TargetInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<TransactionEntity> CREATOR = new Parcelable.Creator<TransactionEntity>() {
        @Override
        public TransactionEntity createFromParcel(Parcel source) {
            return new TransactionEntity(source);
        }

        @Override
        public TransactionEntity[] newArray(int size) {
            return new TransactionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.continueStatus);
        dest.writeString(this.days);
        dest.writeString(this.endTime);
        dest.writeString(this.expandProfit);
        dest.writeInt(this.openingState);
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.orderTime);
        dest.writeString(this.outPutMonery);
        dest.writeString(this.productName);
        dest.writeString(this.rate);
        dest.writeString(this.startTime);
        dest.writeString(this.timeLong);
        dest.writeString(this.timeUnit);
        dest.writeInt(this.transactStatus);
        dest.writeInt(this.transactId);
        dest.writeInt(this.actionType);
        dest.writeString(this.actionTypeLocal);
        dest.writeString(this.targetValue);
        dest.writeString(this.transactAmount);
        dest.writeString(this.transactTime);
        dest.writeString(this.payType);
        dest.writeParcelable(this.targetInfo, flags);
    }
}
