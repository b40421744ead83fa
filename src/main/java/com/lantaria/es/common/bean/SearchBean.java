/*
 * Holds identifiers and names as public Strings and can hold a records list of further SearchBean
 * items. It is Parcelable: writeToParcel writes records first and then thirteen Strings, and the
 * Parcel constructor reads them back in that exact order.
 */
package com.lantaria.es.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchBean implements Parcelable {

    public String id;
    public String misCorpId;
    public String corpId;
    public String name;
    public String code;
    public String corpName;
    public String groupId;
    public String userId;
    public String orgName;
    public String orgId;
    public String misCorpName;
    public String postName;
    public String postId;
    /**
     * Each element may carry its own records, so parcelling walks the whole nested tree.
     */
    public List<SearchBean> records;


    public SearchBean() {
    }

    protected SearchBean(Parcel in) {
        // Reads the list with this class's own CREATOR, which rebuilds each element recursively; a
        // null list written by writeTypedList comes back null.
        this.records = in.createTypedArrayList(CREATOR);
        this.id = in.readString();
        this.misCorpId = in.readString();
        this.corpId = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.corpName = in.readString();
        this.groupId = in.readString();
        this.userId = in.readString();
        this.orgName = in.readString();
        this.orgId = in.readString();
        this.misCorpName = in.readString();
        this.postName = in.readString();
        this.postId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first to match the constructor, since a Parcel is read by position.
        dest.writeTypedList(this.records);
        dest.writeString(this.id);
        dest.writeString(this.misCorpId);
        dest.writeString(this.corpId);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.corpName);
        dest.writeString(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.orgName);
        dest.writeString(this.orgId);
        dest.writeString(this.misCorpName);
        dest.writeString(this.postName);
        dest.writeString(this.postId);
    }

    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };
}
