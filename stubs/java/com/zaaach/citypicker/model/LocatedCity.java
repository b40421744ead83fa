package com.zaaach.citypicker.model;

/** Replacement for the customised CityPicker (not served): the city the device is located in. */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
