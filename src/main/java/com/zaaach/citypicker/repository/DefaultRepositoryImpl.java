/*
 * Supplies city lists by passing each query straight to a DBManager built from the given Android
 * context, adding no filtering, caching or reshaping of its own.
 */
package com.zaaach.citypicker.repository;

import android.content.Context;

import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import java.util.List;

public class DefaultRepositoryImpl implements CityRepository {
    private Context context = null;
    private DBManager dbManager = null;

    public DefaultRepositoryImpl(Context context){
        this.context = context;
        // The database manager is created once per repository instance, so every query made
        // through this instance uses the same one.
        dbManager = new DBManager(context);
    }

    @Override
    public List<City> getAllCities() {
        return dbManager.getAllCities();
    }

    @Override
    public List<City> travelHotCitySearch(String cityId){
        return dbManager.travelHotCitySearch(cityId);
    }

    @Override
    public List<City> searchCity(String keyword) {
        return dbManager.searchCity(keyword);
    }

    @Override
    public List<City> searchCityExact(String keyword) {
        return dbManager.searchCityExact(keyword);
    }
}
