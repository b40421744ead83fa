/*
 * Maps each subscriber activity in this library to the EventBus handler methods it declares, so
 * EventBus can look handlers up in a table instead of scanning the classes. The table is filled
 * once in the static initializer through putIndex and only read afterwards through
 * getSubscriberInfo. Each entry records the handler's method name, its single event parameter type
 * and the thread it runs on. For a given event type, every class whose entry lists that type
 * receives the post.
 */
package com.velbevio.invoicefolder;

import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyInvoiceFolderLibIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; it is written only during class initialization and is
     * read-only after that.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also look up the superclass's subscriber info. Each
        // method name here must match a public one-argument method on that class; the
        // finish(String) handler receives every String event that is posted.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("finish", String.class, ThreadMode.MAIN),
        }));

        // All three handlers are delivered on the main thread, so they can touch views directly.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.other.IdentifyResultsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkStatus", BarCodeEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateImageList", ReLoadEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.CameraActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("collectImg", CollectImgEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDeleeteImg", DeleteImageEven.class, ThreadMode.MAIN),
        }));

        // ReLoadEven is also listed for EditPointImageActivity, so a single post reaches both
        // activities if both are registered.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reloadWebview", ReLoadEven.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by the info's subscriber class; registering the same class twice would replace the
     * earlier entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class, so any class without its own entry, including a subclass, gets
        // null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
