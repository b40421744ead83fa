/*
 * Loads the list once, on first use, and keeps it for every later query; the table name is read
 * from the CityPicker singleton at that moment, so a later setTableName does not change this
 * instance. A missing or unreadable asset gives null, and a null or malformed JSON leaves the list
 * empty.
 */
package com.zaaach.citypicker.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.City;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the customised CityPicker (not served): the default city source. No database is
 * shipped: the cities are the JSON array of {@link City} in the asset {@code <table name>.json}
 * (the name set with CityPicker.setTableName), or in {@code city.json} when that asset is absent.
 * Missing pinyin is made with pinyin4j; the list is sorted by pinyin.
 */
public class DBManager {

    private static final String TAG = "DBManager";
    private static final String DEFAULT_SOURCE = "city.json";

    private final Context mContext;
    private List<City> mCities;

    public DBManager(Context context) {
        mContext = context;
    }

    public List<City> getAllCities() {
        return new ArrayList<>(cities());
    }

    /** The cities whose code is cityId. */
    public List<City> travelHotCitySearch(String cityId) {
        List<City> result = new ArrayList<>();
        for (City city : cities()) {
            if (cityId != null && cityId.equals(city.getCode())) {
                result.add(city);
            }
        }
        return result;
    }

    /** Cities whose name or pinyin contains the keyword (all of them for an empty keyword). */
    public List<City> searchCity(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return getAllCities();
        }
        String key = keyword.trim();
        String lower = key.toLowerCase();
        List<City> result = new ArrayList<>();
        for (City city : cities()) {
            // The keyword is matched as typed against the name but lower-cased against the pinyin,
            // which pinyin() produces in lower case.
            if (city.getName().contains(key) || city.getPinyin().contains(lower)) {
                result.add(city);
            }
        }
        return result;
    }

    /** Cities named exactly keyword. */
    public List<City> searchCityExact(String keyword) {
        List<City> result = new ArrayList<>();
        for (City city : cities()) {
            if (city.getName().equals(keyword)) {
                result.add(city);
            }
        }
        return result;
    }

    private synchronized List<City> cities() {
        if (mCities == null) {
            mCities = load();
        }
        return mCities;
    }

    private List<City> load() {
        String tableName = CityPicker.getInstance().getTableName();
        String json = tableName == null ? null : readAsset(tableName + ".json");
        if (json == null) {
            json = readAsset(DEFAULT_SOURCE);
        }
        List<City> parsed = null;
        try {
            parsed = new Gson().fromJson(json, new TypeToken<List<City>>() {
            }.getType());
        } catch (JsonParseException e) {
            Log.e(TAG, "bad city list", e);
        }
        List<City> cities = new ArrayList<>();
        if (parsed != null) {
            for (City city : parsed) {
                if (city == null || city.getName() == null) {
                    continue;
                }
                if (city.getPinyin() == null || city.getPinyin().isEmpty()) {
                    city.setPinyin(pinyin(city.getName()));
                }
                cities.add(city);
            }
        }
        Collections.sort(cities, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
        return cities;
    }

    private String readAsset(String name) {
        try (InputStream in = mContext.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Lower-case toneless pinyin of a name; other characters are kept (lower-cased). */
    static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached with this format
            }
            sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }
}
