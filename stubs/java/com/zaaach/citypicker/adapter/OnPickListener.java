package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/** Replacement for the customised CityPicker (not served): what the picker reports. */
public interface OnPickListener {

    /** A city was tapped; position is its row in the list shown. */
    void onPick(int position, City data);

    /** The user asked to locate again; answer with CityPicker.locateComplete. */
    void onLocate();
}
