package com.zaaach.citypicker.model;

/**
 * Replacement for the customised CityPicker (not served): a city. Read by Gson from the city
 * assets, so its JSON form is {@code {"name", "province", "pinyin", "code"}} (pinyin may be left
 * out: DBManager fills it in).
 */
public class City {

    private String name;
    private String province;
    private String pinyin;
    private String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }
}
