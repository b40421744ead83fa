/*
 * Keeps the settings from setup, which CityPicker calls before show, then on view creation loads
 * the cities once from the repository (a DefaultRepositoryImpl when none was passed) and rebuilds
 * the row list from them on each keyword change and each locate answer. Each row is an array of
 * kind, text and, for city and located rows, the city; only those two kinds can be tapped, so
 * headers and the no-result note ignore taps.
 */
package com.zaaach.citypicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;
import com.zaaach.citypicker.repository.CityRepository;
import com.zaaach.citypicker.repository.DefaultRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the customised CityPicker (not served): the full-screen picker, built in code. A
 * search box over one list: the located city, the hot cities, then every city of the repository
 * under its pinyin letter; while a keyword is typed, the repository's search results. A tap on a
 * city calls OnPickListener.onPick and closes; a tap on the located row without a city asks
 * onLocate.
 */
public class CityPickerDialogFragment extends DialogFragment {

    private static final int HEADER = 0;
    private static final int CITY = 1;
    private static final int LOCATED = 2;
    private static final int NOTE = 3;

    private CityRepository mRepository;
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities;
    private boolean mAnimation;
    private OnPickListener mListener;
    private boolean mLocating;
    private boolean mLocateFailed;
    private List<City> mAllCities = new ArrayList<>();
    private final List<Object[]> mRows = new ArrayList<>();
    private RowAdapter mAdapter;
    private String mKeyword = "";

    void setup(CityRepository repository, LocatedCity locatedCity, List<HotCity> hotCities, boolean animation,
               OnPickListener listener) {
        mRepository = repository;
        mLocatedCity = locatedCity;
        mHotCities = hotCities;
        mAnimation = animation;
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (mListener == null) {
            // recreated by the system without its settings
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (mRepository == null) {
            mRepository = new DefaultRepositoryImpl(context);
        }
        List<City> all = mRepository.getAllCities();
        mAllCities = all == null ? new ArrayList<City>() : all;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint("输入城市名或拼音");
        bar.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = text(context, "取消");
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel);
        root.addView(bar);

        ListView list = new ListView(context);
        mAdapter = new RowAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyword = s.toString().trim();
                buildRows();
            }
        });
        buildRows();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAnimation) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CityPicker.getInstance().dismissed(this);
    }

    void locateComplete(LocatedCity city, boolean success) {
        mLocating = false;
        // The failure flag also covers a success answer whose city is null or nameless; the last
        // good located city is then kept, but the row shows the failure text until a new locate
        // succeeds.
        mLocateFailed = !success || city == null || TextUtils.isEmpty(city.getName());
        if (!mLocateFailed) {
            mLocatedCity = city;
        }
        if (mAdapter != null) {
            buildRows();
        }
    }

    private void buildRows() {
        mRows.clear();
        if (!mKeyword.isEmpty()) {
            List<City> found = mRepository.searchCity(mKeyword);
            if (found == null || found.isEmpty()) {
                mRows.add(new Object[]{NOTE, "没有找到相关城市"});
            } else {
                for (City city : found) {
                    mRows.add(new Object[]{CITY, city.getName(), city});
                }
            }
        } else {
            mRows.add(new Object[]{HEADER, "当前定位"});
            boolean located = mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName());
            String state = mLocating ? "正在定位…" : located && !mLocateFailed ? mLocatedCity.getName()
                    : mLocateFailed ? "定位失败，点击重新定位" : "点击定位";
            mRows.add(new Object[]{LOCATED, state, mLocatedCity});
            if (!mHotCities.isEmpty()) {
                mRows.add(new Object[]{HEADER, "热门城市"});
                for (HotCity city : mHotCities) {
                    if (city != null && !TextUtils.isEmpty(city.getName())) {
                        mRows.add(new Object[]{CITY, city.getName(), city});
                    }
                }
            }
            String letter = null;
            for (City city : mAllCities) {
                String pinyin = city.getPinyin();
                // For example, pinyin "beijing" falls under B, while an empty pinyin or one
                // starting with a digit goes under #; a header is added only when the letter
                // changes, so each run of cities with the same letter gets one header.
                char first = TextUtils.isEmpty(pinyin) ? '#' : Character.toUpperCase(pinyin.charAt(0));
                String section = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                if (!section.equals(letter)) {
                    mRows.add(new Object[]{HEADER, section});
                    letter = section;
                }
                mRows.add(new Object[]{CITY, city.getName(), city});
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onRowClick(int position) {
        Object[] row = mRows.get(position);
        int kind = (Integer) row[0];
        if (kind == LOCATED) {
            boolean located = mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName()) && !mLocateFailed;
            if (mLocating) {
                return;
            }
            if (!located) {
                mLocating = true;
                buildRows();
                mListener.onLocate();
                return;
            }
        } else if (kind != CITY) {
            return;
        }
        dismiss();
        mListener.onPick(position, (City) row[2]);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            int kind = (Integer) mRows.get(position)[0];
            return kind == CITY || kind == LOCATED;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object[] row = mRows.get(position);
            TextView view = text(parent.getContext(), (String) row[1]);
            boolean header = (Integer) row[0] == HEADER;
            view.setBackgroundColor(header ? Color.parseColor("#F0F0F0") : Color.WHITE);
            view.setTextColor(header ? Color.GRAY : Color.parseColor("#333333"));
            return view;
        }
    }
}
