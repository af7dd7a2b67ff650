/*
 * Tests the settings class without the activities. One test checks how getCustom turns a key's
 * value into the asked type. The other checks that a fetch which cannot be parsed leaves the
 * already loaded singleton in place.
 */
package com.pritatec.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.TestApp;
import com.pritatec.sdk.uc.UcAdConfig;
import com.pritatec.sdk.uc.UcConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void getCustomConvertsObjectsAndCastsOthers() {
        // Parses the test resource straight into Config without any fetch, so only getCustom is
        // under test.
        Config config = JSON.parseObject(TestApp.testConfig(), Config.class);
        assertEquals(1185432, config.getCustom("uc", UcConfig.class).app_id);
        assertEquals("1000512", config.getCustom("uc.ad", UcAdConfig.class).app_id);
        // A plain number comes back as the asked boxed type.
        assertEquals(Integer.valueOf(7), config.getCustom("level", Integer.class));
        // An absent key gives null rather than an exception.
        assertNull(config.getCustom("none", UcConfig.class));
    }

    @Test
    public void failedFetchKeepsTheBundledSettings() throws Exception {
        TestApp.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Taken before the fetch so that assertSame can prove the instance was not replaced.
        Config bundled = Config.GetInstance(context);
        // The local server answers 200 with a body that is not JSON, and the fetch reports false.
        assertFalse(TestApp.load(context, "not json"));
        assertSame(bundled, Config.GetInstance(context));
        assertEquals("uc_banner", bundled.getOptions("mili_ad_position_banner")[0].getAdId());
    }
}
