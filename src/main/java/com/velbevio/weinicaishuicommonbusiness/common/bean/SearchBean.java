/*
 * Serves both as one search result row and as a wrapper for a page of them, since records holds
 * nested SearchBean items. It implements MultiItemEntity so a multi-type list adapter can choose a
 * row layout from searchType. It implements Parcelable so it can be passed between screens.
 * writeToParcel and the Parcel constructor mirror each other field by field. records comes first,
 * so each nested item is written and rebuilt through this same layout and CREATOR.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SearchBean implements MultiItemEntity, Parcelable {

    /**
     * Nested results of the same class. Parcelling walks this list recursively, so each nested
     * item may carry its own records.
     */
    public List<SearchBean> records;
    public String id;
    public String misCorpId;
    public String corpId;
    public String name;
    public String code;
    public String standardCode;
    public String corpName;
    public String groupId;
    public String userId;
    public String orgName;
    public String orgId;
    public String misCorpName;
    public String postName;
    public String postId;
    public String bankName;
    public String bankAccount;
    public String loanNo;
    public String loanName;
    public String projectName;
    public String loanAmt;
    public String rushAmt;
    public String ysNowBalance;
    public String deptName;
    public String unRushAmt;
    public String subjectCode;
    public String subjectName;
    public String bapSubjectCode;
    public String bapSubjectName;
    public String loanReason;
    public String accountNo;
    public String phone;
    public String email;
    /**
     * Timestamp kept as a long, so it takes a writeLong/readLong slot rather than a string one.
     */
    public long loanTs;
    public String applyUserId;
    public String reimbId;

    public int searchType;//类型1差旅借款2差旅还款3差旅报销4对公借款5对公还款6对公报销

    /**
     * The adapter uses this value as the view type, so every searchType in use needs a matching
     * layout registered there.
     */
    @Override
    public int getItemType() {
        return searchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg constructor.
     */
    public SearchBean() {
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested list through each element's own writeToParcel, giving a recursive
        // layout that the constructor undoes with createTypedArrayList.
        dest.writeTypedList(this.records);
        dest.writeString(this.id);
        dest.writeString(this.misCorpId);
        dest.writeString(this.corpId);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.standardCode);
        dest.writeString(this.corpName);
        dest.writeString(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.orgName);
        dest.writeString(this.orgId);
        dest.writeString(this.misCorpName);
        dest.writeString(this.postName);
        dest.writeString(this.postId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccount);
        dest.writeString(this.loanNo);
        dest.writeString(this.loanName);
        dest.writeString(this.projectName);
        dest.writeString(this.loanAmt);
        dest.writeString(this.rushAmt);
        dest.writeString(this.ysNowBalance);
        dest.writeString(this.deptName);
        dest.writeString(this.unRushAmt);
        dest.writeString(this.subjectCode);
        dest.writeString(this.subjectName);
        dest.writeString(this.bapSubjectCode);
        dest.writeString(this.bapSubjectName);
        dest.writeString(this.loanReason);
        dest.writeString(this.accountNo);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        // The long and int slots sit between string slots here. They must be read back with
        // readLong and readInt at the same positions, or every later string would be misread.
        dest.writeLong(this.loanTs);
        dest.writeInt(this.searchType);
        dest.writeString(this.applyUserId);
        dest.writeString(this.reimbId);
    }

    /**
     * Reads in exactly the order written. A field added to only one of the two methods would shift
     * every value after it.
     */
    protected SearchBean(Parcel in) {
        // Passing this class's CREATOR rebuilds each nested element with this constructor.
        this.records = in.createTypedArrayList(SearchBean.CREATOR);
        this.id = in.readString();
        this.misCorpId = in.readString();
        this.corpId = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.standardCode = in.readString();
        this.corpName = in.readString();
        this.groupId = in.readString();
        this.userId = in.readString();
        this.orgName = in.readString();
        this.orgId = in.readString();
        this.misCorpName = in.readString();
        this.postName = in.readString();
        this.postId = in.readString();
        this.bankName = in.readString();
        this.bankAccount = in.readString();
        this.loanNo = in.readString();
        this.loanName = in.readString();
        this.projectName = in.readString();
        this.loanAmt = in.readString();
        this.rushAmt = in.readString();
        this.ysNowBalance = in.readString();
        this.deptName = in.readString();
        this.unRushAmt = in.readString();
        this.subjectCode = in.readString();
        this.subjectName = in.readString();
        this.bapSubjectCode = in.readString();
        this.bapSubjectName = in.readString();
        this.loanReason = in.readString();
        this.accountNo = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.loanTs = in.readLong();
        this.searchType = in.readInt();
        this.applyUserId = in.readString();
        this.reimbId = in.readString();
    }

    /**
     * Static factory Android requires to unparcel; it is also used for the nested records list
     * above. newArray returns an array with empty slots.
     */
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
