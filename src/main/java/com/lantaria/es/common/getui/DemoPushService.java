package com.lantaria.es.common.getui;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务（App 中 PushManager.initialize 用）
 */
public class DemoPushService extends PushService {
}
