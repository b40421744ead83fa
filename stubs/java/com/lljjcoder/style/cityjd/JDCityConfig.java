package com.lljjcoder.style.cityjd;

/** Replacement for citypickerview (not served): how a JDCityPicker picks and where its data is. */
public class JDCityConfig {

    /** How deep the pick goes: on to the district (where the city has any). */
    public enum ShowType {
        PRO_CITY_DIS
    }

    /** The pick ends with the confirm button. */
    public enum CloseType {
        SHOW_CONFIRM
    }

    private String mCitySource;

    private JDCityConfig() {
    }

    /** PRO_CITY_DIS is the only type. */
    public void setShowType(ShowType showType) {
    }

    /** SHOW_CONFIRM is the only type. */
    public void setCloseType(CloseType closeType) {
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
