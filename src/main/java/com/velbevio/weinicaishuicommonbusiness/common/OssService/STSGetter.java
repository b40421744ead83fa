/*
 * Supplies temporary OSS credentials on demand. It posts an empty form to the STS address and
 * reads four fields of the JSON answer into an OSSFederationToken. The call is executed
 * synchronously, so it blocks the calling thread until the answer or a failure arrives.
 */
package com.velbevio.weinicaishuicommonbusiness.common.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.lzy.okgo.OkGo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OSS 临时密钥：从 STS 地址取 AccessKeyId、AccessKeySecret、SecurityToken 和 Expiration（GMT ISO8601）。
 * 用 OkGo 的客户端请求，登录的 Cookie 一并带上；由 OSS SDK 在其工作线程调用
 */
public class STSGetter extends OSSFederationCredentialProvider {

    private String mStsServerUrl;

    public STSGetter(String stsServerUrl) {
        mStsServerUrl = stsServerUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        Request request = new Request.Builder()
                .url(mStsServerUrl)
                .post(new FormBody.Builder().build())
                .build();
        // The try-with-resources closes the response and its body on every path, including when an
        // exception is thrown.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body becomes a ClientException that carries the HTTP
            // code.
            if (!response.isSuccessful() || response.body() == null) {
                throw new ClientException("STS 请求失败: " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // Network errors, malformed JSON, a missing key and illegal arguments are all rethrown
            // as ClientException with the cause kept, matching the declared throws clause.
            throw new ClientException("STS 获取失败: " + e.getMessage(), e);
        }
    }
}
