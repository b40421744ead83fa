/*
 * Describes a site an account belongs to, and is Parcelable so it can travel in an Intent or
 * Bundle.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 站点
 */
public class SiteBean implements Parcelable {

    public String name;
    public String unionId;
    public String domainName;
    public String appType;
    public String id;
    public String loginBgFileId;

    public SiteBean() {
    }

    /**
     * Only name and unionId have setters; the other public fields are assigned directly or by a
     * parser.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six strings in a fixed order that the Parcel constructor reads back
        // identically. A field added to one must go at the same position in the other, or every
        // later value shifts.
        dest.writeString(this.name);
        dest.writeString(this.unionId);
        dest.writeString(this.domainName);
        dest.writeString(this.appType);
        dest.writeString(this.id);
        dest.writeString(this.loginBgFileId);
    }

    protected SiteBean(Parcel in) {
        this.name = in.readString();
        this.unionId = in.readString();
        this.domainName = in.readString();
        this.appType = in.readString();
        this.id = in.readString();
        this.loginBgFileId = in.readString();
    }

    public static final Parcelable.Creator<SiteBean> CREATOR = new Parcelable.Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel source) {
            return new SiteBean(source);
        }

        @Override
        public SiteBean[] newArray(int size) {
            return new SiteBean[size];
        }
    };
}
