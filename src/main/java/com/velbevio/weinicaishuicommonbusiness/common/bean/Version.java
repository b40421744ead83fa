/*
 * Carries version data and passes it through a Parcel: writeToParcel writes the two ints and then
 * the three Strings, and the Parcel constructor reads them back in that order.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 软件版本号信息
 */
public class Version implements Parcelable {

    public int lastVersion;
    public int minVersion;
    public String updateUrl;
    public String lastVersionName;
    public String updateContext;

    public Version() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added at the same position in both methods, because reads are
        // positional.
        dest.writeInt(this.lastVersion);
        dest.writeInt(this.minVersion);
        dest.writeString(this.updateUrl);
        dest.writeString(this.lastVersionName);
        dest.writeString(this.updateContext);
    }

    protected Version(Parcel in) {
        this.lastVersion = in.readInt();
        this.minVersion = in.readInt();
        this.updateUrl = in.readString();
        this.lastVersionName = in.readString();
        this.updateContext = in.readString();
    }

    /**
     * Spelled Parcelable.Creator here; Parcelable's nested Creator type is the same one the other
     * beans write as bare Creator.
     */
    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
