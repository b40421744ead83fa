/*
 * Builds nested maps that describe image-upload packets. Each packet has customer and company
 * fields, a recordFlag and optional cut settings at the top, plus a "keys" list with one entry per
 * image that holds its file name and a metadata map. The list form takes packet fields from the
 * first image and per-image fields from each image. The single form reads reimbId from the image,
 * adds autoFlow for upload type 3, and adds paved when cutImageFlag matches
 * ConstData.NEED_CUT_IMG. Both read the login name and cut flag from SPUtils, read the user id
 * from DaoPrefs, and stamp the current local time.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api.delegate;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiDelegateImpl implements ApiDelegate {

    @Override
    public Map<String, Object> getPacketJsonUpParam(List<ImageEven> imageEvens, String reimbId) {
        // The list must be non-empty; get(0) throws on an empty list. The first image alone
        // supplies every top-level packet field.
        ImageEven imageEven0 = imageEvens.get(0);
        //    packetJson
        Map<String, Object> packetJson = new HashMap<>();
        packetJson.put("customerName", imageEven0.customerName);//customerName
        packetJson.put("customerId", imageEven0.customerId);//customerId
        packetJson.put("source", imageEven0.source);//source
        packetJson.put("unionId", imageEven0.unionId);//unionId
        packetJson.put("companyId", imageEven0.companyId);//companyId
        packetJson.put("companyName", imageEven0.companyName);//companyName
        packetJson.put("companyId", imageEven0.companyId);//companyCode
        packetJson.put("companyCountryCode", "中国");//countryCode
        // packetInfo and imageType are added only when a non-empty cutImageFlag is stored;
        // otherwise neither key appears.
        if (ObjectUtils.isNotEmpty(SPUtils.getInstance().getString("cutImageFlag"))) {
            Map<String, String> packetInfo = new HashMap<>(1);
            packetInfo.put("cutType", SPUtils.getInstance().getString("cutImageFlag"));
            packetJson.put("packetInfo", packetInfo);
            packetJson.put("imageType", "01");
        }
        // The match is an exact, case-sensitive "YES", and any other value gives false. A null
        // recordFlag throws here.
        if (imageEven0.recordFlag.equals("YES"))
            packetJson.put("recordFlag", true);//recordFlag
        else
            packetJson.put("recordFlag", false);//recordFlag

        List<Map<String, Object>> keys = new ArrayList<>();
        // Produces one key entry per image, in list order, each pairing fileName with its own data
        // map.
        for (int i = 0; i < imageEvens.size(); i++) {
            ImageEven imageEven = imageEvens.get(i);
            Map<String, Object> key = new HashMap<>();
            key.put("key", imageEven.fileName);
            Map<String, Object> data = new HashMap<>();
            data.put("reimbId", reimbId);//reimbId
            data.put("packetId", "app");//packetId
            data.put("ComeFrom", "app");//ComeFrom
            // Every image in the batch shares the reimbId argument as both reimbId and FeeID.
            data.put("FeeID", reimbId);//feeId
            data.put("RecordFlag", 1);//RecordFlag
            data.put("CustCode", imageEven.companyId);//custCode
            // customerName comes from the first image, while the other company fields come from
            // the current image.
            data.put("customerName", imageEven0.customerName);//customerName
            data.put("Scanername", SPUtils.getInstance().getString("login_name"));//Scanername
            data.put("FeeCode", "");//FeeCode
            data.put("AppVersion", AppUtils.getAppVersionName());//AppVersion
            data.put("ImgSuffix", ".jpg");//ImgSuffix
            data.put("unionId", imageEven.unionId);//unionId
            data.put("companyName", imageEven.companyName);//companyName
            data.put("SystemType", "Android");//SystemType
            data.put("ModeCode", "02");//ModeCode
            // DaoPrefs must hold a logged-in user; a null user throws here.
            data.put("Scaneruser", DaoPrefs.getInstance().getUser().id);//Scaneruser
            // Formatted as 14 digits from year down to second, and evaluated separately for each
            // image, so entries in one batch can differ if a second boundary passes.
            data.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));//MakeDate
            data.put("ImgName", imageEven.fileName);//ImgName
            data.put("SequenceNO", "");//SequenceNO
            data.put("OcrType", "");//OcrType
            data.put("SourceName", imageEven.imageName);//SourceName
            data.put("companyCountryCode", "");//countryCode
            data.put("companyId", imageEven.companyId);//companyCode
            data.put("BatchNo", "");//BatchNo
            data.put("ImgType", "");//ImgType
            // Six digits, year then month, taken from the device's current local time.
            data.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));//AccountDate 账期
            key.put("data", data);

            keys.add(key);
        }
        packetJson.put("keys", keys);
        return packetJson;
    }

    @Override
    public Map<String, Object> getPacketJsonUpParam(ImageEven imageEvens, int uploadType) {
        Log.d("UploadService", "uploadBpo: 上传到BPO");
        //    packetJson
        Map<String, Object> packetJson = new HashMap<>();
        packetJson.put("customerName", imageEvens.customerName);//customerName
        packetJson.put("customerId", imageEvens.customerId);//customerId
        packetJson.put("source", imageEvens.source);//source
        packetJson.put("unionId", imageEvens.unionId);//unionId
        packetJson.put("companyId", imageEvens.companyId);//companyId
        packetJson.put("companyName", imageEvens.companyName);//companyName
        packetJson.put("companyCountryCode", "中国");//countryCode

        if (ObjectUtils.isNotEmpty(SPUtils.getInstance().getString("cutImageFlag"))) {
            Map<String, String> packetInfo = new HashMap<>(1);
            packetInfo.put("cutType", SPUtils.getInstance().getString("cutImageFlag"));
            packetJson.put("packetInfo", packetInfo);
            packetJson.put("imageType", "01");
        }

        if (imageEvens.recordFlag.equals("YES"))
            packetJson.put("recordFlag", true);//recordFlag
        else
            packetJson.put("recordFlag", false);//recordFlag
        // Only upload type 3 adds autoFlow=true; any other type leaves the key out rather than
        // setting false.
        if (3 == uploadType)
            packetJson.put("autoFlow", true);//autoFlow

        List<Map<String, Object>> keys = new ArrayList<>();
        Map<String, Object> key = new HashMap<>();
        key.put("key", imageEvens.fileName);
        Map<String, Object> data = new HashMap<>();
        // Unlike the list form, reimbId and FeeID come from the image itself.
        data.put("reimbId", imageEvens.reimbId);//reimbId

        // The constant sits on the left of equals, so an empty stored flag simply skips paved; the
        // key is either true or absent.
        if (ConstData.NEED_CUT_IMG.equals(SPUtils.getInstance().getString("cutImageFlag")))
            data.put("paved", true);
        data.put("packetId", "app");//packetId
        data.put("ComeFrom", "app");//ComeFrom
        data.put("FeeID", imageEvens.reimbId);//feeId
        data.put("RecordFlag", 1);//RecordFlag
        data.put("CustCode", imageEvens.companyId);//custCode
        data.put("customerName", imageEvens.customerName);//customerName
        data.put("Scanername", SPUtils.getInstance().getString("login_name"));//Scanername
        data.put("FeeCode", "");//FeeCode
        data.put("AppVersion", AppUtils.getAppVersionName());//AppVersion
        data.put("ImgSuffix", ".jpg");//ImgSuffix
        data.put("unionId", imageEvens.unionId);//unionId
        data.put("companyName", imageEvens.companyName);//companyName
        data.put("SystemType", "Android");//SystemType
        data.put("ModeCode", "02");//ModeCode
        data.put("Scaneruser", DaoPrefs.getInstance().getUser().id);//Scaneruser
        data.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));//MakeDate
        data.put("ImgName", imageEvens.fileName);//ImgName
        data.put("SequenceNO", "");//SequenceNO
        data.put("OcrType", "");//OcrType
        data.put("SourceName", imageEvens.imageName);//SourceName
        data.put("companyCountryCode", "");//countryCode
        data.put("companyId", imageEvens.companyId);//companyCode
        data.put("BatchNo", "");//BatchNo
        data.put("ImgType", "");//ImgType
        data.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));//AccountDate 账期
        key.put("data", data);

        // The keys list always holds exactly one entry, which keeps the same shape as the list
        // form.
        keys.add(key);
        packetJson.put("keys", keys);
        return packetJson;

    }
}
