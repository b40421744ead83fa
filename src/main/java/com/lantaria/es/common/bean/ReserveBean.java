/*
 * Holds thirteen values, mostly Strings, behind one getter and setter per field, with no checks or
 * conversion. Every field name except url starts with a capital. Each accessor reads or writes its
 * field directly, so a null that is set stays null.
 */
package com.lantaria.es.common.bean;

public class ReserveBean {

    private String Token;
    private String InitPage;
    private String AccessUserId;
    private String url;
    private String Signature;
    private String DCityCode;
    private String Appid;
    private String Ddate;
    private String FlightSearchType;
    private String EndorsementID;
    private String CorpPayType;
    private String EmployeeId;
    /**
     * Typed Object, unlike DCityCode, so getACityCode hands back whatever instance was set, and
     * callers must check its type before use, for example a String versus a number.
     */
    private Object ACityCode;

    public String getDdate() {
        return Ddate;
    }

    public void setDdate(String ddate) {
        // The parameter is the lower-case ddate, so the bare name here refers to the field; the
        // other setters need this because their parameter names equal the field names.
        Ddate = ddate;
    }

    public Object getACityCode() {
        return ACityCode;
    }

    public void setACityCode(Object ACityCode) {
        this.ACityCode = ACityCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getInitPage() {
        return InitPage;
    }

    public void setInitPage(String InitPage) {
        this.InitPage = InitPage;
    }

    public String getAccessUserId() {
        return AccessUserId;
    }

    public void setAccessUserId(String AccessUserId) {
        this.AccessUserId = AccessUserId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getDCityCode() {
        return DCityCode;
    }

    public void setDCityCode(String DCityCode) {
        this.DCityCode = DCityCode;
    }

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String Appid) {
        this.Appid = Appid;
    }

    public String getFlightSearchType() {
        return FlightSearchType;
    }

    public void setFlightSearchType(String FlightSearchType) {
        this.FlightSearchType = FlightSearchType;
    }

    public String getEndorsementID() {
        return EndorsementID;
    }

    public void setEndorsementID(String EndorsementID) {
        this.EndorsementID = EndorsementID;
    }

    public String getCorpPayType() {
        return CorpPayType;
    }

    public void setCorpPayType(String CorpPayType) {
        this.CorpPayType = CorpPayType;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }
}
