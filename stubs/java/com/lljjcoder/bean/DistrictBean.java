package com.lljjcoder.bean;

/** Replacement for citypickerview (not served): a district, {@code {"name"}} in the city asset. */
public class DistrictBean {

    private String name;

    public String getName() {
        return name;
    }
}
