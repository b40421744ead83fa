/*
 * Turns Getui callbacks into posts on the default EventBus: a client id goes out as a PushEven,
 * and each transparent message with a non-null payload posts one empty PushBean.
 */
package com.lantaria.es.common.getui;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lantaria.es.common.bean.PushBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.PushEven;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推的消息接收服务：透传消息到达时通知首页（PushBean），拿到 clientId 时通知登录页（PushEven）
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushEven even = new PushEven();
        // Subscribers read the client id from userName.
        even.userName = clientId;
        EventBus.getDefault().post(even);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 一条新消息，首页消息红点加一
        if (msg != null && msg.getPayload() != null) {
            EventBus.getDefault().post(new PushBean());
        }
    }
}
