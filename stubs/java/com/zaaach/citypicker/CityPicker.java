package com.zaaach.citypicker;

import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;
import com.zaaach.citypicker.repository.CityRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the customised CityPicker (not served): a process-wide builder that shows
 * {@link CityPickerDialogFragment}. The cities come from the repository set with
 * setOtherCityRepositroy when pickFromOtherSource(true), else from a DefaultRepositoryImpl
 * (DBManager, which reads the table name set here).
 */
public class CityPicker {

    /** The locate state that locateComplete takes for a located city; any other means failed. */
    private static final int LOCATE_SUCCESS = 132;
    private static final String TAG = "CityPicker";
    private static CityPicker sInstance;

    private FragmentManager mFragmentManager;
    private boolean mFromOtherSource;
    private CityRepository mOtherRepository;
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities = new ArrayList<>();
    private String mTableName;
    private boolean mAnimation;
    private OnPickListener mOnPickListener;
    private CityPickerDialogFragment mShowing;

    private CityPicker() {
    }

    public static synchronized CityPicker getInstance() {
        if (sInstance == null) {
            sInstance = new CityPicker();
        }
        return sInstance;
    }

    public CityPicker pickFromOtherSource(boolean fromOtherSource) {
        mFromOtherSource = fromOtherSource;
        return this;
    }

    public CityPicker setOtherCityRepositroy(CityRepository repository) {
        mOtherRepository = repository;
        return this;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        mLocatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities == null ? new ArrayList<HotCity>() : hotCities;
        return this;
    }

    /** The table name alone picks the city source (see DBManager). */
    public CityPicker setTableType(int tableType) {
        return this;
    }

    public CityPicker setTableName(String tableName) {
        mTableName = tableName;
        return this;
    }

    public String getTableName() {
        return mTableName;
    }

    public CityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    /** Shows the picker with the settings made so far. */
    public void show() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("CityPicker: setFragmentManager first");
        }
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        dialog.setup(mFromOtherSource ? mOtherRepository : null, mLocatedCity, new ArrayList<>(mHotCities),
                mAnimation, mOnPickListener);
        mShowing = dialog;
        dialog.show(mFragmentManager, TAG);
    }

    /** The answer to OnPickListener.onLocate: the picker shows the city, or that locating failed. */
    public void locateComplete(LocatedCity city, int state) {
        mLocatedCity = city;
        if (mShowing != null) {
            mShowing.locateComplete(city, state == LOCATE_SUCCESS);
        }
    }

    void dismissed(CityPickerDialogFragment dialog) {
        if (mShowing == dialog) {
            mShowing = null;
        }
    }
}
