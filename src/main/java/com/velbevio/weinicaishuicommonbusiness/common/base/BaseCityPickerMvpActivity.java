/*
 * Base activity for MVP screens that lets a subclass open a city picker, first making sure
 * fine-location permission is granted. requestShowCity saves its three arguments in fields, then
 * either shows the picker at once or asks for permission. When permission is asked for,
 * onRequestPermissionsResult later reuses the saved fields to call showCity. showCity fills the
 * picker's hot-city row from the saved recent picks in preferences and its located city from the
 * stored current city. A pick is reported to the caller as a JSON object and added to the front of
 * the recent picks. The app's location client is started in onCreate, before each picker launch
 * and on every relocate request.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chinaj.library.mvp.BaseMvpActivity;
import com.chinaj.library.utils.log.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseCityPickerMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseMvpActivity<V, P> {


    /**
     * Request code matched in onRequestPermissionsResult, so only this activity's location request
     * leads on to the picker.
     */
    private static final int PERMISSION_SHOW_CITY = 10;

    /**
     * The three fields below carry requestShowCity's arguments across the asynchronous permission
     * dialog; they keep the values of the latest request.
     */
    private Consumer<JSONObject> mPickSuccess;
    private int mCurrentDbType;
    private String mCurrentTableName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Starting location early gives the client time to refresh the stored current city
            // before the picker reads it. A failure is only logged, so the screen still opens.
            BaseCommonApp.getInstance().mLocationClient.start();
        } catch (Exception e) {
            LogUtil.d("BaseCityPickerMvpActivity", "定位失败");
        }

    }

    /**
     * 选择城市入口 请求选择城市的权限
     */
    protected void requestShowCity(int dbType, String tableName, Consumer<JSONObject> pickSuccess) {
        // Saved before the permission check because onRequestPermissionsResult has no other way to
        // get these values.
        this.mCurrentDbType = dbType;
        this.mCurrentTableName = tableName;
        this.mPickSuccess = pickSuccess;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_SHOW_CITY);
        } else {
            BaseCommonApp.getInstance().mLocationClient.start();
            //选择城市
            showCity(dbType, tableName, pickSuccess);
        }
    }


    private void showCity(int dbType, String tableName, Consumer<JSONObject> pickSuccess) {
        System.out.println("showCity");
        // The picker theme must be set before the picker fragment is created and shown.
        setTheme(R.style.DefaultCityPickerTheme);

        //热门城市数据
        List<HotCity> hotCities = new ArrayList<>();
        String recordCity = SPUtils.getInstance().getString("record_city");
        // With no recent picks saved yet, the hot-city row falls back to a single entry, the
        // stored current city.
        if (TextUtils.isEmpty(recordCity)) {
            hotCities.add(new HotCity(SPUtils.getInstance().getString("current_city"), "", ""));
        } else {
            List<HotCity> datas = GsonUtil.parseList(recordCity, new TypeToken<List<HotCity>>() {
            }.getType());
            // A record string that parses to nothing leaves the hot-city list empty.
            if (!ObjectUtils.isEmpty(datas)) {
                hotCities.addAll(datas);
            }
        }
        CityPicker.getInstance()
                .pickFromOtherSource(VelbevioConfig.getSelectCityFromOtherSource()) // 设置从自定义的数据源选择城市
                .setOtherCityRepositroy(VelbevioConfig.getCustomCityRepository()) // 设置自定义的数据源
                .setFragmentManager(getSupportFragmentManager())
                .setLocatedCity(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""))
                .setHotCities(hotCities)
                .setTableType(dbType)
                .setTableName(tableName)
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        if (data == null) {
                            return;
                        }
                        // The caller receives
                        // {"data":{"cityName":name},"success":"1","code":"200"}. Because the catch
                        // only prints the error, the recent list below is still updated if the
                        // consumer throws.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cityName", data.getName());
                            jsonObject.put("data", json);
                            jsonObject.put("success", "1");
                            jsonObject.put("code", "200");

                            pickSuccess.accept(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<HotCity> datas = GsonUtil.parseList(SPUtils.getInstance().getString("record_city"), new TypeToken<List<HotCity>>() {
                        }.getType());

                        if (ObjectUtils.isEmpty(datas)) {
                            datas = new ArrayList<>();
                        } else {
                            for (HotCity hotCity : datas) {
                                // If the city is already among the recent picks, the method
                                // returns and leaves the list as it was; the city is not moved to
                                // the front.
                                if (data.getName().equals(hotCity.getName())) {
                                    return;
                                }
                            }
                        }

                        // A full list of six drops its last entry before the new name is put
                        // first. For example, [A,B,C,D,E,F] with G picked becomes [G,A,B,C,D,E].
                        if (datas.size() == 6) {
                            datas.remove(5);
                        }
                        datas.add(0, new HotCity(data.getName(), "", ""));

                        SPUtils.getInstance().put("record_city", GsonUtil.toJson(datas));
                    }

                    @Override
                    public void onLocate() {
                        // 开始定位
                        BaseCommonApp.getInstance().mLocationClient.start();
                        // After three seconds the picker gets whatever current city the
                        // preferences hold by then; the location result is not awaited.
                        new Handler().postDelayed(
                                () -> CityPicker.getInstance().locateComplete(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""), 132),
                                3 * 1000);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_SHOW_CITY) {
            // An empty result array, as when the dialog is dismissed, fails the guard. A denial
            // also shows nothing, so the caller's consumer is never called.
            if (ObjectUtils.isNotEmpty(grantResults) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseCommonApp.getInstance().mLocationClient.start();
                //选择城市
                showCity(mCurrentDbType,mCurrentTableName,mPickSuccess);
            }
        }
    }
}
