/*
 * Carries one reimbursement record in public fields and moves part of it between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must list the same fields
 * in the same order, because a Parcel is read back by position. Only id, flag, type, check, url,
 * applyReimbNo, typeName, pushStatus and dataSource are written, so every other field arrives null
 * or 0 on the receiving side.
 */
package com.lantaria.es.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reimbursement implements Parcelable {

    public String id;
    public String statusStr;
    public String userName;
    public String amount;
    public String createTs;
    public String remark;
    public int type;
    public String companyName;
    public int flag;
    public String url;
    public String applyUserName;
    public String imgStatus;

    public String applyReimbNo;
    public String typeName;
    public String applyDepartment;
    public int imageCount;
    public int pushStatus;
    public String dataSource;

    public int check;

    public Reimbursement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be appended here and at the same position in the constructor below, or
        // every later read shifts.
        dest.writeString(this.id);
        dest.writeInt(this.flag);
        dest.writeInt(this.type);
        dest.writeInt(this.check);
        dest.writeString(this.url);
        dest.writeString(this.applyReimbNo);
        dest.writeString(this.typeName);
        dest.writeInt(this.pushStatus);
        dest.writeString(this.dataSource);
    }

    protected Reimbursement(Parcel in) {
        this.id = in.readString();
        this.flag = in.readInt();
        this.type = in.readInt();
        this.check = in.readInt();
        this.url = in.readString();
        this.applyReimbNo = in.readString();
        this.typeName = in.readString();
        this.pushStatus=in.readInt();
        this.dataSource=in.readString();
    }

    public static final Creator<Reimbursement> CREATOR = new Creator<Reimbursement>() {
        @Override
        public Reimbursement createFromParcel(Parcel source) {
            return new Reimbursement(source);
        }

        @Override
        public Reimbursement[] newArray(int size) {
            return new Reimbursement[size];
        }
    };
}
