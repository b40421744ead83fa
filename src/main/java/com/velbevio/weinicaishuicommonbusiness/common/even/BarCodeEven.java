/*
 * Plain event holder: subscribers read barCode and upParam directly.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import java.util.Map;

/**
 * 扫单上传完成：单据条码和关联附件的参数
 */
public class BarCodeEven {
    public String barCode;
    public Map<String, Object> upParam;
}
