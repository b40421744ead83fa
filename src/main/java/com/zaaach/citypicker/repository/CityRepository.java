package com.zaaach.citypicker.repository;

import com.zaaach.citypicker.model.City;

import java.util.List;

/**
 * City lookup operations for the picker; DefaultRepositoryImpl answers each one from DBManager.
 */
public interface CityRepository {
    /**
     * 获取城市列表
     * @return
     */
    public List<City> getAllCities();

    /**
     * 查找热门旅游城市
     * @return
     */
    public List<City> travelHotCitySearch(String cityId);

    /**
     * 查找城市
     * @param keyword
     * @return
     */
    public List<City> searchCity(String keyword);

    /**
     * 查找城市
     * @param keyword
     * @return
     */
    public List<City> searchCityExact(String keyword);
}
