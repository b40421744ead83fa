/*
 * Holds one reimbursement record as public fields and is Parcelable, so it can be put into a
 * Bundle or Intent. writeToParcel and the Parcel constructor handle the same 26 fields in the same
 * order. The five int fields use writeInt and readInt, and the rest are strings. Android rebuilds
 * instances through CREATOR.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reimbursement implements Parcelable {
    public String id;
    public int flag;
    public int type;
    public int check;
    public String url;
    public String titleName;
    public String applyReimbNo;
    public String typeName;
    public int pushStatus; //1、未推送 2、通过，3拒绝
    public String userName; //提交人
    public String remark;
    public String createTs;
    public String statusStr; //报销状态
    public String companyName; //公司
    public String amount;
    public String applyDepartment;
    public String applyUserName;
    public String imgStatus; //2已提交 其他未提交
    public String dataSource;
    public int imageCount;
    public String reimbStatus; //0 待提交 1 待审核 2 已通过
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String reimbInfo;
    public String isInvoiceComplete;

    /**
     * The explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * Java's default one.
     */
    public Reimbursement() {
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel stores no field names, so this sequence is the format. titleName is written
        // near the end, not where it is declared, and a new field must go into both methods at the
        // same slot.
        dest.writeString(this.id);
        dest.writeInt(this.flag);
        dest.writeInt(this.type);
        dest.writeInt(this.check);
        dest.writeString(this.url);
        dest.writeString(this.applyReimbNo);
        dest.writeString(this.typeName);
        dest.writeInt(this.pushStatus);
        dest.writeString(this.userName);
        dest.writeString(this.remark);
        dest.writeString(this.createTs);
        dest.writeString(this.statusStr);
        dest.writeString(this.companyName);
        dest.writeString(this.amount);
        dest.writeString(this.applyDepartment);
        dest.writeString(this.applyUserName);
        dest.writeString(this.imgStatus);
        dest.writeString(this.dataSource);
        dest.writeInt(this.imageCount);
        dest.writeString(this.reimbStatus);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.titleName);
        dest.writeString(this.reimbInfo);
        dest.writeString(this.isInvoiceComplete);
    }

    /**
     * Reads in exactly the write order. Any mismatch would shift every later value into the wrong
     * field.
     */
    protected Reimbursement(Parcel in) {
        this.id = in.readString();
        this.flag = in.readInt();
        this.type = in.readInt();
        this.check = in.readInt();
        this.url = in.readString();
        this.applyReimbNo = in.readString();
        this.typeName = in.readString();
        this.pushStatus = in.readInt();
        this.userName = in.readString();
        this.remark = in.readString();
        this.createTs = in.readString();
        this.statusStr = in.readString();
        this.companyName = in.readString();
        this.amount = in.readString();
        this.applyDepartment = in.readString();
        this.applyUserName = in.readString();
        this.imgStatus = in.readString();
        this.dataSource = in.readString();
        this.imageCount = in.readInt();
        this.reimbStatus = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.titleName = in.readString();
        this.reimbInfo = in.readString();
        this.isInvoiceComplete = in.readString();
    }

    /**
     * Required static entry point Android uses to unparcel. newArray only allocates an array of
     * the given size with empty slots.
     */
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
