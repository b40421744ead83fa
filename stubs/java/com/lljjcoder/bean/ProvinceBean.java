package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/** Replacement for citypickerview (not served): a province, {@code {"name", "cityList": [cities]}}. */
public class ProvinceBean {

    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    /** The cities (never null). */
    public List<CityBean> getCityList() {
        return cityList == null ? new ArrayList<CityBean>() : cityList;
    }
}
