package com.lljjcoder.bean;

/** Replacement for citypickerview (not served): a district, {@code {"id", "name"}} in the city asset. */
public class DistrictBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
