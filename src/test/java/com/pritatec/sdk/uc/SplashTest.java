/*
 * Tests the splash activity. It asks for three permissions and shows the welcome ad only once they
 * are answered. It starts the main activity exactly once: after the ad's show time, on an ad
 * error, or on resume if the time ran out while it was paused. A shadow of the ad SDK plays a
 * service that has no ad to give.
 */
package com.pritatec.sdk.uc;

import static com.pritatec.sdk.TestApp.count;
import static com.pritatec.sdk.TestApp.findAd;
import static com.pritatec.sdk.TestApp.idle;
import static com.pritatec.sdk.TestApp.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import com.pritatec.sdk.ImplBaseSplashActivity;
import com.pritatec.sdk.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAWelcomeProperties;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Each test gets a fresh splash that setup has already created, started and resumed.
     */
    private ActivityController<ImplSplashActivity> controller;
    private ImplSplashActivity splash;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        controller = Robolectric.buildActivity(ImplSplashActivity.class).setup();
        splash = controller.get();
    }

    private void answerDenied() {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        splash.onRequestPermissionsResult(ImplBaseSplashActivity.REQUEST_CODE_PERMISSION, asked,
                new int[asked.length]);
    }

    @Test
    public void asksPermissionsShowsWelcomeAdThenStartsMainOnce() {
        // The splash asks for exactly these three permissions, in this order.
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION },
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // No welcome ad appears before the permission answer.
        assertNull(findAd(splash.getWindow().getDecorView(), "AD welcome"));

        answerDenied();
        assertNotNull(findAd(splash.getWindow().getDecorView(), "AD welcome uc_splash"));
        // Back is consumed while the ad shows, so the splash does not close.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // One second before the show time ends, nothing has started; one more second brings the
        // main activity and the splash finishes.
        idleFor(NGAWelcomeProperties.SHOW_MILLIS - 1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        idleFor(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The pending check must not start the main activity a second time.
        idleFor(3000); // the timeout check finds the ad shown
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The ad service has no welcome ad to give. */
    @Implements(NGASDK.class)
    public static class NoFill {
        @Implementation
        protected void loadAd(NGAProperties<?> properties) {
            // Fails every request at once; unlike the unshadowed method, it does not call
            // onRequestAd first.
            properties.getListener().onErrorAd(2, "no fill");
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the ad classes so the shadow can replace
     * loadAd.
     */
    @Test
    @Config(instrumentedPackages = "cn.sirius.nga", shadows = NoFill.class)
    public void failedWelcomeAdStartsMainAndFailsOnce() {
        answerDenied();
        // The error starts the main activity at once, without waiting for the show time.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        idleFor(3000);
        // The error is logged once, and the later timeout check stays silent.
        assertEquals(1, count("splash-onErrorAd:no fill"));
        assertEquals(0, count("splash-timeout"));
    }

    @Test
    public void closedWhilePausedStartsMainOnResumeOnce() {
        answerDenied();
        // Paused through the whole show time, the splash does not start the main activity while in
        // the background.
        controller.pause();
        idleFor(NGAWelcomeProperties.SHOW_MILLIS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.resume();
        // Resume starts it.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        // A second pause and resume must not start it again.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
