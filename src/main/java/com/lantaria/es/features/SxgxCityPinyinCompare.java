/*
 * Orders cities by the first character of their pinyin string only, so cities sharing an initial
 * compare as equal.
 */
package com.lantaria.es.features;

import com.zaaach.citypicker.model.City;

import java.util.Comparator;

public class SxgxCityPinyinCompare implements Comparator<City> {

    public SxgxCityPinyinCompare() {
    }

    @Override
    public int compare(City o1, City o2) {
        // Both pinyin strings must be non-null and non-empty, since substring(0, 1) throws on null
        // or "".
        return o1.getPinyin().substring(0, 1).compareTo(o2.getPinyin().substring(0, 1));
    }
}
