/*
 * Checks that booting under Robolectric makes App the running application, installs a default
 * EventBus whose toString reports four subscriber indexes, and registers
 * SxgxCommonWebViewDecoratorImpl as the common web view decorator.
 */
package com.lantaria.es;

import com.lantaria.es.features.SxgxCommonWebViewDecoratorImpl;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsWithItsEventBusAndWebDecorator() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // the default bus is the one App installed, with the four subscriber indexes
        assertTrue(EventBus.getDefault().toString().contains("indexCount=4"));
        assertTrue(VelbevioConfig.getInstance().getCommonWebViewDecorator() instanceof SxgxCommonWebViewDecoratorImpl);
    }
}
