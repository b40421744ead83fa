/*
 * Describes a server-side ticket image by its id and thumbnail address, and is Parcelable so it
 * can travel in an Intent or Bundle.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 票夹中已在服务器上的票据图片
 */
public class TicketBillImageBean implements Parcelable {

    public String id;
    public String imgThumbUrl;

    /**
     * The public no-argument constructor creates an empty bean whose public fields are then filled
     * in.
     */
    public TicketBillImageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before imgThumbUrl, and the Parcel constructor must read them in that same
        // order.
        dest.writeString(this.id);
        dest.writeString(this.imgThumbUrl);
    }

    protected TicketBillImageBean(Parcel in) {
        this.id = in.readString();
        this.imgThumbUrl = in.readString();
    }

    public static final Parcelable.Creator<TicketBillImageBean> CREATOR = new Parcelable.Creator<TicketBillImageBean>() {
        @Override
        public TicketBillImageBean createFromParcel(Parcel source) {
            return new TicketBillImageBean(source);
        }

        @Override
        public TicketBillImageBean[] newArray(int size) {
            return new TicketBillImageBean[size];
        }
    };
}
