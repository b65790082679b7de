/*
 * Plain Parcelable holder for a transaction's product details, so it can travel inside a
 * TransactionEntity across an Intent.
 */
package com.dalvario.modules.licai.Transaction.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TargetInfo implements Parcelable {

    public String productName;

    public String annualizedYield;

    public String continueStatus;

    public String startTime;

    public String endTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly. The parcel
        // stores no field names, so a mismatch shifts every value that follows.
        dest.writeString(this.productName);
        dest.writeString(this.annualizedYield);
        dest.writeString(this.continueStatus);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    public TargetInfo() {
    }

    protected TargetInfo(Parcel in) {
        this.productName = in.readString();
        this.annualizedYield = in.readString();
        this.continueStatus = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    /**
     * Required by Parcelable. It is used when TransactionEntity reads its nested targetInfo back
     * out of a parcel.
     */
    public static final Parcelable.Creator<TargetInfo> CREATOR = new Parcelable.Creator<TargetInfo>() {
        @Override
        public TargetInfo createFromParcel(Parcel source) {
            return new TargetInfo(source);
        }

        @Override
        public TargetInfo[] newArray(int size) {
            return new TargetInfo[size];
        }
    };
}
