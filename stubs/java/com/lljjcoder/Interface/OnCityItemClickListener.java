package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/** Replacement for citypickerview (not served): the outcome of a JDCityPicker. */
public interface OnCityItemClickListener {

    /** The picked place; district is null when the pick ended at the city. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
