package com.lljjcoder.style.cityjd;

/** Replacement for citypickerview (not served): how a JDCityPicker picks and where its data is. */
public class JDCityConfig {

    /** How deep the pick goes: to the city, or on to the district. */
    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    /** AUTO: the last tap ends the pick; SHOW_CONFIRM: the pick ends with the confirm button. */
    public enum CloseType {
        AUTO, SHOW_CONFIRM
    }

    private ShowType mShowType = ShowType.PRO_CITY_DIS;
    private CloseType mCloseType = CloseType.AUTO;
    private String mCitySource;

    private JDCityConfig() {
    }

    public ShowType getShowType() {
        return mShowType;
    }

    public void setShowType(ShowType showType) {
        mShowType = showType;
    }

    public CloseType getCloseType() {
        return mCloseType;
    }

    public void setCloseType(CloseType closeType) {
        mCloseType = closeType;
    }

    public String getCitySource() {
        return mCitySource;
    }

    /** The asset file with the provinces (see JDCityPicker). */
    public void setCitySource(String assetName) {
        mCitySource = assetName;
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
