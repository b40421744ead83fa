package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for citypickerview (not served): a province / city / district picker in a bottom
 * dialog, one list per step; "返回" steps back, "确定" ends the pick, "取消" cancels.
 * <p>
 * Its data is the asset named by {@link JDCityConfig#setCitySource}, a JSON array of provinces:
 * {@code [{"id": "610000", "name": "陕西省", "cityList": [{"id": "610100", "name": "西安市",
 * "cityList": [{"id": "610102", "name": "新城区"}]}]}]}. A city without districts ends the pick at
 * the city (district null).
 */
public class JDCityPicker {

    private static final String TAG = "JDCityPicker";

    private Context mContext;
    private JDCityConfig mConfig = new JDCityConfig.Builder().build();
    private OnCityItemClickListener mListener;

    private List<ProvinceBean> mProvinces;
    private ProvinceBean mProvince;
    private CityBean mCity;
    private DistrictBean mDistrict;
    /** 0: provinces shown, 1: cities, 2: districts. */
    private int mLevel;
    private boolean mDone;
    private Dialog mDialog;
    private TextView mPath;
    private TextView mBack;
    private TextView mConfirm;
    private ListView mList;

    public void init(Context context) {
        mContext = context;
    }

    public void setConfig(JDCityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        mProvinces = load();
        if (mProvinces == null) {
            if (mListener != null) {
                mListener.onCancel();
            }
            return;
        }
        mProvince = null;
        mCity = null;
        mDistrict = null;
        mLevel = 0;
        mDone = false;

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mBack = text("返回");
        mBack.setOnClickListener(v -> back());
        bar.addView(mBack);
        mPath = text("");
        bar.addView(mPath, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mConfirm = text("确定");
        mConfirm.setOnClickListener(v -> {
            if (mDone) {
                deliver();
            }
        });
        bar.addView(mConfirm);
        TextView cancel = text("取消");
        cancel.setOnClickListener(v -> mDialog.cancel());
        bar.addView(cancel);
        root.addView(bar);
        mList = new ListView(mContext);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setOnItemClickListener((parent, view, position, id) -> pick(position));
        int height = mContext.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setOnCancelListener(d -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
        mDialog.show();
    }

    private List<ProvinceBean> load() {
        String source = mConfig.getCitySource();
        if (mContext == null || source == null) {
            Log.e(TAG, "init(Context) and a city source are needed");
            return null;
        }
        try (Reader reader = new InputStreamReader(mContext.getAssets().open(source), "UTF-8")) {
            List<ProvinceBean> provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            return provinces == null ? new ArrayList<ProvinceBean>() : provinces;
        } catch (java.io.IOException | JsonParseException e) {
            Log.e(TAG, "cannot read " + source, e);
            return null;
        }
    }

    private void pick(int position) {
        if (mLevel == 0) {
            mProvince = mProvinces.get(position);
            mCity = null;
            mDistrict = null;
            mDone = mProvince.getCityList().isEmpty();
            if (!mDone) {
                mLevel = 1;
            }
        } else if (mLevel == 1) {
            mCity = mProvince.getCityList().get(position);
            mDistrict = null;
            mDone = mCity.getCityList().isEmpty();
            if (!mDone) {
                mLevel = 2;
            }
        } else {
            mDistrict = mCity.getCityList().get(position);
            mDone = true;
        }
        show();
        if (mDone) {
            mList.setItemChecked(position, true);
        }
    }

    private void back() {
        if (mLevel == 0) {
            return;
        }
        if (!mDone) {
            mLevel--;
        }
        if (mLevel == 0) {
            mProvince = null;
        }
        mCity = mLevel < 2 ? null : mCity;
        mDistrict = null;
        mDone = false;
        show();
    }

    /** Shows the list of the current step and the path picked so far. */
    private void show() {
        List<String> names = new ArrayList<>();
        if (mLevel == 0) {
            for (ProvinceBean province : mProvinces) {
                names.add(province.getName());
            }
        } else if (mLevel == 1) {
            for (CityBean city : mProvince.getCityList()) {
                names.add(city.getName());
            }
        } else {
            for (DistrictBean district : mCity.getCityList()) {
                names.add(district.getName());
            }
        }
        mList.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, names));
        StringBuilder path = new StringBuilder();
        for (String name : new String[]{mProvince == null ? null : mProvince.getName(),
                mCity == null ? null : mCity.getName(), mDistrict == null ? null : mDistrict.getName()}) {
            if (name != null) {
                path.append(path.length() == 0 ? "" : " > ").append(name);
            }
        }
        mPath.setText(path.length() == 0 ? "请选择" : path);
        mBack.setVisibility(mLevel > 0 ? View.VISIBLE : View.INVISIBLE);
        mConfirm.setEnabled(mDone);
        mConfirm.setTextColor(mDone ? Color.parseColor("#1E88E5") : Color.LTGRAY);
    }

    private void deliver() {
        mDialog.dismiss();
        if (mListener != null) {
            mListener.onSelected(mProvince, mCity, mDistrict);
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(mContext);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }
}
