/*
 * Drives the main activity under Robolectric with test settings loaded through its own fetch from
 * a local server. It checks what the game relies on: UC SDK init and served settings, options
 * running in order, one answer per half second to unityShowAd, enabled checks, log tracing, the
 * exit dialog, count ranges, one interstitial at a time with reload, and queued ads failing when
 * permissions are missing. Every test resets the settings first; results are read from the log,
 * the view tree, toasts and the ends list.
 */
package com.pritatec.sdk.uc;

import static com.pritatec.sdk.TestApp.awaitLog;
import static com.pritatec.sdk.TestApp.count;
import static com.pritatec.sdk.TestApp.findAd;
import static com.pritatec.sdk.TestApp.idle;
import static com.pritatec.sdk.TestApp.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritatec.sdk.ImplBaseMainActivity;
import com.pritatec.sdk.LogEventMap;
import com.pritatec.sdk.R;
import com.pritatec.sdk.TestApp;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.utils.Action1;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each event's end callback value, in order, so a test can tell whether and when an event
     * finished and with what result.
     */
    private final List<Boolean> ends = new ArrayList<Boolean>();
    private final Action1<Boolean> end = new Action1<Boolean>() {
        @Override
        public void act(Boolean value) {
            ends.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The settings singleton lives in a static, so without this one test's settings would
        // carry over into the next.
        TestApp.reset();
    }

    /** The main activity on the test settings; its own fetch finds no server and keeps them. */
    private MainActivity start() throws Exception {
        // The assert stops the test at once if loading the test settings through the server did
        // not succeed.
        assertTrue(TestApp.load(RuntimeEnvironment.getApplication(), TestApp.testConfig()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the false report so that no test acts before the activity's own fetch has
        // finished.
        awaitLog("onConfigCallback:false");
        return main;
    }

    private View decor(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    @Test
    public void startInitsUcSdkAndTakesServedSettingsThenTimerInsert() throws Exception {
        // Relative path, so the test must run from the module root.
        String served = new String(Files.readAllBytes(Paths.get("stubs/control/WildAnimal/1.2/control_config_uc.json")), "utf8");
        // Loads the bundled settings before the server is up, so only the activity's fetch sees
        // the served file.
        Config.GetInstance(RuntimeEnvironment.getApplication()); // loaded by the splash before
        HttpServer server = TestApp.serve(RuntimeEnvironment.getApplication(), served);
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            awaitLog("onConfigCallback:true");
        } finally {
            server.stop(0);
        }
        assertTrue(count("uc init success!") > 0);
        assertEquals(0, count("uc init error"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // One entry only, so the activity fetched once and asked for exactly this path.
        assertEquals("[/control/WildAnimal/1.2/control_config_uc.json]", TestApp.requested.toString());
        // The banner now comes from the served file instead of the bundled uc_banner.
        assertEquals("uc_net_banner", main.getOptions("mili_ad_position_banner")[0].getAdId());

        // Nothing at 29 s and the timer interstitial at 30 s, so the timer fires between 29 and 30
        // seconds after start.
        idleFor(29000);
        assertNull(findAd(decor(main), "AD insert"));
        idleFor(1000);
        assertNotNull(findAd(decor(main), "AD insert uc_net_timer_insert"));
    }

    @Test
    public void eventRunsEachOptionInTurn() throws Exception {
        MainActivity main = start();
        // The chain event's options run one after another: the trace at once, then a delayed
        // interstitial.
        main.event("chain", end);
        idle();
        assertEquals(1, count("eventTraceCustom key:chain_started value:"));
        // Nothing is shown yet because the interstitial waits out its delay; one second of clock
        // later it is there.
        assertNull(findAd(decor(main), "AD insert"));
        idleFor(1000);
        // Closing the interstitial lets the next options of the event run.
        findAd(decor(main), "AD insert i1").performClick();
        idle();
        // the redirect showed the banner, c_banner took it away, the video waits for its close
        assertEquals(1, count("banner-onShowAd"));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.mili_banner_root)).getChildCount());
        assertTrue(ends.isEmpty());
        findAd(decor(main), "AD video v1").performClick();
        // The end callback fires once, with true, only when the video closes.
        assertEquals("[true]", ends.toString());
        // The redirected banner event counts as a trigger of its own.
        assertEquals(1, main.getEventCounter("banner"));
    }

    @Test
    public void unityShowAdAnswersTheGameOnceInHalfASecond() throws Exception {
        MainActivity main = start();
        // The second call falls within 0.5 s of the first, so it is dropped with no answer and no
        // ad.
        main.unityShowAd("banner", "Game", "OnAd");
        main.unityShowAd("insert", "Game", "OnAd");
        idle();
        // The game gets one message, carrying the position and result code 0; the failing call
        // below sends 1.
        assertEquals(1, count("UnitySendMessage Game.OnAd(banner|0)"));
        View root = main.findViewById(R.id.mili_banner_root);
        assertNotNull(findAd(root, "AD banner b1"));
        // The banner sits at the top of the screen, by its layout gravity.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
        assertNull(findAd(decor(main), "AD insert"));

        // Past the 0.5 s guard, so the next call is answered.
        Thread.sleep(600);
        // Reloads the settings with the ad app id emptied, so the interstitial request fails; the
        // game then gets code 1 and the toast is shown.
        assertTrue(TestApp.load(main, TestApp.testConfig().replace("\"1000512\"", "\"\"")));
        main.unityShowAd("insert", "Game", "OnAd");
        idle();
        assertEquals(1, count("UnitySendMessage Game.OnAd(insert|1)"));
        assertEquals("No ad now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyGiftTimesComeFromTheString() throws Exception {
        assertEquals(3, start().unityGetDailyGiftTimes());
    }

    @Test
    public void adIsDisabledWhenAnyOptionIsHidden() throws Exception {
        MainActivity main = start();
        // One hidden option among a position's options is enough to report that ad as disabled.
        assertFalse(main.unityIsEnabledAd("hidden"));
        assertTrue(main.unityIsEnabledAd("banner"));
    }

    @Test
    public void logEventsAreTraced() throws Exception {
        MainActivity main = start();
        main.unityLogEvent("level_up", "5");
        LogEventMap map = main.unityLogEventMap();
        map.put("level", "5");
        main.unityLogEvent("level_up", map);
        main.unityLogEvent("level", "9");
        idle();
        assertEquals(1, count("eventTraceCustom key:level_up value:5"));
        // A map value is traced as its JSON text.
        assertEquals(1, count("eventTraceCustom key:level_up value:{\"level\":\"5\"}"));
        // Each check includes the value, because count matches substrings and 'key:level' alone
        // would also count the level_up lines.
        assertEquals(1, count("eventTraceCustom key:level value:9"));
    }

    @Test
    public void backAsksUcSdkAndCancelStays() throws Exception {
        MainActivity main = start();
        // A key-down alone shows no dialog; the key-up below opens it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The cancel reaches the UC SDK's exit callback, which shows in its log.
        assertTrue(count("uc exit cancel!") > 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void optionsRunOnlyInTheirCountRange() throws Exception {
        MainActivity main = start();
        // Seven triggers: the ranged option runs on three of them, while the counter counts all
        // seven.
        for (int i = 0; i < 7; i++)
            main.event("ranged");
        idle();
        assertEquals(3, count("eventTraceCustom key:ranged_hit"));
        assertEquals(7, main.getEventCounter("ranged"));
    }

    @Test
    public void insertsShowOneAtATimeAndReloadAfterClose() throws Exception {
        MainActivity main = start();
        // Two events at once show one interstitial; the second waits until the first is closed.
        main.event("insert", end);
        main.event("insert", end);
        idle();
        assertNotNull(findAd(decor(main), "AD insert i2"));
        findAd(decor(main), "AD insert").performClick();
        assertEquals("[true]", ends.toString());
        findAd(decor(main), "AD insert").performClick();
        assertEquals("[true, true]", ends.toString());
        // Both are closed and none is shown until the reload after close.
        assertNull(findAd(decor(main), "AD insert"));
        // Two seconds of clock bring the reloaded interstitial back.
        idleFor(2000);
        assertNotNull(findAd(decor(main), "AD insert i2"));
    }

    @Test
    public void queuedAdsWithoutPermissionFailAndTheQueueGoesOn() throws Exception {
        MainActivity main = start();
        // Makes the activity require a permission the test never grants. The finally restores the
        // empty list because the field is static and shared with later tests.
        ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[] { Manifest.permission.READ_PHONE_STATE };
        try {
            main.event("insert", end);
            main.event("insert", end);
            idle();
        } finally {
            ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[0];
        }
        // Both queued events end false; the second runs after the first fails instead of stalling
        // behind it.
        assertEquals("[false, false]", ends.toString());
        assertEquals("No ad now", ShadowToast.getTextOfLatestToast());
    }
}
