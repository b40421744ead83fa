package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/** Replacement for citypickerview (not served): a city, {@code {"name", "cityList": [districts]}}. */
public class CityBean {

    private String name;
    private List<DistrictBean> cityList;

    public String getName() {
        return name;
    }

    /** The districts (never null). */
    public List<DistrictBean> getCityList() {
        return cityList == null ? new ArrayList<DistrictBean>() : cityList;
    }
}
