/*
 * Supplies the city picker with cities read from the city.json asset. getAllCities parses the
 * list, fills each city's pinyin from its name through the character parser, sorts by pinyin
 * initial and keeps the list in mCityList. searchCity filters that stored list, so it needs
 * getAllCities to have run first. The exact and hot-city searches return null.
 */
package com.lantaria.es.features;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.lantaria.es.features.login.CharacterParser;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.repository.CityRepository;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SxgxCityRepositoryImpl implements CityRepository {

    private List<City> mCityList;

    CharacterParser characterParser = CharacterParser.getInstance();
    SxgxCityPinyinCompare pinyinComparator = new SxgxCityPinyinCompare();

    @Override
    public List<City> getAllCities() {
        String data = ResourceUtils.readAssets2String("city.json");
        Type listType = new TypeToken<List<City>>() {
        }.getType();
        mCityList = GsonUtil.parseList(data, listType);
        for (int i = 0; i < mCityList.size(); i++) {
            City city = mCityList.get(i);
            String selling = characterParser.getSelling(city.getName());
            city.setPinyin(selling);
        }
        // Collections.sort is stable, so cities with the same initial keep their order from the
        // asset file.
        Collections.sort(mCityList, pinyinComparator);
        return mCityList;
    }

    @Override
    public List<City> searchCity(String keyword) {
        List<City> cities = new ArrayList<>();
        // With no scheduler, this chain runs on the calling thread, so cities is filled before it
        // is returned. Matching is a case-sensitive substring test on the name or the pinyin.
        Observable.fromIterable(mCityList)
                .filter(city -> city.getName().contains(keyword) || city.getPinyin().contains(keyword))
                .subscribe(city -> cities.add(city));
        return cities;
    }

    @Override
    public List<City> searchCityExact(String keyword) {
        return null;
    }

    @Override
    public List<City> travelHotCitySearch(String keyword) {
        return null;
    }
}
