/*
 * Carries one user's real-name verification record (ids, name, ID-card number, verification flags
 * and status) and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same eleven fields in the same order and with the same int or
 * String types. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.dalvario.modules.licai.lcComments.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyReal implements Parcelable {
    public int id;
    public int userID;
    public String realname;
    public int isAuthenticated;
    public String authenticatTime;
    public String remark;
    public String identificationCard;
    public int isIDVerified;
    public int status;
    public String telephoneLocal;
    public String identificationCardLocal;

    public MyReal() {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened object contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userID);
        dest.writeString(this.realname);
        dest.writeInt(this.isAuthenticated);
        dest.writeString(this.authenticatTime);
        dest.writeString(this.remark);
        dest.writeString(this.identificationCard);
        dest.writeInt(this.isIDVerified);
        dest.writeInt(this.status);
        dest.writeString(this.telephoneLocal);
        dest.writeString(this.identificationCardLocal);
    }

    /**
     * Reads back in exactly the sequence writeToParcel wrote. Adding, removing or reordering a
     * field in one method without the other shifts every later read onto the wrong value.
     */
    protected MyReal(Parcel in) {
        this.id = in.readInt();
        this.userID = in.readInt();
        this.realname = in.readString();
        this.isAuthenticated = in.readInt();
        this.authenticatTime = in.readString();
        this.remark = in.readString();
        this.identificationCard = in.readString();
        this.isIDVerified = in.readInt();
        this.status = in.readInt();
        this.telephoneLocal = in.readString();
        this.identificationCardLocal = in.readString();
    }

    public static final Creator<MyReal> CREATOR = new Creator<MyReal>() {
        @Override
        public MyReal createFromParcel(Parcel source) {
            return new MyReal(source);
        }

        @Override
        public MyReal[] newArray(int size) {
            return new MyReal[size];
        }
    };
}
