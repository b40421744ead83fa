/*
 * Holds one queued image. Its public fields are stored as a LitePal row, passed between components
 * as a Parcelable and compared by id. Equality and hashing use only id, so lists and sets treat
 * two objects with the same id as one image, whatever their paths or progress. The parcel layout
 * is a fixed sequence that writeToParcel and the Parcel constructor must keep identical.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.LitePalSupport;

/**
 * One image of the upload queue: posted on EventBus while it uploads and stored as a row by
 * LitePalDao. Two images are equal when their ids are; an image without an id (such as the "add"
 * tile) equals only itself.
 */
public class ImageEven extends LitePalSupport implements Parcelable {

    /**
     * Key that LitePalDao uses to update, find and delete the row.
     */
    public String id;
    public String userId;//所属用户，上传队列按用户查询
    public String imagePath;//本地路径或缩略图地址
    public String imageName;
    public String fileName;//OSS 上的文件名
    public String callBack;
    public int progress;
    public boolean isNeedId;
    public boolean isJs;
    public int uploadType;
    public int isUploadStutas;//2 表示已上传到 OSS
    public String customerName;
    public String customerId;
    public String source;
    public String unionId;
    public String companyId;
    public String companyName;
    public String recordFlag;
    public String reimbId;
    public String billPackId;
    public String applyReimbNo;

    /**
     * No-argument constructor, needed for reflection-based creation such as LitePal building
     * objects from query results.
     */
    public ImageEven() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEven)) {
            return false;
        }
        // Two objects with id "a" are equal even when their imagePath differs. A null id never
        // equals another object, so id-less images stay distinct even though they share hashCode
        // 0.
        return id != null && id.equals(((ImageEven) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and every id-less image hashes to
        // 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel format. The Parcel constructor must read the same 21
     * values in the same order, or every later field is read shifted. A new field must be added at
     * the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.imagePath);
        dest.writeString(this.imageName);
        dest.writeString(this.fileName);
        dest.writeString(this.callBack);
        dest.writeInt(this.progress);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isNeedId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isJs ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploadType);
        dest.writeInt(this.isUploadStutas);
        dest.writeString(this.customerName);
        dest.writeString(this.customerId);
        dest.writeString(this.source);
        dest.writeString(this.unionId);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.recordFlag);
        dest.writeString(this.reimbId);
        dest.writeString(this.billPackId);
        dest.writeString(this.applyReimbNo);
    }

    protected ImageEven(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.imagePath = in.readString();
        this.imageName = in.readString();
        this.fileName = in.readString();
        this.callBack = in.readString();
        this.progress = in.readInt();
        // Any non-zero byte reads back as true.
        this.isNeedId = in.readByte() != 0;
        this.isJs = in.readByte() != 0;
        this.uploadType = in.readInt();
        this.isUploadStutas = in.readInt();
        this.customerName = in.readString();
        this.customerId = in.readString();
        this.source = in.readString();
        this.unionId = in.readString();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.recordFlag = in.readString();
        this.reimbId = in.readString();
        this.billPackId = in.readString();
        this.applyReimbNo = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR, which Android uses to rebuild single objects
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImageEven> CREATOR = new Parcelable.Creator<ImageEven>() {
        @Override
        public ImageEven createFromParcel(Parcel source) {
            return new ImageEven(source);
        }

        @Override
        public ImageEven[] newArray(int size) {
            return new ImageEven[size];
        }
    };
}
