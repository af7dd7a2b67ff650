/*
 * Walks the whole app once under Robolectric and prints what happens instead of asserting. The
 * splash asks for permissions, has them granted, shows its welcome ad and starts the main activity
 * after the wait. The main activity then answers the game's calls for gift times, ad checks, ads,
 * log events and the back key. The test passes unless a step throws, for example when findAd finds
 * nothing.
 */
package com.pritatec.sdk.uc;

import static com.pritatec.sdk.TestApp.findAd;
import static com.pritatec.sdk.TestApp.idle;
import static com.pritatec.sdk.TestApp.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pritatec.sdk.ImplBaseSplashActivity;
import com.pritatec.sdk.LogEventMap;
import com.pritatec.sdk.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Starts the app on Robolectric, playing the phone's and the game's part (README):
 * mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // Sends the app's log to the console next to the prints.
        ShadowLog.stream = System.out;
        ImplSplashActivity splash = Robolectric.buildActivity(ImplSplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Taking this intent off the queue lets the later getNextStartedActivity return the main
        // activity.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        // Grants the permissions in the shadow application too, so later permission checks see
        // them and not only the result callback.
        shadowOf(splash.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Gives the answer the system would, with the request code the splash asked with.
        splash.onRequestPermissionsResult(ImplBaseSplashActivity.REQUEST_CODE_PERMISSION, asked, granted);
        // findAd gives null if no welcome ad was added, and getText would then throw here.
        System.out.println("splash shows: " + findAd(splash.getWindow().getDecorView(), "AD welcome").getText());
        // Moves the looper clock 6 seconds, enough here for the welcome ad to end and the splash
        // to start the next activity.
        idleFor(6000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started: " + next.getComponent().getClassName());

        // Builds the main activity from the splash's intent, so it starts with the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the settings fetch has reported, true or false, before making the game's
        // calls.
        TestApp.awaitLog("onConfigCallback:");
        System.out.println("unityGetDailyGiftTimes: " + main.unityGetDailyGiftTimes());
        System.out.println("unityIsEnabledAd: " + main.unityIsEnabledAd("mili_ad_position_banner"));
        main.unityShowAd("mili_ad_position_banner", "GameManager", "OnAdResult");
        idle();
        Thread.sleep(600); // the game's next call, past the 0.5 s guard
        main.unityShowAd("mili_ad_position_insert", "GameManager", "OnAdResult");
        idle();
        TextView insert = findAd(main.getWindow().getDecorView(), "AD insert");
        System.out.println("game shows: " + insert.getText() + ", tapped closed");
        // A tap on the interstitial closes it.
        insert.performClick();
        idle();
        // The same event is logged once with a string value and once with a map.
        main.unityLogEvent("level_up", "5");
        LogEventMap map = main.unityLogEventMap();
        map.put("level", "5");
        main.unityLogEvent("level_up", map);
        // Only the key-up opens the exit dialog; a key-down alone shows none.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The negative button cancels, so the activity must not be finishing afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        System.out.println("cancelled the exit dialog, still in the game: " + !main.isFinishing());
    }
}
