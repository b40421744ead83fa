/*
 * Gives EventBus a prebuilt table of subscriber methods, so it need not scan these classes by
 * reflection. The static block fills the map once, when the class loads, with one
 * SimpleSubscriberInfo for each of the two activities. Each entry lists a method name, its event
 * type and its thread mode. getSubscriberInfo then looks a class up in that map.
 */
package com.velbevio.expenseaccount;

import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyExpenseAccountLibIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag makes EventBus also check this activity's superclasses for subscriber
        // methods. Every method here is delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(CreateExpenseAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reCount", ImageDelEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDeleteImg", DeleteImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setImageEvenList", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusNetworkOperation", NetworkEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusAddOrder", AddOrder.class, ThreadMode.MAIN),
        }));

        // These names must match ExpenseAccountDetailsActivity's @Subscribe methods getImage and
        // setProgress, including their parameter types.
        putIndex(new SimpleSubscriberInfo(ExpenseAccountDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // The map is keyed by subscriber class, so a second putIndex for the same class would
        // replace the first entry.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the map yields null, which leaves the lookup for that class to
        // EventBus itself.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
