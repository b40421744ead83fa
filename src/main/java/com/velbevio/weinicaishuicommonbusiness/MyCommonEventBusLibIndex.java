/*
 * Builds a fixed lookup table that tells EventBus which methods on CommonWebviewActivity and
 * UploadService receive events, so registration can find them without scanning those classes. The
 * static block fills the map once at class load, and getSubscriberInfo only reads it. Every
 * handler listed is delivered on the main thread, and each entry asks EventBus to also check
 * superclasses.
 */
package com.velbevio.weinicaishuicommonbusiness;

import com.haibin.calendarview.Calendar;
import com.velbevio.weinicaishuicommonbusiness.common.even.MobileTrafficEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyCommonEventBusLibIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // EventBus matches handlers by event type, so the two eventBusDatePicker overloads split
        // Calendar events from List events. A posted List reaches both eventBusDatePicker and
        // eventBusGetImgAll, because both declare List.
        putIndex(new SimpleSubscriberInfo(CommonWebviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusDatePicker", Calendar.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDatePicker", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventbusRefreshList", String.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusProgressEven", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusGetImgAll", List.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UploadService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("mobileTraffic", MobileTrafficEven.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Entries are keyed by subscriber class, so a second putIndex for the same class would replace
     * the first one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result tells EventBus that this class has no indexed entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
