package com.zaaach.citypicker.model;

/** Replacement for the customised CityPicker (not served): a city of the picker's hot-city block. */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
