/*
 * Holds the OSS upload settings returned by the server; it has getters only, so its values come
 * from reflective parsing of the answer. The server address, bucket and callback address appear
 * both at top level and in the nested responseVO, and the two copies are independent fields.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * OSS 上传配置：客户信息、服务器、bucket 和回调地址。应用类型 3 读取顶层的服务器信息，其他类型读取
 * responseVO
 */
public class OssInfoBean {

    private ResponseVOBean responseVO;
    private String customerName;
    private String customerId;
    private String source;
    private String unionId;
    private String companyId;
    private String companyName;
    private String recordFlag;
    private String callbackUrl;
    private String ossServer;
    private String bucket;

    /**
     * Returns null when the answer has no responseVO object, so callers reading the nested copy
     * must check it first.
     */
    public ResponseVOBean getResponseVO() {
        return responseVO;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSource() {
        return source;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRecordFlag() {
        return recordFlag;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOssServer() {
        return ossServer;
    }

    public String getBucket() {
        return bucket;
    }

    /**
     * Carries the nested copy of just the three upload settings.
     */
    public static class ResponseVOBean {
        private String ossServer;
        private String bucket;
        private String callbackUrl;

        public String getOssServer() {
            return ossServer;
        }

        public String getBucket() {
            return bucket;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }
    }
}
